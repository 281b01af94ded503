/*
 * Plays one video from a list handed over by the launching intent, lets the user step through that
 * list, and shows all entries as a list or grid under the player. initContent checks the extras,
 * wires the listeners, builds the adapter and starts the entry at currentIndex. playVideo resets
 * the UI and passes the URL to the video view, whose prepared, error and completion callbacks then
 * drive the play button, overlays and flags. Three handlers run delayed work: hiding the controls,
 * polling progress once a second, and handing orientation back to the sensor. The flags isPlaying,
 * shouldResumePlayback and userPaused are shared by button clicks and lifecycle callbacks to
 * decide whether playback resumes.
 */
package com.tv.shamshad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.model.VideoModel;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

import unnamed.NetworkUtils;
import unnamed.IntentUtils;
import unnamed.AppInitializer;
import unnamed.VideoPlayerBinding;
import unnamed.VideoListAdapter;

public class XRadioVideoPlayerActivity extends XRadioFragmentActivity<VideoPlayerBinding> implements View.OnClickListener {
    /**
     * Milliseconds the controls stay visible after playback starts or the screen is tapped, before
     * hideControls runs.
     */
    private final static int HIDE_DELAY = 1500;

    /**
     * Filled from the intent's "list_model" extra, then cleared and set to null in onDestroy,
     * which is why skipVideo and onSaveInstanceState check it for null.
     */
    private ArrayList<VideoModel> videoList;
    /**
     * Position in videoList of the entry last started by initContent or skipVideo; skipVideo wraps
     * it around both ends.
     */
    private int currentIndex;
    /**
     * Tracks the layout mode last requested or applied; handleBackPress uses it to leave landscape
     * before finishing.
     */
    private boolean isPortrait = true;
    /**
     * Computed by setupGrid before the adapter is built, then handed to the adapter.
     */
    private int itemWidth;
    private String baseUrl;
    private VideoModel currentVideo;

    private final Handler hideControlsHandler = new Handler();
    private final Handler progressHandler = new Handler();
    private final Handler orientationHandler = new Handler();
    /**
     * True from onVideoPrepared until an error, completion or the next playVideo call, so it means
     * a video is prepared rather than that frames are advancing; a pause leaves it true.
     */
    private boolean isPlaying;
    /**
     * Set when playback is paused by onPause or by the play button, so that onResumeRefresh or the
     * next play tap can restart it.
     */
    private boolean shouldResumePlayback;
    /**
     * Set only by a pause from the play button; it keeps onResumeRefresh from restarting a video
     * the user paused.
     */
    private boolean userPaused;

