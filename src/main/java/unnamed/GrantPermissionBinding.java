/*
 * Gives the permission screen a binding with no view fields: the constructor only passes the root
 * to ViewDataBinding, so any view has to be looked up from getRoot().
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tv.shamshad.R;

/**
 * Binding of activity_grant_permission: the permission screen.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_grant_permission_0".
 */
public class GrantPermissionBinding extends ViewDataBinding {

    public GrantPermissionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    /**
     * Inflated without a parent; the caller attaches or sets getRoot().
     */
    public static GrantPermissionBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_grant_permission, null, false);
    }
}
