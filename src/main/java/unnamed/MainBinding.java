/*
 * Wraps the drawer screen: the drawer, its navigation menu and a nested binding over the content
 * area. The constructor binds the content view to the content_multi_radio layout through
 * DataBindingUtil, so the content's views are reached through that binding's fields, not through
 * this class.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.tv.shamshad.R;

/**
 * Binding of activity_multi_radio: the multi-radio screen (drawer around content_multi_radio).
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_multi_radio_0".
 */
public class MainBinding extends ActivityBinding {
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final ContentMultiRadioBinding content;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        navigationView = root.findViewById(R.id.navigation_view);
        content = DataBindingUtil.bind(root.findViewById(R.id.content), R.layout.content_multi_radio);
    }

    /**
     * Inflated detached; the drawer root is what the caller places on screen.
     */
    public static MainBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_multi_radio, null, false);
    }
}
