/*
 * Holds the list fragment's views: a pull-to-refresh wrapper, the list, an empty-result text and a
 * progress bar. The constructor finds each view once by id, and inflate creates a detached root
 * through DataBindingUtil, which then builds this binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.tv.shamshad.R;

/**
 * Binding of fragment_recyclerview: a list fragment.
 * Built by the app's DataBinderMapperImpl from the root tagged "layout/fragment_recyclerview_0".
 */
public class RecyclerviewBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    public final TextView tvNoResult;
    public final ProgressBar progressBar;

    public RecyclerviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        recyclerView = root.findViewById(R.id.recycler_view);
        tvNoResult = root.findViewById(R.id.tv_no_result);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    /**
     * With a null parent, the root's XML layout_width and layout_height are not turned into
     * LayoutParams; the container that later receives the root supplies them.
     */
    public static RecyclerviewBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_recyclerview, null, false);
    }
}
