/*
 * Base launch screen that runs a fixed start-up sequence. onCreate shows the subclass's binding.
 * onPostCreate, which runs after the subclass's own onCreate, either asks for the missing
 * permissions or goes straight to startReady. startReady creates the cache directory and calls
 * onReadyToLoad. The released flag, set by releaseData from onDestroy, stops that start once the
 * screen is closing, and the error dialog ends the screen when it is dismissed.
 */
package com.tv.shamshad.ypylibs.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tv.shamshad.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.PlayerPrefs;

/**
 * Base of the launch screen. It shows the binding from createViewBinding, asks for the permissions
 * of getRequiredPermissions when there are any, makes sure the cache directory exists, then calls
 * onReadyToLoad. That happens after onCreate has returned, so subclasses finish their own set-up
 * first.
 */
public abstract class YPYSplashActivity<T extends ViewDataBinding> extends AppCompatActivity {
    /**
     * Tags this screen's permission request so onRequestPermissionsResult only reacts to its own
     * result.
     */
    private static final int REQUEST_PERMISSIONS = 1000;
    protected T viewBinding;
    private MaterialDialog errorDialog;
    /**
     * Set once by releaseData and never cleared, so no load can start after the screen has been
     * released.
     */
    private boolean released;

    /**
     * Called once, in onCreate; it must not return null, because getRoot() is called on the result
     * straight away.
     */
    protected abstract T createViewBinding();

    public abstract File getCacheDirectory();

    /**
     * May return null or an empty array; both mean no permission is needed and the load starts at
     * once.
     */
    public abstract String[] getRequiredPermissions();

    public abstract void onReadyToLoad();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewBinding is assigned before setContentView, so it is ready for the subclass code that
        // runs after super.onCreate.
        viewBinding = createViewBinding();
        setContentView(viewBinding.getRoot());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has fully returned, so subclass fields set in onCreate exist
        // before onReadyToLoad can run.
        String[] missing = getMissingPermissions();
        if (missing.length > 0) {
            // Only the permissions not yet granted are requested; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing, REQUEST_PERMISSIONS);
        } else {
            startReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are checked again rather than read from grantResults, so a permission
        // granted elsewhere also counts.
        if (requestCode == REQUEST_PERMISSIONS) {
            // Without every permission the app cannot start, so the screen ends.
            if (getMissingPermissions().length > 0) {
                finish();
            } else {
                startReady();
            }
        }
    }

    private String[] getMissingPermissions() {
        String[] permissions = getRequiredPermissions();
        // A null array gives an empty result, so onPostCreate starts the load without asking for
        // anything.
        if (permissions == null) {
            return new String[0];
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // For example, with {A, B} required and only A granted, the result is {B}.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private void startReady() {
        // Guards against a permission result or a late call that arrives after releaseData or
        // finish(); no load starts then.
        if (released || isFinishing()) {
            return;
        }
        File directory = getCacheDirectory();
        // A null directory is skipped. The result of mkdirs is not checked, so onReadyToLoad runs
        // even if the directory could not be made.
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
        onReadyToLoad();
    }

    /**
     * Paints the layout with the saved theme's gradient; without a saved theme the layout keeps
     * its own background.
     */
    public void applyBackground(View layout) {
        String start = PlayerPrefs.getStartColor(this);
        String end = PlayerPrefs.getEndColor(this);
        // Both colours must be saved; if either one is missing, the layout is left untouched.
        if (layout == null || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown colour string; that
            // is caught below and the old background stays.
            layout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(start), Color.parseColor(end)}));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setUpFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows the message; the screen ends when it is dismissed.
     */
    public void showError(int resId) {
        // The title is app_name, the positive button is title_done, and 0 means no negative
        // button.
        MaterialDialog.Builder builder = createDialogBuilder(R.string.app_name, R.string.title_done, 0);
        builder.content(resId);
        // The dialog cannot be cancelled with back or an outside touch, so the screen ends only
        // through a dismissal.
        builder.cancelable(false);
        builder.dismissListener(dialog -> finish());
        errorDialog = builder.show();
    }

    /**
     * Drops what the screen holds: an open message, and the pending start of the load.
     */
    public void releaseData() {
        released = true;
        if (errorDialog != null) {
            // The listener is removed before dismiss so that releasing, for example from
            // onDestroy, does not call finish() again.
            errorDialog.setOnDismissListener(null);
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    public MaterialDialog.Builder createDialogBuilder(int titleRes, int positiveRes, int negativeRes) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // A zero resource id means that part of the dialog is left out.
        if (titleRes != 0) {
            builder.title(titleRes);
        }
        if (positiveRes != 0) {
            builder.positiveText(positiveRes);
        }
        if (negativeRes != 0) {
            builder.negativeText(negativeRes);
        }
        return builder;
    }

    @Override
    protected void onDestroy() {
        // Sets released and closes the dialog before the activity is torn down.
        releaseData();
        super.onDestroy();
    }
}
