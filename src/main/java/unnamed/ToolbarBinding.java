/*
 * Binds the toolbar layout, whose root view is itself the toolbar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tv.shamshad.R;

/**
 * Binding of item_toolbar: the toolbar.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/item_toolbar_0".
 */
public class ToolbarBinding extends ViewDataBinding {
    public final Toolbar myToolbar;

    public ToolbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root is cast rather than searched, because the layout's top view is the Toolbar; any
        // other root type throws ClassCastException here.
        myToolbar = (Toolbar) root;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_toolbar, null, false);
    }
}