    /**
     * All seven views report to onClick, which tells them apart by id.
     */
    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnExpand.setOnClickListener(this);
        binding.imgFake.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);
        binding.btnInfo.setOnClickListener(this);
    }

    /**
     * A bgMode of 1 makes the root transparent; any other value, a null config or an exception
     * leaves the layout background as it is.
     */
    private void applyBackgroundMode() {
        try {
            UIConfigModel config = dataManager.getUiConfigModel();
            if (config != null && config.getBgMode() == 1)
                binding.layoutRoot.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setupGrid runs before the adapter is created, so itemWidth is already set when passed in;
     * with no UI config the layout mode defaults to 2. An item tap calls playVideo directly and
     * does not change currentIndex, from which skipVideo steps.
     */
    private void setupAdapter() {
        UIConfigModel config = dataManager.getUiConfigModel();
        ConfigureModel configureModel = dataManager.getConfigureModel();
        baseUrl = configureModel != null ? configureModel.getUrlEndPoint() : null;
        int groupDetailUI = config != null ? config.getUiDetailGroup() : 2;
        setupGrid(groupDetailUI);

        VideoListAdapter adapter = new VideoListAdapter(this, videoList, baseUrl, itemWidth, groupDetailUI);
        adapter.setAnimationEnabled(true);
        adapter.setOnItemClickListener(videoModel -> playVideo(videoModel));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Modes 2 and 4 give a one-column list (4 with a small divider), and modes 1 and 3 a
     * two-column grid with a large or small divider; other values set no layout manager here.
     */
    public void setupGrid(int groupDetailUI) {
        try {
            int padding = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
            int innerPadding = getResources().getDimensionPixelOffset(R.dimen.small_margin);

            // Two columns share the screen less three outer margins. Example: a width of 1080 and
            // a margin of 32 give (1080 − 96) / 2 = 492 px per item.
            itemWidth = (int) ((getScreenWidth() - (padding * 3.0f)) / 2.0f);

            if (groupDetailUI == 2 || groupDetailUI == 4) {
                setUpRecyclerViewAsListView(binding.recyclerView, groupDetailUI == 4 ? getResDrawable(R.drawable.alpha_divider_small_verti) : null);
            } else if (groupDetailUI == 3 || groupDetailUI == 1) {
                Drawable divider = null;
                try {
                    if (groupDetailUI == 1) {
                        divider = getResDrawable(R.drawable.alpha_divider_large_verti);
                    } else {
                        divider = getResDrawable(R.drawable.alpha_divider_small_verti);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setUpRecyclerViewAsGridView(binding.recyclerView, 2, divider, null);

                // The span lookup can only be set after the grid helper has installed its layout
                // manager.
                GridLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The adapter is read on every call rather than captured, because
                            // setupGrid runs before setupAdapter attaches it; while none is
                            // attached every item spans one column.
                            RecyclerView.Adapter adapter = binding.recyclerView.getAdapter();
                            if (adapter != null) {
                                // items of view type -1 take the full row
                                return adapter.getItemViewType(position) == -1 ? 2 : 1;
                            }
                            return 1;
                        }
                    });
                }
            }

            // Mode 2 keeps the view's own padding; every other mode gets the small margin on the
            // sides and the outer margin on top.
            if (groupDetailUI != 2)
                binding.recyclerView.setPadding(innerPadding, padding, innerPadding, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the entry, resets the title, live badge, info button, time labels and seek bar,
     * stops any current playback, then sets the path; playback itself starts later in
     * onVideoPrepared.
     */
    private void playVideo(VideoModel videoModel) {
        // A missing link or no connection shows a toast and leaves through handleBackPress.
        if (videoModel == null || TextUtils.isEmpty(videoModel.getLinkVideo())) {
            showToast(R.string.info_play_video_error);
            handleBackPress();
            return;
        }
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            handleBackPress();
            return;
        }

        // State is reset before loading, a pause of the previous video too. The button shows play
        // until onVideoPrepared switches it to pause.
        currentVideo = videoModel;
        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_play_outline)));
        isPlaying = false;
        userPaused = false;

        setThumbnailVisible(true);
        setPosterVisible(true);

        if (!TextUtils.isEmpty(videoModel.getName()))
            binding.tvTitle.setText(videoModel.getName());
        else
            binding.tvTitle.setText(R.string.app_name);

        String type = videoModel.getType();
        // A type of "live" in any letter case marks a live stream: the badge shows, the seek bar
        // is disabled, and scheduleProgressUpdate skips polling.
        boolean isLiveStream = !TextUtils.isEmpty(type) && type.equalsIgnoreCase("live");
        binding.tvLive.setVisibility(isLiveStream ? View.VISIBLE : View.GONE);
        // The info button appears only when the entry has a website URL, which onClick opens.
        binding.btnInfo.setVisibility(TextUtils.isEmpty(videoModel.getUrlWebsite()) ? View.GONE : View.VISIBLE);

        binding.tvDuration.setText(R.string.empty_duration);
        binding.tvCurrentTime.setText(R.string.empty_duration);
        binding.seekBar.setProgress(0);
        binding.seekBar.setEnabled(!isLiveStream);

        // Playback is stopped only if the view reports it is playing; a failure here is printed
        // and loading goes on.
        try {
            if (binding.videoView.isPlaying())
                binding.videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String videoUrl = videoModel.getLinkVideo();
            // relative links are resolved against the configured endpoint
            if (!TextUtils.isEmpty(videoUrl) && !videoUrl.startsWith("http"))
                videoUrl = baseUrl + "/uploads/video_files/" + videoUrl;
            AppInitializer.logD("DCM", "======>linkVideo=" + videoUrl);
            // A failure while setting the path leaves through handleBackPress, which in landscape
            // only returns to portrait instead of closing.
            binding.videoView.setVideoPath(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
            handleBackPress();
        }
    }

    /**
     * Once a path is set, all further play-state changes happen in these three callbacks.
     */
    private void setupPlayerListeners() {
        binding.videoView.setOnPreparedListener(() -> onVideoPrepared());
        binding.videoView.setOnErrorListener(e -> onVideoError(e));
        binding.videoView.setOnCompletionListener(() -> onVideoCompleted());
    }

    private void setControlsVisible(boolean visible) {
        binding.layoutTopControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutBottomControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutCenterControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPosterVisible(boolean visible) {
        binding.imgPoster.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The thumbnail and the controls exclude each other: showing the thumbnail hides all three
     * control bars, and hiding it shows them.
     */
    private void setThumbnailVisible(boolean visible) {
        binding.imgThumbnail.setVisibility(visible ? View.VISIBLE : View.GONE);
        setControlsVisible(!visible);
    }

    /**
     * Any pending hide is cancelled before posting, so each tap restarts the full 1.5 second delay
     * instead of stacking hides.
     */
    private void scheduleHideControls() {
        hideControlsHandler.removeCallbacksAndMessages(null);
        hideControlsHandler.postDelayed(() -> hideControls(), HIDE_DELAY);
    }

    /**
     * Posts without clearing earlier callbacks; the loop ends when updateProgress finds isPlaying
     * false.
     */
    private void scheduleProgressUpdate() {
        if (isLiveStream()) return;
        progressHandler.postDelayed(() -> updateProgress(), 1000);
    }

    /**
     * Three seconds after an orientation is forced or applied, control goes back to the sensor so
     * the user can rotate freely; a new call cancels the pending hand-back.
     */
    private void scheduleOrientationLock() {
        try {
            orientationHandler.removeCallbacksAndMessages(null);
            orientationHandler.postDelayed(() -> enableSensorOrientation(), 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as in playVideo but on currentVideo, giving false while no video has been set.
     */
    private boolean isLiveStream() {
        String type = (currentVideo != null) ? currentVideo.getType() : null;
        return type != null && !TextUtils.isEmpty(type) && type.equalsIgnoreCase("live");
    }

    /**
     * Runs once a second while isPlaying. Example: a position of 30000 ms in 120000 ms gives 30000
     * / 120000 × 100 = 25 on the bar. A duration of 0 or less updates the labels but leaves the
     * bar.
     */
    private void updateProgress() {
        try {
            if (isPlaying) {
                long currentPosition = binding.videoView.getCurrentPosition();
                binding.tvCurrentTime.setText(formatDuration(currentPosition));

                long length = binding.videoView.getDuration();
                binding.tvDuration.setText(formatDuration(length));

                if (length > 0) {
                    int progress = (int) (currentPosition / (float) length * 100.0f);
                    binding.seekBar.setProgress(progress);
                }
                scheduleProgressUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideControls() {
        setControlsVisible(false);
    }

    private void enableSensorOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Hides both overlays, which shows the controls, marks the video as playing, starts it
     * stretched with FIT_XY, then starts the hide timer and the progress loop.
     */
    private void onVideoPrepared() {
        setThumbnailVisible(false);
        setPosterVisible(false);
        isPlaying = true;
        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_pause_outline)));

        binding.videoView.start();
        binding.videoView.setScaleType(ScaleType.FIT_XY);

        scheduleHideControls();
        scheduleProgressUpdate();
    }

    /**
     * Hiding the thumbnail shows the controls, and the poster stays up; since isPlaying is now
     * false, the next play tap reloads the entry through playVideo.
     */
    private boolean onVideoError(Exception e) {
        setThumbnailVisible(false);
        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_play_outline)));
        isPlaying = false;

        showToast(R.string.info_play_video_error);
        setPosterVisible(true);

        return false;
    }

    /**
     * The bar is pinned at 100 and the controls shown, then skipVideo(1) loads the next entry,
     * wrapping to the first after the last.
     */
    private void onVideoCompleted() {
        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_play_outline)));
        isPlaying = false;

        hideControlsHandler.removeCallbacksAndMessages(null);
        binding.seekBar.setProgress(100);
        setControlsVisible(true);

        skipVideo(1);
    }

    /**
     * Landscape makes the video area and view fill the parent; portrait gives both a fixed height
     * from resources. Both record isPortrait and schedule the sensor hand-back; any other
     * orientation value changes nothing.
     */
    private void applyOrientation(Configuration configuration) {
        if (configuration != null) {
            try {
                int currentOrientation = configuration.orientation;

                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    binding.btnExpand.setText(Html.fromHtml(getString(R.string.icon_exit_full_screen)));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    binding.layoutVideo.setLayoutParams(params);

                    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    binding.videoView.setLayoutParams(videoParams);

                    isPortrait = false;
                    scheduleOrientationLock();
                } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    binding.btnExpand.setText(Html.fromHtml(getString(R.string.icon_full_screen)));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.video_height_portrait_mode));
                    binding.layoutVideo.setLayoutParams(params);

                    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.video_height_portrait_mode));
                    binding.videoView.setLayoutParams(videoParams);

                    isPortrait = true;
                    scheduleOrientationLock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setupBeforeCreate() {
        super.setupBeforeCreate();
        // full screen without title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initContent() {
        super.initContent();

        // A missing "currentIndex" extra defaults to -1 so it fails the range check below; a null,
        // empty or out-of-range list shows a toast, leaves through handleBackPress and skips the
        // rest of setup.
        Intent intent = getIntent();
        if (intent != null) {
            videoList = intent.getParcelableArrayListExtra("list_model");
            currentIndex = intent.getIntExtra("currentIndex", -1);
        }

        int itemCount = (videoList != null) ? videoList.size() : 0;
        if (itemCount == 0 || currentIndex < 0 || currentIndex >= itemCount) {
            showToast(R.string.info_play_video_error);
            handleBackPress();
            return;
        }
        applyBackgroundMode();
        bindClickListeners();
        binding.seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            // Acts only when the finger lifts and a video is prepared. The 0–100 progress maps to
            // milliseconds: 40 on a 250000 ms video seeks to 100000 ms. An unknown duration resets
            // the bar to 0.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                try {
                    if (isPlaying) {
                        long length = binding.videoView.getDuration();
                        if (length > 0) {
                            int position = (int) (seekBar.getProgress() * length / 100.0f);
                            binding.videoView.seekTo(position);
                        } else {
                            binding.seekBar.setProgress(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Player listeners are set before playVideo so the prepared callback is in place, and
        // setupAdapter sets baseUrl, which playVideo needs for relative links; applyOrientation
        // then sizes the video for the current orientation.
        setupPlayerListeners();
        setupAdapter();
        playVideo(videoList.get(currentIndex));
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        try {
            if (shouldResumePlayback && !userPaused) {
                shouldResumePlayback = false;
                binding.videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        setUpLayoutBanner(binding.layoutBanner);
    }

    /**
     * In landscape the first back press only forces portrait and schedules the sensor hand-back;
     * in portrait it finishes. The error paths of playVideo and initContent come here too.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean handleBackPress() {
        if (!isPortrait) {
            isPortrait = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            scheduleOrientationLock();
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back)
            handleBackPress();
        else if (id == R.id.img_fake) {
            if (isPlaying) {
                setControlsVisible(true);
                scheduleHideControls();
            }
        } else if (id == R.id.btn_info) {
            if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getUrlWebsite()))
                IntentUtils.openUrl(this, currentVideo.getUrlWebsite());
        } else if (id == R.id.btn_play) {
            try {
                // Three cases: a running video is paused, the controls kept up and the poster
                // shown for live streams only; a paused video with shouldResumePlayback is
                // resumed, live streams being reloaded through playVideo instead; an unprepared
                // video is reloaded. A prepared, paused video without the resume flag ignores the
                // tap.
                if (isPlaying) {
                    if (binding.videoView.isPlaying()) {
                        shouldResumePlayback = true;
                        userPaused = true;
                        binding.videoView.pause();
                        hideControlsHandler.removeCallbacksAndMessages(null);
                        setControlsVisible(true);
                        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_play_outline)));
                        setPosterVisible(isLiveStream());
                    } else if (shouldResumePlayback) {
                        shouldResumePlayback = false;
                        userPaused = false;
                        if (isLiveStream()) {
                            playVideo(currentVideo);
                            return;
                        }
                        binding.btnPlay.setText(Html.fromHtml(getString(R.string.icon_pause_outline)));
                        binding.videoView.start();
                        scheduleHideControls();
                    }
                } else {
                    playVideo(currentVideo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_expand) { // Portrait - Landscape
            try {
                // The button forces an orientation; onConfigurationChanged then lays out the
                // video, and scheduleOrientationLock later hands control back to the sensor.
                if (isPortrait) {
                    isPortrait = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isPortrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.btn_next)
            skipVideo(1);
        else if (id == R.id.btn_prev)
            skipVideo(-1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    @Override
    protected void onDestroy() {
        try {
            binding.recyclerView.setAdapter(null);
            if (videoList != null) {
                videoList.clear();
                videoList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        orientationHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        hideControlsHandler.removeCallbacksAndMessages(null);

        try {
            binding.videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
            // Only a running video is paused and flagged for onResumeRefresh; userPaused is left
            // as it is.
            if (binding.videoView.isPlaying()) {
                shouldResumePlayback = true;
                binding.videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy of the list and the index are saved under the same keys as the intent extras; an
        // empty or released list saves nothing.
        if (videoList != null && videoList.size() > 0) {
            outState.putParcelableArrayList("list_model", (ArrayList) videoList.clone());
            outState.putInt("currentIndex", currentIndex);
        }
    }

    /**
     * Wraps at both ends: with 5 entries, index 4 plus 1 becomes 0, and index 0 minus 1 becomes 4.
     * A null or empty list does nothing.
     */
    public void skipVideo(int nextStep) {
        try {
            int itemCount = videoList != null ? videoList.size() : 0;
            if (itemCount > 0) {
                currentIndex += nextStep;
                if (currentIndex < 0)
                    currentIndex = itemCount - 1;
                if (currentIndex >= itemCount)
                    currentIndex = 0;
                playVideo(videoList.get(currentIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected VideoPlayerBinding createBinding() {
        return VideoPlayerBinding.inflate(getLayoutInflater());
    }
}
