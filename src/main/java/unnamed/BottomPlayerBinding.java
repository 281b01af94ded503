/*
 * View holder for the bottom player layout. It finds each child view by id once in the constructor
 * and builds directly from a root view without a data-binding mapper.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.tv.shamshad.R;

/**
 * Binding of layout_bottom_player: the bottom-sheet player (its root carries a YPYBottomSheetBehavior).
 * Built by bind(View) from the layout's root; the layout is not data-bound. The mini bar's views are
 * looked up under layout_small_control, as the expanded player (FragmentDragDrop) uses the same ids.
 */
public class BottomPlayerBinding extends ViewDataBinding {
    public final RelativeLayout layoutSmallControl;
    public final ImageView imgSong;
    public final TextView tvName;
    public final TextView tvInfo;
    public final ImageView btnSmallPrev;
    public final ImageView btnSmallPlay;
    public final ImageView btnSmallNext;
    public final ProgressBar progressLoading;
    public final FrameLayout layoutDragDrop;

    public BottomPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutSmallControl = root.findViewById(R.id.layout_small_control);
        imgSong = root.findViewById(R.id.img_song);
        tvName = root.findViewById(R.id.tv_name);
        // tv_info is looked up under the mini bar because the expanded player repeats that id; a
        // search from the root could return the wrong view.
        tvInfo = layoutSmallControl.findViewById(R.id.tv_info);
        btnSmallPrev = root.findViewById(R.id.btn_small_prev);
        btnSmallPlay = root.findViewById(R.id.btn_small_play);
        btnSmallNext = root.findViewById(R.id.btn_small_next);
        // Scoped to the mini bar for the same reason as tv_info.
        progressLoading = layoutSmallControl.findViewById(R.id.progress_loading);
        layoutDragDrop = root.findViewById(R.id.layout_drag_drop);
    }

    public static BottomPlayerBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller must attach the root view.
        return bind(inflater.inflate(R.layout.layout_bottom_player, null, false));
    }

    public static BottomPlayerBinding bind(View root) {
        // No binding component is passed, since the layout is not data-bound.
        return new BottomPlayerBinding(null, root);
    }
}
