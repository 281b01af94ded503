/*
 * Wraps the tabbed screen's views: a background image, the app bar, the tabs, the pager, a
 * container and the bottom player, whose views come from a nested binding. Unlike the sibling
 * bindings, it does not use DataBindingUtil. inflate inflates the layout plainly, and bind calls
 * the constructor with no binding component.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.R;

/**
 * Binding of activity_main: the multi-radio screen opened from the single-radio one.
 * Built by bind(View) from the layout's root; the layout is not data-bound.
 */
public class MainActivityBinding extends ActivityBinding {
    public final ImageView layoutBg;
    public final AppBarLayout appBar;
    public final TabLayout tabLayout;
    public final YPYViewPager viewPager;
    public final FrameLayout layoutContainer;
    public final BottomPlayerBinding layoutPlayer;

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutBg = root.findViewById(R.id.layout_bg);
        appBar = root.findViewById(R.id.app_bar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        layoutContainer = root.findViewById(R.id.layout_container);
        // The player's views are reached through this nested binding, built on the view with id
        // layout_player, not through fields of this class.
        layoutPlayer = BottomPlayerBinding.bind(root.findViewById(R.id.layout_player));
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static MainActivityBinding bind(View root) {
        return new MainActivityBinding(null, root);
    }
}
