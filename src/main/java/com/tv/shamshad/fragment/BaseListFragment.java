/*
 * Runs every list screen. The arguments bundle picks a data type and options, startLoad fetches a
 * page through DataManager on the app executor, and showRows applies it on the main thread to
 * listModels, which the adapter draws. A first page replaces the rows, and a next page appends at
 * offset listModels.size(). Each load takes a new loadId and results of older loads are dropped,
 * so only the latest request changes the list. Subclasses supply the tap action and may add a
 * second line, a picture, a favourite button and per-page preparation.
 */
package com.tv.shamshad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.shamshad.R;
import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.ypylibs.fragment.YPYFragment;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;
import com.tv.shamshad.ypylibs.model.AbstractModel;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.DataManager;
import unnamed.RecyclerviewBinding;

/**
 * A list screen on fragment_recyclerview: loads its type through DataManager on the executor and
 * shows the rows on the main thread. Reads the Bundle keys the screens pass: type, read_cache,
 * allow_more, allow_refresh, cache_when_no_data, allow_show_no_data, search_data, cat_id,
 * playlist_id, name_screen.
 */
public abstract class BaseListFragment<T extends AbstractModel> extends YPYFragment {
    protected RecyclerviewBinding viewBinding;
    /**
     * Changed only by showRows on the main thread and read directly by the adapter, so every
     * change must be followed by a notify call.
     */
    protected final ArrayList<T> listModels = new ArrayList<>();
    protected ModelAdapter adapter;
    protected int type;
    protected String query;
    private long parentId;
    private boolean readCache, allowMore, allowRefresh, cacheWhenNoData, showNoData;
    /**
     * loading blocks a second request while one is in flight. loaded turns true with the first
     * network result and, unlike the view, survives onDestroyView. hasMore lets the scroll
     * listener fetch another page.
     */
    private boolean loading, loaded, hasMore;
    /**
     * Incremented by every new load and by view destruction; a result posted under any other id is
     * ignored.
     */
    private int loadId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A tap on a row. */
    protected abstract void onItemClick(T model, int position);

    /** The row's second line. */
    protected String getInfo(T model) {
        return null;
    }

    /** Binds the row's picture; by default the model's artwork under the endpoint. */
    protected void bindImage(ImageView imageView, T model) {
        DataManager dataManager = DataManager.getInstance(imageView.getContext());
        ConfigureModel configure = dataManager.getConfigureModel();
        String url = model.getArtWork(configure != null ? configure.getUrlEndPoint() : null);
        GlideImageLoader.displayImage(imageView.getContext(), imageView, url, R.drawable.ic_rect_img_default);
    }

    /** Rows with a favourite button override this and onFavoriteClick. */
    protected boolean hasFavoriteButton() {
        return false;
    }

    protected void onFavoriteClick(T model, int position) {
    }

    /** Runs on the worker thread on each loaded page before it is shown. */
    protected void prepareRows(ArrayList<T> rows) {
    }

