package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry here): the base of
 * every binding, holding the layout's root view.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
