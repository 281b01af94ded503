/*
 * Keeps the expanded player's views in step with the playback state held by SleepModeManager. Each
 * update method reads the current radio or flags from it and returns early once the view is gone,
 * so the activity can call them at any time. Volume goes straight to the music stream through
 * AudioManager. The transport and favourite buttons hand their work to the hosting
 * XRadioFragmentActivity.
 */
package com.tv.shamshad.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.tv.shamshad.R;
import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import unnamed.DataManager;
import unnamed.DragDropDetailBinding;
import unnamed.PlayerPrefs;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;

/**
 * The expanded player of the bottom sheet: the playing radio's title, info and artwork, its
 * controls, the sleep time left, a volume bar and the playing radio's favourite button. The
 * activity forwards the player's events to it; the buttons send the service actions through the
 * activity.
 */
public class FragmentDragDrop extends Fragment implements View.OnClickListener {
    private DragDropDetailBinding binding;
    private AudioManager audioManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_drag_drop_detail, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before onPlayerExpanded below, which reads the stream volume through it.
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        binding.btnPlay.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnFavorite.setOnClickListener(this);
        binding.seekbarVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The volume is written only when the thumb is released, not while dragging.
                // Progress maps to stream steps because syncVolume sets the bar's maximum to the
                // stream's.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
            }
        });
        updateTheme();
        // Starts with the sleep label hidden until the activity reports a time.
        updateSleepMode(0);
        // Runs last, so the bindings and the AudioManager it needs are ready.
        onPlayerExpanded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later calls from the activity see a null binding and return.
        binding = null;
    }

    private RadioModel getCurrentRadio() {
        return SleepModeManager.getInstance().getCurrentRadio();
    }

    private XRadioFragmentActivity<?> getRadioActivity() {
        return (XRadioFragmentActivity<?>) getActivity();
    }

    /**
     * Brings the whole panel in step with the player: volume, info, artwork and play state.
     */
    public void onPlayerExpanded() {
        if (binding == null)
            return;
        syncVolume();
        updateInfo(false);
        updateImage(null);
        SleepModeManager manager = SleepModeManager.getInstance();
        showLoading(manager.isLoading());
        // While loading, the play button stays hidden, so its icon is set only once loading is
        // over.
        if (!manager.isLoading())
            updatePlayState(manager.isPlaying());
    }

    /**
     * The stream's title and artist are shown when known; reset (a new radio) shows the radio's own
     * name and artist, since the stream's are of the previous one.
     */
    public void updateInfo(boolean reset) {
        if (binding == null)
            return;
        RadioModel radio = getCurrentRadio();
        binding.tvTitle.setSelected(true);
        if (radio == null) {
            binding.tvTitle.setText(R.string.title_unknown);
            binding.tvInfo.setText(R.string.title_unknown);
            // With nothing playing, the favourite button is hidden.
            updateFavorite(null);
            return;
        }
        StreamPlayer.StreamInfo info = reset ? null : SleepModeManager.getInstance().getStreamInfo();
        // Each field falls back on its own. A stream title with no stream artist shows that title
        // over the radio's artist info, and an empty artist shows the unknown text.
        String title = info != null && !TextUtils.isEmpty(info.title) ? info.title : radio.getName();
        String artist = info != null && !TextUtils.isEmpty(info.artist) ? info.artist : radio.getArtistInfo();
        binding.tvTitle.setText(title);
        binding.tvInfo.setText(TextUtils.isEmpty(artist) ? getString(R.string.title_unknown) : artist);
        updateFavorite(radio);
    }

    /**
     * An empty link shows the playing radio's own artwork, or the placeholder when there is none.
     */
    public void updateImage(String url) {
        if (binding == null)
            return;
        if (TextUtils.isEmpty(url)) {
            RadioModel radio = getCurrentRadio();
            // The artwork link is built from the configured endpoint, or from a null endpoint when
            // there is no configuration.
            ConfigureModel configure = DataManager.getInstance(requireContext()).getConfigureModel();
            url = radio != null ? radio.getArtWork(configure != null ? configure.getUrlEndPoint() : null) : null;
        }
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.displayImage(requireContext(), binding.imgArtwork, url, R.drawable.ic_big_rect_img_default);
        } else {
            binding.imgArtwork.setImageResource(R.drawable.ic_big_rect_img_default);
        }
    }

    public void updatePlayState(boolean isPlaying) {
        if (binding == null)
            return;
        binding.btnPlay.setVisibility(View.VISIBLE);
        // Also makes the button visible again after showLoading(true), without touching the
        // progress bar.
        binding.btnPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
    }

    /**
     * The play button keeps its space while the progress shows in its place.
     */
    public void showLoading(boolean isLoading) {
        if (binding == null)
            return;
        binding.progressLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        binding.btnPlay.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    public void onLoadingFinished() {
        showLoading(false);
        // Reads the real play state, since loading can end without playback starting.
        updatePlayState(SleepModeManager.getInstance().isPlaying());
    }

    public void onPlaybackEnded() {
        showLoading(false);
        updatePlayState(false);
    }

    /**
     * The sleep time left in milliseconds; 0 hides the label and resets it.
     */
    public void updateSleepMode(long time) {
        if (binding == null)
            return;
        binding.tvSleepTimer.setVisibility(time > 0 ? View.VISIBLE : View.INVISIBLE);
        // The text resets to 00:00 when the time is 0 or the activity is gone, while only a
        // positive time makes the label visible.
        binding.tvSleepTimer.setText(time > 0 && getRadioActivity() != null ? getRadioActivity().formatDuration(time) : "00:00");
    }

    /**
     * The favourite-changed notice (id, isMusic, isFavourite): when it is about the playing radio,
     * its flag and the button follow.
     */
    public void onFavoriteChanged(long id, boolean isMusic, boolean isFavorite) {
        RadioModel radio = getCurrentRadio();
        // Both the id and the music flag must match, since a radio and a music file can share an
        // id. Updating the shared RadioModel's flag makes the next click toggle from the new
        // state.
        if (radio != null && radio.getId() == id && radio.isMusicFile() == isMusic) {
            radio.setFavorite(isFavorite);
            updateFavorite(radio);
        }
    }

    private void updateFavorite(RadioModel radio) {
        if (binding == null)
            return;
        // INVISIBLE keeps the button's space in the layout while no radio plays.
        binding.btnFavorite.setVisibility(radio != null ? View.VISIBLE : View.INVISIBLE);
        // A favourite shows the heart in full, any other radio a faded one.
        binding.btnFavorite.setAlpha(radio != null && radio.isFavorite() ? 1f : 0.4f);
    }

    /**
     * The background follows the theme's start and end colours; unreadable colours leave it as is.
     */
    public void updateTheme() {
        if (binding == null)
            return;
        try {
            int start = Color.parseColor(PlayerPrefs.getStartColor(requireContext()));
            int end = Color.parseColor(PlayerPrefs.getEndColor(requireContext()));
            binding.layoutBackground.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end}));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void syncVolume() {
        // Needs a live binding; every caller checks for one first.
        binding.seekbarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        binding.seekbarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void setVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamps into the stream's range: with a maximum of 15, 15 + 1 stays 15 and 0 - 1 stays 0.
        volume = Math.max(0, Math.min(max, volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The audio change applies even without a view; the bar is updated only when one exists.
        if (binding != null)
            binding.seekbarVolume.setProgress(volume);
    }

    public void increaseVolume() {
        // audioManager is null until onViewCreated has run, and then the key press does nothing.
        if (audioManager != null)
            setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
    }

    public void decreaseVolume() {
        if (audioManager != null)
            setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
    }

    @Override
    public void onClick(View view) {
        XRadioFragmentActivity<?> activity = getRadioActivity();
        if (activity == null)
            return;
        if (view == binding.btnPlay) {
            // Play, next and previous only send the service action; the shown state changes when
            // the activity forwards the player's events back.
            activity.sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        } else if (view == binding.btnNext) {
            activity.sendServiceAction(".action.ACTION_NEXT");
        } else if (view == binding.btnPrev) {
            activity.sendServiceAction(".action.ACTION_PREVIOUS");
        } else if (view == binding.btnFavorite) {
            RadioModel radio = getCurrentRadio();
            if (radio != null) {
                // -1 marks that the change does not come from a list row. The new state is only
                // requested here, and the button follows when onFavoriteChanged arrives.
                activity.setFavoriteAsync(radio, -1, !radio.isFavorite());
            }
        }
    }
}
