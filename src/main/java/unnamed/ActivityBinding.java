/*
 * Shared base for screen bindings; it only passes the component and root to ViewDataBinding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The common base of the screens' bindings: the activity sets getRoot() as its content view.
 */
public abstract class ActivityBinding extends ViewDataBinding {

    protected ActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
