/*
 * Holds every view of the single-radio player, so callers reach them without lookups: the
 * background and artwork, a loading indicator, three texts, the equalizer, the play button, the
 * volume seek bar with a down icon and an up icon, and a row of link buttons. Every link button
 * except btnShare comes as a pair, the FrameLayout field and the ImageView field sharing a name,
 * so visibility and clicks can be set on either. The constructor resolves all fields by id from
 * one root, and inflate builds that root detached through DataBindingUtil.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tv.shamshad.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binding of item_single_radio_detail: the single-radio player.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/item_single_radio_detail_0".
 */
public class SingleRadioDetailBinding extends ViewDataBinding {
    public final View layoutBackground;
    public final ImageView imgArtwork;
    /**
     * ContentLoadingProgressBar waits briefly before show() takes effect, and hide() waits until
     * the bar has been visible for a minimum time, so a short load does not make it flash.
     */
    public final ContentLoadingProgressBar progressLoading;
    public final TextView tvTitle;
    public final TextView tvInfo;
    public final TextView tvSleepTimer;
    public final EqualizerView equalizer;
    public final FloatingActionButton fbPlay;
    public final ImageView imgVolumeDown;
    public final IndicatorSeekBar seekbarVolume;
    public final ImageView imgVolumeUp;
    /**
     * The seven frame fields match seven of the eight buttons below by name; btnShare has no frame
     * field.
     */
    public final FrameLayout layoutFacebook;
    public final FrameLayout layoutTwitter;
    public final FrameLayout layoutWebsite;
    public final FrameLayout layoutInstagram;
    public final FrameLayout layoutWhatsApp;
    public final FrameLayout layoutTv;
    public final FrameLayout layoutHistory;
    public final ImageView btnFacebook;
    public final ImageView btnTwitter;
    public final ImageView btnWebsite;
    public final ImageView btnInstagram;
    public final ImageView btnWhatsApp;
    public final ImageView btnShare;
    public final ImageView btnTv;
    public final ImageView btnHistory;

    /**
     * Each id is looked up once under root, in field order. An id absent from the inflated tree
     * leaves that field null, with no error.
     */
    public SingleRadioDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutBackground = root.findViewById(R.id.layout_background);
        imgArtwork = root.findViewById(R.id.img_artwork);
        progressLoading = root.findViewById(R.id.progress_loading);
        tvTitle = root.findViewById(R.id.tv_title);
        tvInfo = root.findViewById(R.id.tv_info);
        tvSleepTimer = root.findViewById(R.id.tv_sleep_timer);
        equalizer = root.findViewById(R.id.equalizer);
        fbPlay = root.findViewById(R.id.fb_play);
        imgVolumeDown = root.findViewById(R.id.img_volume_down);
        seekbarVolume = root.findViewById(R.id.seekbar_volume);
        imgVolumeUp = root.findViewById(R.id.img_volume_up);
        layoutFacebook = root.findViewById(R.id.layout_facebook);
        layoutTwitter = root.findViewById(R.id.layout_twitter);
        layoutWebsite = root.findViewById(R.id.layout_website);
        layoutInstagram = root.findViewById(R.id.layout_instagram);
        layoutWhatsApp = root.findViewById(R.id.layout_whats_app);
        layoutTv = root.findViewById(R.id.layout_tv);
        layoutHistory = root.findViewById(R.id.layout_history);
        btnFacebook = root.findViewById(R.id.btn_facebook);
        btnTwitter = root.findViewById(R.id.btn_twitter);
        btnWebsite = root.findViewById(R.id.btn_website);
        btnInstagram = root.findViewById(R.id.btn_instagram);
        btnWhatsApp = root.findViewById(R.id.btn_whats_app);
        btnShare = root.findViewById(R.id.btn_share);
        btnTv = root.findViewById(R.id.btn_tv);
        btnHistory = root.findViewById(R.id.btn_history);
    }

    /**
     * The root comes back unattached, so the caller decides where it goes.
     */
    public static SingleRadioDetailBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_single_radio_detail, null, false);
    }
}