    @Nullable
    protected XRadioFragmentActivity<?> getScreen() {
        return getActivity() instanceof XRadioFragmentActivity ? (XRadioFragmentActivity<?>) getActivity() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = RecyclerviewBinding.inflate(inflater);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every option takes its default: type 0, no cache, no paging, no
        // refresh, with the empty-state label allowed.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        type = args.getInt("type");
        query = args.getString("search_data");
        // cat_id wins over playlist_id; with neither key the parent id is 0.
        parentId = args.getLong("cat_id", args.getLong("playlist_id", 0));
        readCache = args.getBoolean("read_cache");
        allowMore = args.getBoolean("allow_more");
        allowRefresh = args.getBoolean("allow_refresh");
        cacheWhenNoData = args.getBoolean("cache_when_no_data");
        showNoData = args.getBoolean("allow_show_no_data", true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        viewBinding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ModelAdapter();
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fetches the next page once the last row is on screen. With 20 rows, last visible
                // position 19 calls startLoad(true), and loading keeps later scroll events from
                // starting another load.
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= listModels.size() - 1) {
                    startLoad(true);
                }
            }
        });
        viewBinding.swipeRefresh.setEnabled(allowRefresh);
        // A pull reloads from the first page; showRows stops the spinner.
        viewBinding.swipeRefresh.setOnRefreshListener(() -> startLoad(false));
        viewBinding.tvNoResult.setText(R.string.info_no_data);
        viewBinding.tvNoResult.setVisibility(View.GONE);
        viewBinding.progressBar.setVisibility(View.GONE);
    }

    /** Tabs load when first resumed (the pager resumes only the current tab); others at once. */
    @Override
    public void onResume() {
        super.onResume();
        // A view whose load was cut off by onDestroyView still has loaded false and loads again
        // here; a view that already loaded keeps its rows.
        if (!loaded && !loading) startLoad(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Invalidates any load in flight, so its posted result meets a different id and a null
        // binding and does nothing.
        loadId++;
        loading = false;
        viewBinding = null;
    }

    @Override
    public void refreshData() {
        if (viewBinding != null && !loading) startLoad(false);
    }

    @Override
    public void startSearch(String newQuery) {
        query = newQuery;
        // Writing the query back into the arguments keeps it for a recreated view, which reads
        // search_data again.
        if (getArguments() != null) getArguments().putString("search_data", newQuery);
        if (viewBinding != null) {
            // loading is cleared so a new search starts even while an older load runs; the older
            // result is then dropped by its stale id.
            loading = false;
            startLoad(false);
        }
    }

    /** Loads the first page again (more = false) or the next page (more = true). */
    @SuppressWarnings("unchecked")
    protected void startLoad(boolean more) {
        if (viewBinding == null) return;
        loading = true;
        final int id = ++loadId;
        // A next page starts after the rows already shown; a first page always starts at 0.
        final int offset = more ? listModels.size() : 0;
        // The cache is read only for the very first fill of the list, never for paging or later
        // refreshes.
        final boolean useCache = !more && readCache && !loaded;
        final DataManager dataManager = DataManager.getInstance(requireContext());
        // The centre progress bar shows only for a first page on an empty list, since a pull
        // refresh already shows its own spinner.
        if (!more && listModels.isEmpty() && !viewBinding.swipeRefresh.isRefreshing()) {
            viewBinding.progressBar.setVisibility(View.VISIBLE);
            viewBinding.tvNoResult.setVisibility(View.GONE);
        }
        AppExecutors.getInstance().getExecutor().execute(() -> {
            if (useCache) {
                ArrayList<T> cached = (ArrayList<T>) dataManager.readCache(type);
                if (cached != null && cached.size() > 0) {
                    prepareRows(cached);
                    // Cached rows are shown first under the same id with fromCache true, which
                    // leaves loading set. The network result that follows replaces them, or leaves
                    // them if it is null.
                    mainHandler.post(() -> showRows(id, cached, false, true));
                }
            }
            ArrayList<T> list = (ArrayList<T>) dataManager.loadListData(type, offset, query, parentId, cacheWhenNoData);
            if (list != null) prepareRows(list);
            // A null list is still posted, so showRows ends the load and stops the spinners.
            mainHandler.post(() -> showRows(id, list, more, false));
        });
    }

    private void showRows(int id, ArrayList<T> list, boolean more, boolean fromCache) {
        // Drops results of an older load or of a destroyed view.
        if (id != loadId || viewBinding == null) return;
        if (!fromCache) {
            loading = false;
            loaded = true;
            viewBinding.progressBar.setVisibility(View.GONE);
            viewBinding.swipeRefresh.setRefreshing(false);
            // Only a full page keeps paging on: a page shorter than DataManager.PAGE_SIZE, or a
            // failed load, ends it.
            hasMore = allowMore && list != null && list.size() >= DataManager.PAGE_SIZE;
        }
        if (list != null) {
            // A null list changes nothing, so a failed refresh keeps the old rows.
            if (!more) listModels.clear();
            listModels.addAll(list);
            adapter.notifyDataSetChanged();
        }
        boolean empty = listModels.isEmpty();
        // The empty label waits for the network result, so a cached pass never shows it.
        viewBinding.tvNoResult.setVisibility(empty && showNoData && !fromCache ? View.VISIBLE : View.GONE);
    }

    /** The one row adapter of the list screens (item_list_model). */
    protected class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_model, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            T model = listModels.get(position);
            holder.tvName.setText(model.getName());
            String info = getInfo(model);
            holder.tvInfo.setText(info);
            holder.tvInfo.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
            bindImage(holder.imgItem, model);
            holder.btnFavorite.setVisibility(hasFavoriteButton() ? View.VISIBLE : View.GONE);
            holder.btnFavorite.setImageResource(model.isFavorite() ? R.drawable.bg_favorite_on : R.drawable.bg_favorite_off);
            // The position is read at tap time, not bind time, so it stays right after rows move.
            holder.itemView.setOnClickListener(v -> onItemClick(model, holder.getBindingAdapterPosition()));
            holder.btnFavorite.setOnClickListener(v -> onFavoriteClick(model, holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return listModels.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            final ImageView imgItem, btnFavorite;
            final TextView tvName, tvInfo;

            Holder(View view) {
                super(view);
                imgItem = view.findViewById(R.id.img_item);
                btnFavorite = view.findViewById(R.id.btn_item_favorite);
                tvName = view.findViewById(R.id.tv_item_name);
                tvInfo = view.findViewById(R.id.tv_item_info);
            }
        }
    }
}
