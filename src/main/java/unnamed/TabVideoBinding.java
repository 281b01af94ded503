/*
 * Binds the single-TV tab screen's layout to typed fields: the constructor looks up the app bar,
 * tab strip, swipe-controllable pager, container and background image under the inflated root, and
 * inflate() builds the whole binding from the layout resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.R;

/**
 * Binding of activity_single_tab_video: the single-TV tab screen.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_single_tab_video_0".
 */
public class TabVideoBinding extends ActivityBinding {
    public final AppBarLayout appBarLayout;
    public final TabLayout tabLayout;
    public final YPYViewPager viewPager;
    public final FrameLayout container;
    public final ImageView layoutBg;

    /**
     * Each field is a findViewById lookup under root, so the layout must hold every id for the
     * field to be non-null.
     */
    public TabVideoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        container = root.findViewById(R.id.container);
        layoutBg = root.findViewById(R.id.layout_bg);
    }

    /**
     * No parent and no attach: the caller adds the root view, for example as an activity's content
     * view.
     */
    public static TabVideoBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_single_tab_video, null, false);
    }
}
