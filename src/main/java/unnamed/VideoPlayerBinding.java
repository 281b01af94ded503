/*
 * Binds the video player layout to typed fields: the video surface and its poster and thumbnail
 * images, a top bar with back, title, live tag and info, a centre bar with previous, play and
 * next, a bottom bar with the current time, seek bar, duration and expand button, a banner frame
 * and the list of videos. The constructor finds every view by id under the inflated root, and
 * inflate() builds the binding from the layout resource. The fields are final, so a binding always
 * refers to the views of the one root it was built from.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.tv.shamshad.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binding of activity_video_player: the video player.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_video_player_0".
 */
public class VideoPlayerBinding extends ActivityBinding {
    /**
     * The two RelativeLayouts are the whole screen and the video area; the LinearLayouts group the
     * top, centre and bottom controls.
     */
    public final RelativeLayout layoutRoot;
    public final RelativeLayout layoutVideo;
    public final VideoView videoView;
    public final ImageView imgPoster;
    public final ImageView imgThumbnail;
    public final ImageView imgFake;
    public final LinearLayout layoutTopControls;
    public final TextView btnBack;
    public final TextView tvTitle;
    public final TextView tvLive;
    public final TextView btnInfo;
    public final LinearLayout layoutCenterControls;
    public final TextView btnPrev;
    public final TextView btnPlay;
    public final TextView btnNext;
    public final LinearLayout layoutBottomControls;
    public final TextView tvCurrentTime;
    public final IndicatorSeekBar seekBar;
    public final TextView tvDuration;
    public final TextView btnExpand;
    public final FrameLayout layoutBanner;
    public final RecyclerView recyclerView;

    /**
     * Every field comes from a findViewById lookup under root, so an id missing from the layout
     * leaves that field null; the mapper test checks that none is.
     */
    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutRoot = root.findViewById(R.id.layout_root);
        layoutVideo = root.findViewById(R.id.layout_video);
        videoView = root.findViewById(R.id.video_view);
        imgPoster = root.findViewById(R.id.img_poster);
        imgThumbnail = root.findViewById(R.id.img_thumbnail);
        imgFake = root.findViewById(R.id.img_fake);
        layoutTopControls = root.findViewById(R.id.layout_top_controls);
        btnBack = root.findViewById(R.id.btn_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvLive = root.findViewById(R.id.tv_live);
        btnInfo = root.findViewById(R.id.btn_info);
        layoutCenterControls = root.findViewById(R.id.layout_center_controls);
        btnPrev = root.findViewById(R.id.btn_prev);
        btnPlay = root.findViewById(R.id.btn_play);
        btnNext = root.findViewById(R.id.btn_next);
        layoutBottomControls = root.findViewById(R.id.layout_bottom_controls);
        tvCurrentTime = root.findViewById(R.id.tv_current_time);
        seekBar = root.findViewById(R.id.seek_bar);
        tvDuration = root.findViewById(R.id.tv_duration);
        btnExpand = root.findViewById(R.id.btn_expand);
        layoutBanner = root.findViewById(R.id.layout_banner);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * No parent and no attach; the caller decides where the root view goes.
     */
    public static VideoPlayerBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_video_player, null, false);
    }
}
