/*
 * Base class shared by the app's screens. It builds a view binding supplied by a subclass, loads
 * the app configuration once through DataManager, and then hands control to overridable hooks.
 * onCreate runs window setup, binding, view setup, state restore and data setup in a fixed order;
 * when no configuration is cached, it is fetched on a background executor and the content is built
 * back on the UI thread. Network changes, player broadcasts and returns from pause are relayed to
 * hook methods whose bodies here are empty. The rest gathers actions common to menus and lists:
 * sharing, store review, the sleep timer, favorites, video playback, playlist detail fragments and
 * in-app web pages.
 */
package com.tv.shamshad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.triggertrap.seekarc.SeekArc;
import com.tv.shamshad.fragment.FragmentMusic;
import com.tv.shamshad.fragment.FragmentVideo;
import com.tv.shamshad.fragment.XRadioListFragment;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.PlaylistModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.VideoModel;
import com.tv.shamshad.stream.service.XRadioAudioService;
import com.tv.shamshad.ypylibs.activity.YPYFragmentActivity;
import com.tv.shamshad.ypylibs.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ActivityBinding;
import unnamed.DataManager;
import unnamed.NetworkUtils;
import unnamed.AppExecutors;
import unnamed.IntentUtils;
import unnamed.PlayerPrefs;
import unnamed.Runnable_Action;
import unnamed.SleepModeManager;

/**
 * Subclasses must supply createBinding and initViews, and can override the empty hooks below to
 * react to connectivity, player events, cover art and resume.
 */
