/*
 * Holds direct references to the full player's views, so callers can set artwork, texts, the sleep
 * timer, the buttons and the volume bar without repeated lookups. The constructor resolves every
 * view once by id from the root, and inflate goes through DataBindingUtil, which creates that root
 * and hands it to this binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tv.shamshad.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binding of fragment_drag_drop_detail: the full player of the bottom sheet.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/fragment_drag_drop_detail_0".
 */
public class DragDropDetailBinding extends ViewDataBinding {
    public final View layoutBackground;
    public final ImageView imgArtwork;
    public final TextView tvTitle;
    public final TextView tvInfo;
    public final TextView tvSleepTimer;
    public final ImageView btnFavorite;
    public final ImageView btnPrev;
    public final ImageView btnPlay;
    public final ProgressBar progressLoading;
    public final ImageView btnNext;
    public final IndicatorSeekBar seekbarVolume;

    /**
     * Each lookup searches the whole tree under root. An id that no view carries leaves its field
     * null, with no error.
     */
    public DragDropDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutBackground = root.findViewById(R.id.layout_background);
        imgArtwork = root.findViewById(R.id.img_artwork);
        tvTitle = root.findViewById(R.id.tv_title);
        tvInfo = root.findViewById(R.id.tv_info);
        tvSleepTimer = root.findViewById(R.id.tv_sleep_timer);
        btnFavorite = root.findViewById(R.id.btn_favorite);
        btnPrev = root.findViewById(R.id.btn_prev);
        btnPlay = root.findViewById(R.id.btn_play);
        progressLoading = root.findViewById(R.id.progress_loading);
        btnNext = root.findViewById(R.id.btn_next);
        seekbarVolume = root.findViewById(R.id.seekbar_volume);
    }

    /**
     * A null parent and attachToParent false leave the root unattached, so the caller must add
     * getRoot() to a container itself.
     */
    public static DragDropDetailBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_drag_drop_detail, null, false);
    }
}
