/*
 * View holder for the multi-radio content layout. It fetches the app bar, toolbar, tabs, pager and
 * container by id, and wraps the bottom_sheet view in a BottomPlayerBinding so the mini player's
 * views are reachable from here.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.R;

/**
 * Binding of content_multi_radio: the multi-radio screen's content: tabs, pager, detail container and bottom-sheet player.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/content_multi_radio_0".
 */
public class ContentMultiRadioBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final YPYViewPager viewPager;
    public final FrameLayout fragmentContainer;
    public final BottomPlayerBinding bottomSheet;

    public ContentMultiRadioBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        appBar = root.findViewById(R.id.app_bar);
        // The toolbar's id is my_toolbar, not toolbar.
        toolbar = root.findViewById(R.id.my_toolbar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        fragmentContainer = root.findViewById(R.id.fragment_container);
        // The included bottom_sheet view is the root of the bottom player layout, so bind() looks
        // up its children from that view.
        bottomSheet = BottomPlayerBinding.bind(root.findViewById(R.id.bottom_sheet));
    }

    public static ContentMultiRadioBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the root.
        return DataBindingUtil.inflate(inflater, R.layout.content_multi_radio, null, false);
    }
}
