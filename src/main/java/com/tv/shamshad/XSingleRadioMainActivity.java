/*
 * Runs the single-station player screen. It reads configuration and UI settings from dataManager,
 * fills the player views, and drives the playback service by sending action strings through
 * sendServiceAction. onPlayerEvent receives the service's event keys and updates the play button,
 * loading spinner, titles, artwork and sleep timer from them. initContent wires everything in a
 * fixed order, then either starts playback on a fresh launch or rebuilds the view from the running
 * service. The toolbar button is shared between a navigation drawer and a history fragment, and
 * setHistoryMode switches between the two, locking the drawer while history is shown.
 */
package com.tv.shamshad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tv.shamshad.fragment.FragmentHistory;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

import unnamed.DataManager;
import unnamed.CircleImageOptions;
import unnamed.IntentUtils;
import unnamed.NetworkUtils;
import unnamed.PlayerPrefs;
import unnamed.SingleRadioMainBinding;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;

/**
 * Activity for one radio station. It handles its own button clicks and drawer item selections, and
 * leaves fragment, banner and service plumbing to XRadioFragmentActivity.
 */
public class XSingleRadioMainActivity extends XRadioFragmentActivity<SingleRadioMainBinding>
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Base address passed to RadioModel.getArtWork to build artwork URLs. It is set in
     * applyConfigure and is null when no ConfigureModel exists.
     */
    public String urlEndPoint;
    public String apiKey;
    /**
     * Set from UIConfigModel.getBgMode in applyBackgroundMode, or 0 without a model. The value 1
     * makes the player background transparent and lets setHistoryMode show the overlay.
     */
    private int backgroundMode;
    /**
     * Player layout mode, read from UIConfigModel.getUiPlayer in initContent, with 3 kept when no
     * model exists. Modes 2, 3, 5 and 6 get circular artwork and the others rectangular. Only mode
     * 3 spins the artwork.
     */
    private int uiPlayerMode = 3;
    /**
     * The spin currently attached to imgArtwork, or null when none is running. startArtRotation
     * and stopArtRotation both clear it before dropping the reference.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Circle-crop options for artwork loads in onCoverArtUpdated. It must exist before initContent
     * calls updateSocialButtons, which loads artwork.
     */
    private CircleImageOptions circleOptions;
    private AudioManager audioManager;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * Hamburger icon that setDrawerLocked(false) installs as the home indicator. initContent loads
     * it before applyConfigure first calls that method.
     */
    private Drawable menuDrawable;

    /**
     * Starts a fresh spin of the artwork, but only in player mode 3. Any running spin is cancelled
     * first so two animations never stack on the view.
     */
    private void startArtRotation() {
        try {
            if (uiPlayerMode != 3)
                return;

            if (rotateAnimation != null) {
                binding.content.player.imgArtwork.clearAnimation();
                rotateAnimation.cancel();
                rotateAnimation = null;
            }

            // Six full turns (2160 degrees) over 180000 ms gives one turn every 30 seconds,
            // pivoting on the view's centre. With 1000 repeats it keeps turning for about 50 hours
            // of playback.
            rotateAnimation = new RotateAnimation(0, 360 * 6, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f) {
                private boolean started;

                @Override
                public boolean getTransformation(long currentTime, Transformation outTransformation) {
                    // Start the animation clock on the first drawn frame
                    if (!started) {
                        // The flag makes setStartTime run on the first frame only. Later frames
                        // keep that start time and advance the rotation from it.
                        started = true;
                        setStartTime(currentTime);
                    }

                    return super.getTransformation(currentTime, outTransformation);
                }
            };

            rotateAnimation.setDuration((long) 3 * 60 * 1000);
            rotateAnimation.setRepeatCount(1000);
            binding.content.player.imgArtwork.startAnimation(rotateAnimation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the player from the configured single radio: title, info and artwork first, then one
     * social row per link. Each row is hidden when its value is empty. Returns without touching
     * any view when no radio is configured.
     */
    private void updateSocialButtons() {
        try {
            final RadioModel radioModel = dataManager.getSingleRadio();

            if (radioModel == null)
                return;

            updateRadioInfo();
            onCoverArtUpdated(radioModel.getArtWork(urlEndPoint));

            String urlFB = radioModel.getUrlFacebook();
            binding.content.player.layoutFacebook.setVisibility(TextUtils.isEmpty(urlFB) ? View.GONE : View.VISIBLE);

            String urlTwitter = radioModel.getUrlTwitter();
            binding.content.player.layoutTwitter.setVisibility(TextUtils.isEmpty(urlTwitter) ? View.GONE : View.VISIBLE);

            String urlWeb = radioModel.getUrlWebsite();
            binding.content.player.layoutWebsite.setVisibility(TextUtils.isEmpty(urlWeb) ? View.GONE : View.VISIBLE);

            String urlIns = radioModel.getUrlInstagram();
            binding.content.player.layoutInstagram.setVisibility(TextUtils.isEmpty(urlIns) ? View.GONE : View.VISIBLE);

            // The WhatsApp row is driven by getUserAgentRadio. onClick reads the same value to
            // build the chat link.
            String phone = radioModel.getUserAgentRadio();
            binding.content.player.layoutWhatsApp.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);

            UIConfigModel uiModel = dataManager.getUiConfigModel();
            // Without a UI model, the TV row stays visible and history counts as 0.
            boolean noVideo = uiModel != null && uiModel.isNoVideoUI();
            int historyCount = uiModel != null ? uiModel.getUiHistory() : 0;

            binding.content.player.layoutTv.setVisibility(noVideo ? View.GONE : View.VISIBLE);
            binding.content.player.layoutHistory.setVisibility(historyCount > 0 ? View.VISIBLE : View.GONE);
            // When history is enabled, the img_touch view swallows every touch so nothing beneath
            // it reacts. When it is disabled, the history container is hidden for good.
            if (historyCount > 0) {
                findViewById(R.id.img_touch).setOnTouchListener(XSingleRadioMainActivity::consumeTouch);
            } else {
                binding.content.layoutContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A positive time shows the formatted countdown. Zero or a negative value hides the label but
     * keeps its layout space, and resets the text to "00:00".
     */
    private void updateSleepTimer(long time) {
        binding.content.player.tvSleepTimer.setVisibility(time > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.content.player.tvSleepTimer.setText(time > 0 ? formatDuration(time) : "00:00");
    }

    /**
     * Opens the history list as a fragment in R.id.container under a fixed tag. onPlayerEvent
     * looks it up by that tag to refresh it. setHistoryMode(true) runs first so the container is
     * visible and the drawer is locked before the fragment is added.
     */
    private void openHistory() {
        setActionBarTitle(R.string.title_tab_history);

        setHistoryMode(true);
        // The fragment is told to show offline history data, with pull-to-refresh and the
        // empty-data view both turned off.
        Bundle bundle = new Bundle();
        bundle.putInt("type", DataManager.TYPE_HISTORY);
        bundle.putBoolean("offline_data", true);
        bundle.putBoolean("allow_refresh", false);
        bundle.putBoolean("allow_show_no_data", false);

        // With no fragment on top, history is added at the root; otherwise it is stacked over
        // that fragment so back returns to it.
        String currentTag = getCurrentFragmentTag();

        if (TextUtils.isEmpty(currentTag)) {
            addFragment("TAG_FRAGMENT_SINGLE_HISTORY", R.id.container, FragmentHistory.class.getName(), 0, bundle);
        } else {
            addFragmentAfter("TAG_FRAGMENT_SINGLE_HISTORY", R.id.container, FragmentHistory.class.getName(), currentTag, bundle);
        }
    }

    /**
     * Toolbar navigation button handler, in priority order. An expanded search view is closed
     * first. With an empty fragment list and a closed drawer, the drawer opens. In every other
     * case, including a null listFragments, the click acts as a back press.
     */
    private void onNavigationButtonClick(View view) {
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
            return;
        }
        if (listFragments != null && listFragments.size() == 0
                && !binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.openDrawer(GravityCompat.START);
            return;
        }

        handleBackPress();
    }

    // Consumes every touch on the overlay
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Toggles through the service once SleepModeManager is prepared. Otherwise it goes through
     * startPlayback, which checks connectivity and loads the playlist.
     */
    private void togglePlayback() {
        if (SleepModeManager.getInstance().isPrepared()) {
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        } else {
            startPlayback();
        }
    }

    /**
     * Cancels and drops the artwork spin in any player mode. updatePlayState calls it on pause,
     * and onDestroy calls it as well.
     */
    private void stopArtRotation() {
        try {
            if (rotateAnimation != null) {
                binding.content.player.imgArtwork.clearAnimation();
                rotateAnimation.cancel();
                rotateAnimation = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the placeholder artwork in the shape that matches uiPlayerMode. It also clears the
     * background image and hides the overlay, so nothing from the previous cover stays on screen.
     */
    private void resetArtwork() {
        if (uiPlayerMode == 2 || uiPlayerMode == 3 || uiPlayerMode == 5
                || uiPlayerMode == 6) {
            binding.content.player.imgArtwork.setImageResource(R.drawable.ic_big_circle_img_default);
        } else {
            binding.content.player.imgArtwork.setImageResource(R.drawable.ic_big_rect_img_default);
        }

        binding.content.imgBackground.setImageResource(R.drawable.background_transparent);
        binding.content.layoutBgOverlay.setVisibility(View.GONE);
    }

    /**
     * Sets up the transparent action bar with the home title and caches the endpoint and API key.
     * The home button then shows menuDrawable through setDrawerLocked(false), provided an action
     * bar exists.
     */
    private void applyConfigure() {
        ConfigureModel model = dataManager.getConfigureModel();
        setUpActionBar();
        setActionBarStyle(Color.TRANSPARENT, true);
        setActionBarTitle(R.string.title_home_screen);

        urlEndPoint = model != null ? model.getUrlEndPoint() : null;
        apiKey = model != null ? model.getApiKey() : null;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            setDrawerLocked(false);
        }
    }

    /**
     * Routes every player button to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        binding.content.player.fbPlay.setOnClickListener(this);
        binding.content.player.btnFacebook.setOnClickListener(this);
        binding.content.player.btnWhatsApp.setOnClickListener(this);
        binding.content.player.btnInstagram.setOnClickListener(this);
        binding.content.player.btnWebsite.setOnClickListener(this);
        binding.content.player.btnTwitter.setOnClickListener(this);
        binding.content.player.btnShare.setOnClickListener(this);
        binding.content.player.btnTv.setOnClickListener(this);
        binding.content.player.btnHistory.setOnClickListener(this);
    }

    /**
     * Any exception while reading the UI config is printed and ignored, leaving backgroundMode at
     * its previous value.
     */
    private void applyBackgroundMode() {
        try {
            UIConfigModel model = dataManager.getUiConfigModel();
            backgroundMode = model != null ? model.getBgMode() : 0;

            if (backgroundMode == 1) {
                // backgroundMode is also read by setHistoryMode to decide whether the overlay is
                // shown.
                binding.content.player.layoutBackground.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the drawer toggle for the toolbar, fills in the version text in the drawer header,
     * and shows each social or donation menu item only when its link string is non-empty.
     */
    private void setupDrawer() {
        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // This listener takes toolbar navigation clicks once the drawer indicator is disabled at
        // the end of this method. That is how onNavigationButtonClick decides between search,
        // drawer and back.
        drawerToggle.setToolbarNavigationClickListener(this::onNavigationButtonClick);

        TextView tvVersion = binding.navigationView.getHeaderView(0).findViewById(R.id.tv_version);
        tvVersion.setText(String.format(getString(R.string.format_version), NetworkUtils.getVersionName(this)));

        Menu menu = binding.navigationView.getMenu();

        String urlFB = "https://www.facebook.com/examplenews";
        menu.findItem(R.id.action_facebook).setVisible(!TextUtils.isEmpty(urlFB));

        String urlIns = "https://www.instagram.com/examplenews/";
        menu.findItem(R.id.action_insta).setVisible(!TextUtils.isEmpty(urlIns));

        String urlWebsite = "https://news.example";
        menu.findItem(R.id.action_visit_website).setVisible(!TextUtils.isEmpty(urlWebsite));

        String urlTwitter = "https://twitter.com/examplenews";
        menu.findItem(R.id.action_twitter).setVisible(!TextUtils.isEmpty(urlTwitter));

        String phone = "";
        menu.findItem(R.id.action_whats_app).setVisible(!TextUtils.isEmpty(phone));

        String urlDonation = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
        menu.findItem(R.id.action_donation).setVisible(!TextUtils.isEmpty(urlDonation));

        binding.navigationView.setNavigationItemSelectedListener(this);
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Starts the station list from the top. When offline, any prepared player is stopped and a
     * toast is shown. An already prepared player is left untouched. Otherwise a shallow copy of
     * the radio list becomes SleepModeManager's playlist and its first entry is played. An empty
     * or null list does nothing.
     */
    public void startPlayback() {
        if (!NetworkUtils.isOnline(this)) {
            if (SleepModeManager.getInstance().isPrepared()) {
                sendServiceAction(".action.ACTION_STOP");
            }
            showToast(R.string.info_connect_to_play);
            return;
        }

        if (SleepModeManager.getInstance().isPrepared()) {
            return;
        }

        ArrayList<?> radios = dataManager.getListData(DataManager.TYPE_SINGLE_RADIO);
        if (radios != null && radios.size() > 0) {
            @SuppressWarnings("unchecked")
            final ArrayList<RadioModel> newPlaylist = (ArrayList<RadioModel>) radios.clone();
            SleepModeManager.getInstance().setPlaylist(newPlaylist);
            playRadio((RadioModel) radios.get(0));
            updateRadioInfo();
        }
    }

    /**
     * Shows stream metadata when the player has it, falling back per field to the radio's name and
     * tags. For example, a stream with a title but no artist shows that title with the radio's
     * tags. Without a configured radio both lines read unknown.
     */
    public void updateRadioInfo() {
        try {
            RadioModel radioModel = dataManager.getSingleRadio();
            // A TextView set to marquee scrolls only while it is selected, so this lets a long
            // title scroll.
            binding.content.player.tvTitle.setSelected(true);

            if (radioModel == null) {
                binding.content.player.tvTitle.setText(R.string.title_unknown);
                binding.content.player.tvInfo.setText(R.string.title_unknown);
                return;
            }

            StreamPlayer.StreamInfo streamInfo = SleepModeManager.getInstance().getStreamInfo();

            if (streamInfo != null) {
                String title = streamInfo.title;
                String tags = streamInfo.artist;
                title = TextUtils.isEmpty(title) ? radioModel.getName() : title;
                tags = TextUtils.isEmpty(tags) ? radioModel.getTags() : tags;
                binding.content.player.tvTitle.setText(title);
                binding.content.player.tvInfo.setText(tags);
            } else {
                binding.content.player.tvTitle.setText(radioModel.getName());
                binding.content.player.tvInfo.setText(radioModel.getTags());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showRadioEnded() {
        binding.content.player.tvTitle.setText(R.string.info_radio_ended_title);
        binding.content.player.tvInfo.setText("");
    }

    /**
     * Swaps the play/pause icon and the equalizer animation. The button is made visible again here
     * because setLoadingState(true) hid it and setLoadingState(false) does not bring it back.
     */
    public void updatePlayState(boolean isPlaying) {
        binding.content.player.fbPlay.setVisibility(View.VISIBLE);
        int icon = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        binding.content.player.fbPlay.setImageResource(icon);

        if (isPlaying) {
            binding.content.player.equalizer.animateBars();
        } else {
            binding.content.player.equalizer.stopBars();
        }

        if (uiPlayerMode == 3) {
            if (isPlaying) {
                startArtRotation();
            } else {
                stopArtRotation();
            }
        }
    }

    /**
     * Matches the seek bar's range and position to the music stream volume, so changes made
     * outside the app appear on resume.
     */
    public void syncVolumeBar() {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            binding.content.player.seekbarVolume.setMax(max);
            binding.content.player.seekbarVolume.setProgress(current);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyData() {
        // The running flag is cleared and any sleep timer cancelled before playback is shut down.
        PlayerPrefs.setActivityRunning(this, false);
        cancelSleepTimer();
        // A running service is told to stop. Otherwise the manager is released directly.
        if (isPlayerServiceRunning()) {
            sendServiceAction(".action.ACTION_STOP");
        } else {
            SleepModeManager.getInstance().release();
        }
        super.onDestroyData();
    }

    /**
     * Reapplied after the base class lays out the player.
     */
    @Override
    public void applyPlayerLayout() {
        super.applyPlayerLayout();
        // A scale of -1 mirrors the volume bar and its icons horizontally. It is reapplied on
        // every resume in a right-to-left layout.
        binding.content.player.seekbarVolume.setScaleX(-1f);
        binding.content.player.imgVolumeDown.setScaleX(-1f);
        binding.content.player.imgVolumeUp.setScaleX(-1f);
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        syncVolumeBar();
    }

    @Override
    public void initContent() {
        menuDrawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_white_24dp);
        super.initContent();

        PlayerPrefs.setActivityRunning(this, true);
        setHomeEnabled(true);
        cancelSleepTimer();
        applyConfigure();
        setupDrawer();
        requestReview();
        applyBackgroundMode();
        setClickListeners();

        circleOptions = new CircleImageOptions();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        syncVolumeBar();

        UIConfigModel model = dataManager.getUiConfigModel();
        uiPlayerMode = model != null ? model.getUiPlayer() : 3;
        updateSocialButtons();

        binding.content.player.equalizer.setAnimationDuration(2000);
        binding.content.player.equalizer.stopBars();
        binding.content.player.seekbarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The volume is applied only when the drag ends, with no flags, so no system
                // volume panel appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(),
                        0);
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
            }
        });

        registerPlayerReceiver();

        // No saved state means a fresh launch, so playback is started or toggled. After a
        // recreation, the play state and artwork are read back from the player, but only if the
        // service is still running.
        if (savedState == null) {
            togglePlayback();
        } else {
            if (isPlayerServiceRunning()) {
                updatePlayState(SleepModeManager.getInstance().isPlaying());
                StreamPlayer.StreamInfo info = SleepModeManager.getInstance().getStreamInfo();
                onCoverArtUpdated(info != null ? info.artwork : null);
            }
        }

        binding.content.layoutBgOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(String key, long value) {
        // Keys are compared without regard to case. The first three checks are independent of each
        // other and of the chain below, so one key can match one of them and then fall through to
        // the chain.
        if (key.equalsIgnoreCase(".action.ACTION_LOADING")) {
            setLoadingState(true);
        }

        if (key.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoadingState(false);
        }

        if (key.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            updateRadioInfo();
            // Passing null makes onCoverArtUpdated fall back to the current radio's artwork.
            onCoverArtUpdated(null);
        }

        if (key.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            showRadioEnded();
            onCoverArtUpdated(null);
        } else if (key.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            updatePlayState(false);
        } else if (key.equalsIgnoreCase(".action.ACTION_PLAY")) {
            updatePlayState(true);
        } else if (key.equalsIgnoreCase(".action.ACTION_STOP") || key.equalsIgnoreCase(".action.ACTION_ERROR")) {
            updatePlayState(false);
            binding.content.player.tvSleepTimer.setVisibility(View.INVISIBLE);
            if (key.equalsIgnoreCase(".action.ACTION_ERROR")) {
                showToast(NetworkUtils.isOnline(this)
                        ? R.string.info_play_error
                        : R.string.info_connect_to_play);
            }
        } else if (key.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateRadioInfo();
        } else if (key.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            updateSleepTimer(value);
        } else if (key.equalsIgnoreCase(".action.ACTION_UPDATE_HISTORY")) {
            // The lookup uses the tag openHistory added the fragment under. When history is not
            // open the event is ignored.
            FragmentHistory fragmentHistory = (FragmentHistory) getSupportFragmentManager()
                    .findFragmentByTag("TAG_FRAGMENT_SINGLE_HISTORY");

            if (fragmentHistory != null) {
                fragmentHistory.refreshData();
            }
        }
    }

    /**
     * Uses the given URL, or the current radio's artwork when it is empty. When both are empty,
     * resetArtwork puts back the placeholders. The player mode decides between circle-cropped and
     * plain loading, each with a matching placeholder.
     */
    @Override
    public void onCoverArtUpdated(String icon) {
        try {
            String url = icon;
            if (TextUtils.isEmpty(url)) {
                RadioModel radioModel = SleepModeManager.getInstance().getCurrentRadio();
                url = radioModel != null ? radioModel.getArtWork(urlEndPoint) : null;
            }
            if (!TextUtils.isEmpty(url)) {
                if (uiPlayerMode == 2 || uiPlayerMode == 3 ||
                        uiPlayerMode == 5 || uiPlayerMode == 6) {
                    GlideImageLoader.displayImage(this, binding.content.player.imgArtwork, url,
                            circleOptions, R.drawable.ic_big_circle_img_default);
                } else {
                    GlideImageLoader.displayImage(this, binding.content.player.imgArtwork, url,
                            R.drawable.ic_big_rect_img_default);
                }
            } else {
                resetArtwork();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        setUpLayoutBanner(binding.content.layoutBottom);
    }

    @Override
    protected SingleRadioMainBinding createBinding() {
        return SingleRadioMainBinding.inflate(getLayoutInflater());
    }

    /**
     * Back closes an open drawer first. Next it pops a fragment and leaves history mode. Only when
     * there is neither does it fall through to the base class.
     */
    @Override
    public boolean handleBackPress() {
        if (closeDrawer())
            return true;
        if (popFragment()) {
            setHistoryMode(false);
            return true;
        }

        return super.handleBackPress();
    }

    /**
     * Returns true only if the drawer was open and has been closed, which lets callers treat that
     * as the whole of a back press.
     */
    public boolean closeDrawer() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }

        return false;
    }

    /**
     * Lowers the music volume one step, never below 0. The seek bar is moved to match, since
     * setStreamVolume does not move it.
     */
    public void decreaseVolume() {
        try {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            volume = volume < 0 ? 0 : volume;
            binding.content.player.seekbarVolume.setProgress(volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void increaseVolume() {
        try {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // For example, with max 15 a volume of 14 becomes 15, and 15 stays 15.
            volume = volume + 1 < max ? volume + 1 : max;
            binding.content.player.seekbarVolume.setProgress(volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The playing radio takes precedence. The configured single radio is used only when
        // nothing is current. name and each URL are null when neither radio exists, and each link
        // button then does nothing.
        final RadioModel currentModel = SleepModeManager.getInstance().getCurrentRadio();
        final RadioModel radioModel = currentModel != null
                ? currentModel
                : dataManager.getSingleRadio();
        final String name = radioModel != null ? radioModel.getName() : null;
        final int id = view.getId();

        if (id == R.id.fb_play) {
            togglePlayback();
        } else if (id == R.id.btn_facebook) {
            final String url = radioModel != null ? radioModel.getUrlFacebook() : null;
            if (!TextUtils.isEmpty(url)) {
                openWebPage(name, url);
            }
        } else if (id == R.id.btn_whats_app) {
            final String phone = radioModel != null ? radioModel.getUserAgentRadio() : null;
            if (phone != null && !TextUtils.isEmpty(phone)) {
                // "x_" is stripped from the value before it goes into the chat link's phone
                // parameter.
                String url = String.format("https://api.whatsapp.com/send?phone=%1$s", phone.replaceAll("x_", ""));
                IntentUtils.openUrl(this, url);
            }
        } else if (id == R.id.btn_instagram) {
            final String url = radioModel != null ? radioModel.getUrlInstagram() : null;
            if (!TextUtils.isEmpty(url)) {
                openWebPage(name, url);
            }
        } else if (id == R.id.btn_twitter) {
            final String url = radioModel != null ? radioModel.getUrlTwitter() : null;
            if (!TextUtils.isEmpty(url)) {
                openWebPage(name, url);
            }
        } else if (id == R.id.btn_website) {
            final String url = radioModel != null ? radioModel.getUrlWebsite() : null;
            if (!TextUtils.isEmpty(url)) {
                openWebPage(name, url);
            }
        } else if (id == R.id.btn_share) {
            shareModel(radioModel);
        } else if (id == R.id.btn_tv) {
            // Playback is stopped before the multi-radio screen opens, so two screens never play
            // at once.
            if (isPlayerServiceRunning()) {
                sendServiceAction(".action.ACTION_STOP");
            }
            startActivity(new Intent(this, XMultiRadioFromSingleMainActivity.class));
        } else if (id == R.id.btn_history) {
            openHistory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An inflation failure is printed, and returning false leaves the options menu unshown.
        try {
            getMenuInflater().inflate(R.menu.menu_single, menu);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        stopArtRotation();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are always consumed here and mapped to one-step changes, so the system
        // volume panel does not appear.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            increaseVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            decreaseVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Media keys are handled only when online with the service running, and only when
            // the key would change the state. Otherwise they go to the superclass.
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play is handled only when the player is prepared but paused, so it never restarts a
            // player that is already playing.
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPrepared() &&
                    !SleepModeManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes before the base class acts on the selected item.
        closeDrawer();
        return super.handleMenuItem(menuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sleep dialog opens here, and the item is still passed to the base class.
        if (item.getItemId() == R.id.action_top_sleep_mode) {
            showSleepDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Realigns the toggle with the drawer's restored open or closed state once creation is
        // complete.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    /**
     * Locked means the drawer cannot be opened and the home button shows the back icon. Unlocked
     * restores the drawer and the menu icon. Nothing changes when there is no action bar.
     */
    public void setDrawerLocked(boolean isLocked) {
        if (getSupportActionBar() != null) {
            if (isLocked) {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                getSupportActionBar().setHomeAsUpIndicator(backDrawable);
            } else {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                getSupportActionBar().setHomeAsUpIndicator(menuDrawable);
            }
        }
    }

    public void setHistoryMode(boolean isHistory) {
        binding.content.layoutContainer.setVisibility(isHistory ? View.VISIBLE : View.GONE);
        binding.content.imgBackground.setVisibility(isHistory ? View.GONE : View.VISIBLE);
        // The overlay shows only outside history and only when backgroundMode is 1. For example,
        // backgroundMode 0 keeps it hidden in both modes.
        binding.content.layoutBgOverlay.setVisibility(isHistory || backgroundMode != 1 ? View.GONE : View.VISIBLE);
        setDrawerLocked(isHistory);

        if (!isHistory) {
            setActionBarTitle(R.string.title_home_screen);
        }
    }

    /**
     * Loading hides the play button, shows the spinner and stops the equalizer if it is animating.
     * Ending it hides the spinner only when it is visible, and updatePlayState brings the button
     * back.
     */
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            binding.content.player.fbPlay.setVisibility(View.INVISIBLE);
            binding.content.player.progressLoading.setVisibility(View.VISIBLE);
            binding.content.player.progressLoading.show();
            if (binding.content.player.equalizer.isAnimating())
                binding.content.player.equalizer.stopBars();
        } else {
            if (binding.content.player.progressLoading.getVisibility() == View.VISIBLE) {
                binding.content.player.progressLoading.hide();
                binding.content.player.progressLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The service is told to play only when SleepModeManager accepts the radio. If setting it
     * throws, the service is sent a stop instead.
     */
    public void playRadio(RadioModel radioModel) {
        try {
            if (SleepModeManager.getInstance().setCurrentRadio(radioModel)) {
                sendServiceAction(".action.ACTION_PLAY");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sendServiceAction(".action.ACTION_STOP");
        }
    }
}
