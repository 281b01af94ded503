/*
 * Runs the splash screen: when the base activity is ready to load, a progress bar appears and a
 * terms dialog gates the start of loading. Agreement, or an earlier stored agreement, starts a
 * background task that loads the configuration and data through DataManager, returning to the UI
 * thread to refresh the background and then to navigate. Navigation opens the multi-radio or
 * single-radio main activity according to the UI configuration, or shows an error when loading
 * failed and no single radio exists. Declining the terms releases data and closes the activity.
 */
package com.tv.shamshad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.ypylibs.activity.YPYSplashActivity;

import java.io.File;

import unnamed.Runnable_Action;
import unnamed.NetworkUtils;
import unnamed.AppExecutors;
import unnamed.DataManager;
import unnamed.PlayerPrefs;
import unnamed.SplashBinding;
import unnamed.AppInitializer;

public class XRadioSplashActivity extends YPYSplashActivity<SplashBinding> {
    private DataManager dataManager;

    @Override
    protected SplashBinding createViewBinding() {
        return SplashBinding.inflate(getLayoutInflater());
    }

    private void showSplashContent(){
        applyBackground(viewBinding.layoutBackground);
    }

    /**
     * Runs on an executor thread, so each view step is posted with runOnUiThread; configuration
     * loads first so the background is reapplied with it, and navigation waits until loadData
     * returns.
     */
    private void loadInBackground() {
        dataManager.loadConfigure(this);

        runOnUiThread(this::showSplashContent);

        dataManager.loadData();

        runOnUiThread(this::navigateToMain);
    }

    private void startLoading(){
        AppExecutors.getInstance().getExecutor().execute(this::loadInBackground);
    }

    public void navigateToMain() {
        // An error blocks navigation only when no single radio is available; with one, the app
        // continues despite the error.
        boolean hasError = dataManager.hasError();
        RadioModel singleRadio = dataManager.getSingleRadio();

        // Loading failed and no radio is available
        if (hasError && singleRadio == null) {
            // The message depends on the connectivity
            int resId = NetworkUtils.isOnline(this) ? R.string.info_single_radio_error : R.string.info_connect_to_play;
            showError(resId);
        } else {
            UIConfigModel uiConfig =dataManager.getUiConfigModel();
            // A null UI configuration counts as a single-radio app.
            boolean isMultiApp = uiConfig != null && uiConfig.isMultiApp();
            try {
                viewBinding.progressBar.hide();
                viewBinding.progressBar.setVisibility(View.INVISIBLE);
                Intent intent = isMultiApp ? new Intent(this, XMultiRadioMainActivity.class) : new Intent(this, XSingleRadioMainActivity.class);
                startActivity(intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onTermsAgreed(Runnable_Action runnableAction,MaterialDialog dialog, DialogAction dialogAction) {
        // Agreement is stored first so later launches skip the dialog, then loading starts.
        PlayerPrefs.setTermAgreed(this, true);

        if (runnableAction != null) {
            runnableAction.onAction();
        }
    }

    private void onTermsDeclined(MaterialDialog dialog, DialogAction dialogAction){
        // Declining releases loaded data and closes the splash without starting any main screen.
        releaseData();
        finish();
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event){
        // Returns true for the back key, consuming it; with cancelable(false), the dialog can only
        // be left through its two buttons.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void showTermsDialog(Runnable_Action runnableAction) {
        final String termOfUse = "https://app-terms.example/TOS-APP/term_of_use.php";
        final String privacyAndPolicy = "https://app-terms.example/TOS-APP/privacy_policy.php";
        // Earlier agreement skips the dialog and runs the action at once.
        boolean agreedTermOfUse = PlayerPrefs.isTermAgreed(this);

        if (agreedTermOfUse || TextUtils.isEmpty(termOfUse) || TextUtils.isEmpty(privacyAndPolicy)) {
            if (runnableAction != null) {
                runnableAction.onAction();
            }
            return;
        }

        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_term_of_condition, null);
            TextView tvTermInfo = dialogView.findViewById(R.id.tv_term_info);
            // The format receives the app name and the two link targets; the text is parsed as
            // HTML and LinkMovementMethod makes its links clickable.
            String info = String.format(getString(R.string.format_term_and_conditional), getString(R.string.app_name), termOfUse, privacyAndPolicy);
            // The flagged fromHtml overload exists from API 24 onward; older devices use the
            // single-argument form.
            tvTermInfo.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(info));
            tvTermInfo.setMovementMethod(LinkMovementMethod.getInstance());

            MaterialDialog.Builder builder = createDialogBuilder(
                    R.string.title_term_of_use,
                    R.string.title_agree,
                    R.string.title_no
            );
            builder.cancelable(false);
            builder.titleGravity(GravityEnum.CENTER);
            builder.customView(dialogView, true);



            // In right-to-left layouts the terms text is aligned to the end edge.
            if (NetworkUtils.isRtl()) {
                tvTermInfo.setGravity(Gravity.END);
            }


            builder.onPositive((dialog, which) -> onTermsAgreed(runnableAction,dialog,which));
            builder.onNegative((dialog, which) -> onTermsDeclined(dialog,which));
            builder.keyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog cannot be built, agreement is recorded, so it is not attempted again,
            // and the action runs as it would on a later launch.
            PlayerPrefs.setTermAgreed(this, true);
            if (runnableAction != null) {
                runnableAction.onAction();
            }
        }
    }

    @Override
    public File getCacheDirectory() {
        // The cache directory is whatever DataManager reports for the application context.
        return dataManager.getDirectory(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpFullScreen(true);
        AppInitializer.init(true);
        dataManager = DataManager.getInstance(getApplicationContext());
        applyBackground(viewBinding.layoutBackground);
    }

    @Override
    public String[] getRequiredPermissions() {
        return null;
    }

    @Override
    public void onReadyToLoad() {
        // The progress bar shows before the terms dialog, and navigateToMain hides it once loading
        // ends.
        viewBinding.progressBar.setVisibility(View.VISIBLE);
        viewBinding.progressBar.show();
        showTermsDialog(this::startLoading);
    }
}
