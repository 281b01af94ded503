/*
 * Holds the web screen's views: a nested toolbar binding, the WebView and a progress bar. The
 * toolbar view is bound to item_toolbar in the constructor, so its views are reached through
 * myToolbar rather than through fields of this class.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.tv.shamshad.R;

/**
 * Binding of activity_show_url: the web page screen.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/activity_show_url_0".
 */
public class ShowUrlBinding extends ActivityBinding {
    public final ToolbarBinding myToolbar;
    public final WebView webView;
    public final ProgressBar progressBar;

    public ShowUrlBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        myToolbar = DataBindingUtil.bind(root.findViewById(R.id.my_toolbar), R.layout.item_toolbar);
        webView = root.findViewById(R.id.web_view);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    /**
     * Inflated detached, so the caller attaches getRoot().
     */
    public static ShowUrlBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_show_url, null, false);
    }
}