public abstract class XRadioFragmentActivity<V extends ActivityBinding> extends YPYFragmentActivity {
    /**
     * Assigned in onCreate before setupData runs, which reads it at once; methods that use it
     * before then would see null.
     */
    public DataManager dataManager;
    protected V binding;
    /**
     * The bundle passed to onCreate, kept for later use; null on a fresh start.
     */
    public Bundle savedState;
    public boolean pending;
    /**
     * Set in onPause, so the first onResume after creation does not trigger onResumeRefresh.
     */
    public boolean paused;
    /**
     * Non-null exactly while registered; registerPlayerReceiver and onDestroy use this to avoid
     * registering twice or unregistering a receiver that was never registered.
     */
    private XRadioFragmentActivity<V>.PlayerActionReceiver playerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the superclass onCreate and before any content view is set.
        setupBeforeCreate();
        super.onCreate(savedInstanceState);
        dataManager = DataManager.getInstance(getApplicationContext());
        savedState = savedInstanceState;
        // The binding must exist before setContentView, which takes its root view.
        binding = createBinding();
        setContentView(binding.getRoot());
        initActivity();
        restoreSavedState(savedInstanceState);
        // Runs last, after views and saved state are in place, because it may build the content
        // immediately.
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the field keeps a later onDestroy from unregistering the same
        // receiver again.
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume that follows a pause refreshes, and the flag is cleared so one pause gives
        // one refresh.
        if (paused) {
            paused = false;
            onResumeRefresh();
        }
    }

    public void setupData() {
        // With no cached configuration, the content is built only after loadConfigure finishes;
        // otherwise it is built synchronously here.
        if (dataManager.getConfigureModel() == null) {
            showProgressDialog();
            // Loading runs on the executor so it does not block the UI thread.
            AppExecutors.getInstance().getExecutor().execute(this::fetchConfig);
        } else {
            initContent();
            onSetupDone();
        }
    }

    private void fetchConfig() {
        dataManager.loadConfigure(this);
        // View work must run on the UI thread, so the follow-up is posted back there once loading
        // returns.
        runOnUiThread(this::reloadData);
    }

    private void reloadData() {
        // Mirrors the cached branch of setupData, first closing the progress dialog that was shown
        // before the fetch.
        dismissProgressDialog();
        initContent();
        onSetupDone();
    }

    public abstract void initViews();

    public void refreshListFragments(int position,
                                     long id,
                                     boolean isMusic,
                                     boolean isFavorite) {
        // Only fragments that are XRadioListFragment instances are told of the favorite change;
        // others in the list are skipped.
        if (listFragments != null && listFragments.size() > 0) {
            for (Fragment fragment : listFragments) {
                if (fragment instanceof XRadioListFragment) {
                    ((XRadioListFragment) fragment).onFavoriteChanged(id, isMusic, isFavorite);
                }
            }
        }
    }

    protected void setupBeforeCreate() {
        setupWindow(true);
    }

    protected abstract V createBinding();

    public void initContent() {
        initViews();
        // A connection present at startup is reported once here; the callback registered next
        // reports later changes.
        setupToolbar(false);
        if (NetworkUtils.isOnline(this)) {
            onConnectionReady();
        }
        registerNetworkCallback(this::onNetworkChanged);
    }

    private void onNetworkChanged(boolean connected) {
        if (connected) {
            onConnectionReady();
        } else {
            onConnectionLost();
        }
    }

    public void onConnectionLost() {
    }

    public void onConnectionReady() {

    }

    public void onResumeRefresh() {

    }

    public void onPlayerEvent(String action, long value) {

    }

    public boolean handleMenuItem(MenuItem item) {
        int i = item.getItemId();
        // Rate and share both build the store page link from this app's package name.
        if (i == R.id.action_rate_me) {
            IntentUtils.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
        } else if (i == R.id.action_donation) {
            IntentUtils.openUrl(this, "https://www.youtube.com/channel/example-news");
        } else if (i == R.id.action_sleep_mode) {
            showSleepDialog();
        } else if (i == R.id.action_share) {
            String link = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            // The share text is a string resource formatted with the app name and the store link.
            String info = String.format(getString(R.string.info_share_app), getString(R.string.app_name), link);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_TEXT, info);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_menu_share)));
        } else if (i == R.id.action_facebook) {
            openWebPage(getString(R.string.title_facebook), "https://www.facebook.com/example-news");
        } else if (i == R.id.action_twitter) {
            openWebPage(getString(R.string.title_twitter), "https://twitter.com/example-news");
        } else if (i == R.id.action_visit_website) {
            openWebPage(getString(R.string.title_website), "https://news.example");
        } else if (i == R.id.action_insta) {
            openWebPage(getString(R.string.title_instagram), "https://www.instagram.com/example-news/");
        } else if (i == R.id.action_whats_app) {
            String whatsAppNumber = "";
            IntentUtils.openUrl(this, String.format("https://api.whatsapp.com/send?phone=%1$s", whatsAppNumber));
        } else if (i == R.id.action_term_of_conditional) {
            openWebPage(getString(R.string.title_term_of_use), "https://apps.example/TOS-APP/term_of_use.php");
        } else if (i == R.id.action_privacy_policy) {
            openWebPage(getString(R.string.title_privacy_policy), "https://apps.example/TOS-APP/privacy_policy.php");
        } else if (i == R.id.action_contact_us) {
            IntentUtils.sendEmail(this, "contact@mail.example", getString(R.string.title_contact_us) + " - " + getString(R.string.app_name), "");
        }
        // Returns true for every item, matched or not, so callers always see the event as handled.
        return true;
    }

    public void onCoverArtUpdated(String path) {

    }

    private class PlayerActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    // Only broadcasts whose action is this package's name followed by the player
                    // suffix are handled; the same string is used in registerPlayerReceiver.
                    if (action != null
                            && !TextUtils.isEmpty(action)
                            && action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")) {
                        String key = intent.getStringExtra("KEY_ACTION");
                        if (key != null && !TextUtils.isEmpty(key)) {
                            // The cover art key carries a string path in "value"; every other key
                            // carries a long, with -1 when the extra is absent.
                            if (key.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                                String path = intent.getStringExtra("value");
                                onCoverArtUpdated(path);
                            } else {
                                long value = intent.getLongExtra("value", -1);
                                onPlayerEvent(key, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void registerPlayerReceiver() {
        // A second call while registered does nothing.
        if (playerReceiver != null) {
            return;
        }
        playerReceiver = new PlayerActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver, intentFilter);
    }

    public boolean isPlayerServiceRunning() {
        return SleepModeManager.getInstance().isRunning();
    }

    public void cancelSleepTimer() {
        try {
            // A stored sleep time of 0 is the value the sleep dialog shows as off.
            PlayerPrefs.setSleepTime(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        dataManager.release();
    }

    public void shareModel(AbstractModel model) {
        if (model != null) {
            // Null models and empty share strings send nothing, the latter checked in shareText.
            String share = model.getShareStr();
            shareText(share);
        }
    }

    public void shareText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The shared text is followed by a newline and a formatted line naming the app and its
            // store page link.
            String link = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String info = String.format(getString(R.string.info_content_share), getString(R.string.app_name), link);
            IntentUtils.shareContent(this, text + "\n" + info);
        }
    }

    public void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Two asynchronous steps: first obtain ReviewInfo, then launch the review flow with it. A
        // failed request ends silently without launching anything.
        request.addOnCompleteListener(task -> launchReview(manager, task));
    }

    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(XRadioFragmentActivity::onReviewComplete);
        }
    }

    private static void onReviewComplete(Task<Void> task2) {

    }

    public void runIfNotNull(Runnable_Action action) {
        // Null actions are ignored rather than throwing.
        if (action != null) {
            action.onAction();
        }
    }

    /**
     * Runs on the executor. The flag is passed on as isFavorite: true adds a favorite, false
     * removes one.
     */
    public void setFavoriteAsync(RadioModel model, int position, boolean favorite) {
        if (model != null) {
            try {
                // The clone or removal happens on the executor thread, and the caller returns
                // before it finishes.
                AppExecutors.getInstance().getExecutor().execute(() -> updateFavorite(favorite, position, model));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateFavorite(boolean favorite, int position, RadioModel model) {
        // On removal the model's flag and the list fragments change only if DataManager reports
        // the favorite was removed.
        if (!favorite) {
            boolean deleted = dataManager.removeFavorite(position, model);
            if (deleted) {
                model.setFavorite(false);
                refreshListFragments(position, model.getId(), model.isMusicFile(), false);
            }
        } else {
            // A copy marked as favorite is what DataManager stores; the list's own model only has
            // its flag set. A null clone leaves everything unchanged.
            AbstractModel clone = model.cloneObject();
            if (clone != null) {
                clone.setFavorite(true);
                dataManager.addFavorite(position, clone);
                model.setFavorite(true);
                refreshListFragments(position, model.getId(), model.isMusicFile(), true);
            }
        }
    }

    ///////////////////////////////////////////VIDEO start///////////////////////////////////////////
    public void startVideoPlayback(VideoModel current,
                                   ArrayList<VideoModel> list) {

        // While the player service runs, it gets a stop action before the video
        // starts.
        if (isPlayerServiceRunning()) {
            sendServiceAction(".action.ACTION_STOP");
        }
        // The stop action above goes out before this check, so playing audio stops even when the
        // video then fails to start for lack of a connection.
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_connect_to_play);
            return;
        }
        runIfNotNull(() -> playVideo(current, list));
    }

    private void playVideo(VideoModel current, ArrayList<VideoModel> list) {
        // A null or empty list, or a null current item, starts nothing.
        if (list != null && list.size() > 0 && current != null) {
            if (current.isSocialVideo()) {
                openWebPage(current.getName(), current.getLinkVideo());
            } else {
                // Works on a shallow copy so the caller's list keeps its social items.
                ArrayList<VideoModel> arrayList = (ArrayList<VideoModel>) list.clone();
                removeSocialVideos(arrayList);
                // The index is taken in the filtered list. For example, with list [A social, B, C]
                // and current C, the copy becomes [B, C] and the index is 1. If current is not
                // found by equals, nothing starts.
                int playIndex = arrayList.indexOf(current);
                Log.e("DCM", "=>play video ad index=" + playIndex);
                if (playIndex >= 0) {
                    Intent intent = new Intent(this, XRadioVideoPlayerActivity.class);
                    intent.putExtra("list_model", arrayList);
                    intent.putExtra("currentIndex", playIndex);
                    startActivity(intent);
                }
            }
        }
    }

    private void removeSocialVideos(ArrayList<VideoModel> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<VideoModel> it = arrayList.iterator();
            while (it.hasNext()) {
                VideoModel videoModel = it.next();
                if (videoModel.isSocialVideo()) {
                    it.remove();
                }
            }
        }
    }
    ///////////////////////////////////////////VIDEO end///////////////////////////////////////////

    public void showSleepDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_sleep_time, null);
            final TextView info = view.findViewById(R.id.tv_info);
            // The sleep time is stored in minutes; 0 or less shows as off.
            if (PlayerPrefs.getSleepTime(this) > 0) {
                info.setText(String.format(getString(R.string.format_minutes), String.valueOf(PlayerPrefs.getSleepTime(this))));
            } else {
                info.setText(R.string.title_off);
            }
            SeekArc seekArc = view.findViewById(R.id.seek_sleep);
            seekArc.setProgressColor(getResources().getColor(R.color.colorAccent));
            seekArc.setArcColor(getResources().getColor(R.color.dialog_color_secondary_text));
            // each step of the arc is 5 minutes
            seekArc.setMax(24);
            seekArc.setProgressWidth(getResources().getDimensionPixelOffset(R.dimen.tiny_margin));
            // Converts stored minutes back to arc steps by integer division; for example, 45
            // minutes gives step 9, and 47 would also give 9.
            seekArc.setProgress(PlayerPrefs.getSleepTime(this) / 5);
            seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onStopTrackingTouch(SeekArc seekArc) {

                }

                @Override
                public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                    try {
                        // Every change is saved at once as step times 5 minutes; the Done button
                        // adds nothing further.
                        PlayerPrefs.setSleepTime(XRadioFragmentActivity.this, progress * 5);
                        if (progress == 0) {
                            info.setText(R.string.title_off);
                        } else {
                            info.setText(String.format(getString(R.string.format_minutes), String.valueOf(PlayerPrefs.getSleepTime(XRadioFragmentActivity.this))));
                        }

                        // The service is told to re-read the new sleep time only when sleep mode
                        // is prepared.
                        if (SleepModeManager.getInstance().isPrepared()) {//reset sleep time
                            sendServiceAction(".action.ACTION_UPDATE_SLEEP_MODE");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_sleep_mode, R.string.title_done, 0);
            builder.customView(view, false);
            builder.onPositive((dialog, which) -> onSleepDialogAction(dialog, which));
            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onSleepDialogAction(MaterialDialog dialog, DialogAction which) {

    }

    public void sendServiceAction(String action) {
        try {
            Intent serviceIntent = new Intent(this, XRadioAudioService.class);
            // Callers pass only the suffix; the package name is prefixed here, so
            // ".action.ACTION_STOP" becomes the package name followed by that suffix.
            serviceIntent.setAction(getPackageName() + action);
            startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String formatDuration(long duration) {
        try {
            // Example: 3725000 ms gives second 5, minute 62 % 60 = 2 and hour 1, formatted as
            // "01:02:05"; 65000 ms has hour 0 and gives "01:05".
            long second = (duration / 1000) % 60;
            long minute = (duration / (1000 * 60)) % 60;
            long hour = (duration / (1000 * 60 * 60)) % 24;
            if (hour > 0) {
                return String.format("%02d:%02d:%02d", hour, minute, second);
            } else {
                return String.format("%02d:%02d", minute, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onRadioListChanged(RadioModel current, ArrayList<RadioModel> list) {

    }

    public void openPlaylistDetail(PlaylistModel model) {
        ConfigureModel configureModel = this.dataManager.getConfigureModel();
        // Paging and pull-to-refresh are both allowed only when a configuration is loaded and
        // marks the app as online.
        boolean allowMore = configureModel != null && configureModel.isOnlineApp();
        setActionBarTitle(model.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("type", DataManager.TYPE_PLAYLIST_ITEM);
        bundle.putBoolean("allow_more", allowMore);
        bundle.putBoolean("allow_refresh", allowMore);
        bundle.putBoolean("read_cache", false);
        bundle.putString("name_screen", model.getName());
        bundle.putLong("playlist_id", model.getId());
        String currentTag = getCurrentFragmentTag();
        Class<?> klass = model.isVideoPlaylist() ? FragmentVideo.class : FragmentMusic.class;
        String className = klass.getName();
        // With no current fragment the detail fragment is added directly to the container;
        // otherwise it is added after the fragment now showing, under the same detail tag.
        if (TextUtils.isEmpty(currentTag)) {
            addFragment("TAG_FRAGMENT_DETAIL_PLAYLIST", R.id.container, className, 0, bundle);
        } else {
            addFragmentAfter("TAG_FRAGMENT_DETAIL_PLAYLIST", R.id.container, className, currentTag, bundle);
        }
    }

    public void openWebPage(String title, String link) {
        // Links containing the domain checked here open outside the app through IntentUtils; all
        // others open in XRadioShowUrlActivity with the title and link as extras.
        if (link.contains("facebook.com")) {
            IntentUtils.openUrl(this, link);
        } else {
            Intent intent = new Intent(this, XRadioShowUrlActivity.class);
            intent.putExtra("KEY_HEADER", title);
            intent.putExtra("KEY_SHOW_URL", link);
            startActivity(intent);
        }

    }
}
