/*
 * Holds the splash screen's two views, a background image and a progress bar, found by id once in
 * the constructor; inflate builds a detached root through DataBindingUtil.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.tv.shamshad.R;

/**
 * Binding of activity_splash: the splash screen.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_splash_0".
 */
public class SplashBinding extends ActivityBinding {
    public final ImageView layoutBackground;
    /**
     * show() on this bar takes effect after a short delay, and hide() waits out a minimum visible
     * time, so a quick start never flashes it.
     */
    public final ContentLoadingProgressBar progressBar;

    public SplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        layoutBackground = root.findViewById(R.id.layout_background);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_splash, null, false);
    }
}
