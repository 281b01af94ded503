/*
 * View holder for the single-radio content layout. It fetches the background, overlay and
 * containers by id, and binds the included player view as its own item_single_radio_detail
 * binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tv.shamshad.R;

/**
 * Binding of content_single_radio: the single-radio screen's content.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/content_single_radio_0".
 */
public class ContentSingleRadioBinding extends ViewDataBinding {
    public final ImageView imgBackground;
    public final View layoutBgOverlay;
    public final SingleRadioDetailBinding player;
    public final FrameLayout layoutContainer;
    public final FrameLayout layoutBottom;

    public ContentSingleRadioBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        imgBackground = root.findViewById(R.id.img_background);
        layoutBgOverlay = root.findViewById(R.id.layout_bg_overlay);
        // The player view is bound on its own against item_single_radio_detail, so its child views
        // are reached through player.
        player = DataBindingUtil.bind(root.findViewById(R.id.player), R.layout.item_single_radio_detail);
        layoutContainer = root.findViewById(R.id.layout_container);
        layoutBottom = root.findViewById(R.id.layout_bottom);
    }

    public static ContentSingleRadioBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the root.
        return DataBindingUtil.inflate(inflater, R.layout.content_single_radio, null, false);
    }
}
