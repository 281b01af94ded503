/*
 * Keeps a hand-managed stack of fragments over each screen's tabs: addFragment and
 * addFragmentAfter commit at once and append to listFragments, popFragment removes the top and
 * reshows the one beneath, and the stack's tags are saved and read back so its order survives
 * recreation. Back presses ask isBackConsumedByFragment, then pop, and screenOverTabs tells the
 * screen when the tabs return. The other helpers serve subclasses: toolbar and title, a search
 * view, one progress dialog, a main-thread network callback, the theme gradient and RecyclerView
 * layouts. onDestroy always drops the dialog and callback; onDestroyData runs only when finishing.
 */
package com.tv.shamshad.ypylibs.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tv.shamshad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PlayerPrefs;
import unnamed.SearchListener;

/**
 * The base of the app's screens: a stack of fragments added over the tabs in a container, back
 * handling, the action bar from R.id.my_toolbar, the search view, toasts and dialogs, the network
 * callback, and small view helpers.
 */
public class YPYFragmentActivity extends AppCompatActivity {
    /**
     * Bundle key of the stacked fragments' tags, written by onSaveInstanceState and read by
     * restoreSavedState.
     */
    private static final String KEY_STACK_TAGS = "ypy_stack_tags";

    /** Told on the main thread when the default network comes or goes. */
    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }

    /** The fragments added over the tabs, oldest first (safe to walk from a worker thread). */
    public List<Fragment> listFragments = new CopyOnWriteArrayList<>();
    public SearchView searchView;
    /**
     * White back arrow built by initActivity; null until it runs.
     */
    public Drawable backDrawable;
    protected Toolbar toolbar;
    private MenuItem searchItem;
    private MaterialDialog progressDialog;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set when a fragment is stacked or a non-empty stack is restored; cleared only by a back
     * press that finds nothing to pop.
     */
    private boolean screenOverTabs;

    public void initActivity() {
        backDrawable = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (backDrawable != null) {
            // mutate gives this drawable its own state, so the white tint does not carry over to
            // other uses of the same resource.
            backDrawable = backDrawable.mutate();
            backDrawable.setTint(Color.WHITE);
        }
    }

    /** Rebuilds the stack from the fragments the framework restored. */
    public void restoreSavedState(Bundle savedInstanceState) {
        // The FragmentManager restores the fragments themselves; this only rebuilds the list order
        // by tag. A tag whose fragment is gone is skipped, and two entries with one tag both
        // resolve to the same fragment.
        ArrayList<String> tags = savedInstanceState != null ? savedInstanceState.getStringArrayList(KEY_STACK_TAGS) : null;
        if (tags != null) {
            for (String tag : tags) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) listFragments.add(fragment);
            }
            // Set only when tags were saved: false if none of their fragments came back.
            screenOverTabs = listFragments.size() > 0;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> tags = new ArrayList<>();
        // Tags go in oldest-first order, matching listFragments, so the restore rebuilds the same
        // stack.
        for (Fragment fragment : listFragments) tags.add(fragment.getTag());
        outState.putStringArrayList(KEY_STACK_TAGS, tags);
    }

    /** Called once the screen's content is set up; applies the RTL hook on right-to-left locales. */
    public void onSetupDone() {
        // The direction comes from the default locale, not from the view tree, so a layout forced
        // to LTR still gets the hook on an RTL locale.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            applyPlayerLayout();
        }
    }

    /** RTL hook: screens mirror their player views here. */
    public void applyPlayerLayout() {
    }

    //////////////////////////////////////// fragments ////////////////////////////////////////

    private Fragment createFragment(String className, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        // FragmentFactory builds the fragment from its class name, so the class needs a public
        // no-argument constructor.
        Fragment fragment = manager.getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(args);
        return fragment;
    }

    /** Adds a fragment into containerId and stacks it; transition is a FragmentTransaction transit, 0 for none. */
    public void addFragment(String tag, int containerId, String className, int transition, Bundle args) {
        Fragment fragment = createFragment(className, args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transition != 0) transaction.setTransition(transition);
        // The fragment below is not hidden; both stay in the container and the newer one draws on
        // top.
        transaction.add(containerId, fragment, tag);
        // Commits synchronously, so the fragment is attached before it is stacked; allowing state
        // loss avoids an exception after onSaveInstanceState, but the change may then be missing
        // from the saved state.
        transaction.commitNowAllowingStateLoss();
        listFragments.add(fragment);
        screenOverTabs = true;
    }

    /** Hides the fragment tagged currentTag and stacks the new one over it; back returns to it. */
    public void addFragmentAfter(String tag, int containerId, String className, String currentTag, Bundle args) {
        Fragment fragment = createFragment(className, args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If currentTag is null or unknown nothing is hidden and the new fragment simply goes on
        // top.
        Fragment current = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (current != null) transaction.hide(current);
        transaction.add(containerId, fragment, tag);
        transaction.commitNowAllowingStateLoss();
        listFragments.add(fragment);
        screenOverTabs = true;
    }

    public String getCurrentFragmentTag() {
        return listFragments.size() > 0 ? listFragments.get(listFragments.size() - 1).getTag() : null;
    }

    /** Removes the top stacked fragment and shows the one beneath; false when the stack is empty. */
    public boolean popFragment() {
        if (listFragments.size() == 0) return false;
        // The list entry is dropped before the transaction, so getCurrentFragmentTag already
        // reports the new top.
        Fragment top = listFragments.remove(listFragments.size() - 1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(top);
        // Reshowing the new top undoes the hide from addFragmentAfter; on a fragment that was
        // never hidden it has no effect.
        if (listFragments.size() > 0) transaction.show(listFragments.get(listFragments.size() - 1));
        transaction.commitNowAllowingStateLoss();
        return true;
    }

    /** True while a search or detail screen stands over the tabs (until a back press finds the stack empty). */
    public boolean canNavigateBack() {
        return screenOverTabs;
    }

    public boolean isBackConsumedByFragment() {
        return false;
    }

    /**
     * True when a fragment consumed the press. Otherwise pops the stack (if any) and returns false,
     * so the screen can put its tabs back when canNavigateBack() and the stack is empty.
     */
    public boolean handleBackPress() {
        if (isBackConsumedByFragment()) return true;
        // With two stacked fragments: the first press pops to one and returns false, the second
        // pops to none and still leaves screenOverTabs true, the third finds the stack empty,
        // clears the flag and returns false.
        if (!popFragment()) screenOverTabs = false;
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow goes through the same back path as the hardware key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //////////////////////////////////////// action bar ////////////////////////////////////////

    public void setToolbar(Toolbar newToolbar) {
        // Null or the already installed toolbar is ignored, so setSupportActionBar is not called
        // again for it.
        if (newToolbar != null && newToolbar != toolbar) {
            toolbar = newToolbar;
            setSupportActionBar(newToolbar);
        }
    }

    /** Installs R.id.my_toolbar (when the screen has one) with the home button on or off. */
    public void setupToolbar(boolean homeEnabled) {
        if (toolbar == null) {
            // Looked up only while no toolbar is installed; a view with that id that is not a
            // Toolbar is ignored, and then the home button is left unchanged.
            View view = findViewById(R.id.my_toolbar);
            if (view instanceof Toolbar) setToolbar((Toolbar) view);
        }
        if (toolbar != null) setHomeEnabled(homeEnabled);
    }

    public void setUpActionBar() {
        setupToolbar(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    /** The action bar's style: its background colour and whether it shows home as up. */
    public void setActionBarStyle(int color, boolean homeAsUp) {
        // The colour reaches only a toolbar installed through setToolbar; the home flag applies to
        // whatever support action bar is set.
        if (toolbar != null) toolbar.setBackgroundColor(color);
        setHomeEnabled(homeAsUp);
    }

    public void setHomeEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the activity's own title is set instead.
        if (actionBar != null) actionBar.setTitle(title);
        else setTitle(title);
    }

    public void setActionBarTitle(int titleRes) {
        setActionBarTitle(getString(titleRes));
    }

    //////////////////////////////////////// search ////////////////////////////////////////

    /** Wires the SearchView action view of menu item itemId to the listener. */
    public void setupSearchView(Menu menu, int itemId, SearchListener listener) {
        searchItem = menu.findItem(itemId);
        if (searchItem == null || !(searchItem.getActionView() instanceof SearchView)) return;
        searchView = (SearchView) searchItem.getActionView();
        // One-element array so the lambdas can change it; shared by the click, close, expand and
        // collapse paths, it lets the listener hear one onSearchOpened and one onSearchClosed per
        // session even when both paths of a pair fire.
        final boolean[] open = {false};
        searchView.setOnSearchClickListener(v -> {
            if (!open[0] && listener != null) listener.onSearchOpened();
            open[0] = true;
        });
        searchView.setOnCloseListener(() -> {
            if (open[0] && listener != null) listener.onSearchClosed();
            open[0] = false;
            // Returning false lets the SearchView run its default close handling.
            return false;
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (!open[0] && listener != null) listener.onSearchOpened();
                open[0] = true;
                // Returning true lets the item expand; the collapse handler likewise allows the
                // collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (open[0] && listener != null) listener.onSearchClosed();
                open[0] = false;
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (listener != null) listener.onQueryTextSubmit(query);
                // Returning true marks the query handled, so the SearchView skips its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (listener != null) listener.onQueryTextChange(newText);
                return true;
            }
        });
    }

    /** Hides the keyboard and collapses an open search view. */
    public void closeSearch() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; with no focus nothing is
        // hidden.
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (searchView != null && !searchView.isIconified()) {
            searchView.clearFocus();
            // When the search view is the item's expanded action view, collapsing the item closes
            // it and fires the collapse listener; otherwise it is iconified directly.
            if (searchItem != null && searchItem.isActionViewExpanded()) searchItem.collapseActionView();
            else searchView.setIconified(true);
        }
    }

    //////////////////////////////////////// messages and dialogs ////////////////////////////////////////

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** A dialog builder with the title and button texts given; 0 leaves one out. */
    public MaterialDialog.Builder createDialogBuilder(int titleRes, int positiveRes, int negativeRes) {
        // Every dialog uses the light theme; a 0 resource leaves that part unset.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(Theme.LIGHT);
        if (titleRes != 0) builder.title(titleRes);
        if (positiveRes != 0) builder.positiveText(positiveRes);
        if (negativeRes != 0) builder.negativeText(negativeRes);
        return builder;
    }

    public void showProgressDialog() {
        // Only one progress dialog at a time: a call while one shows does nothing.
        if (progressDialog != null && progressDialog.isShowing()) return;
        // Indeterminate and not cancellable, so only dismissProgressDialog closes it.
        progressDialog = createDialogBuilder(0, 0, 0).content(R.string.info_loading)
                .progress(true, 0).cancelable(false).build();
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next show builds a new dialog and a second dismiss does nothing.
            progressDialog = null;
        }
    }

    //////////////////////////////////////// network ////////////////////////////////////////

    /** Tells the listener, on the main thread, each time the default network is gained or lost. */
    public void registerNetworkCallback(NetworkListener listener) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers once: a second call while a callback is registered is ignored, even with
        // another listener, until the callback is unregistered.
        if (manager == null || listener == null || networkCallback != null) return;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Seeded from the active network so a matching first callback is swallowed; e.g. when
        // already connected, the onAvailable that arrives right after registering changes nothing
        // and the listener is not told.
        final boolean[] connected = {info != null && info.isConnected()};
        Handler handler = new Handler(Looper.getMainLooper());
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                post(true);
            }

            @Override
            public void onLost(@NonNull Network network) {
                post(false);
            }

            private void post(boolean state) {
                // Moves to the main looper, since the callback is not delivered on the main
                // thread.
                handler.post(() -> {
                    // The null check drops events still queued after unregisterNetworkCallback
                    // cleared the field.
                    if (connected[0] != state && networkCallback != null) {
                        connected[0] = state;
                        listener.onNetworkChanged(state);
                    }
                });
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    private void unregisterNetworkCallback() {
        if (networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                if (manager != null) manager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when unregistering throws, so a later registerNetworkCallback can
            // register afresh.
            networkCallback = null;
        }
    }

    //////////////////////////////////////// window and views ////////////////////////////////////////

    /** Before content: with drawSystemBars the window paints the status bar itself, in the screen's colour. */
    public void setupWindow(boolean drawSystemBars) {
        if (drawSystemBars) {
            // This flag lets setStatusBarColor take effect; the colour set here is always black.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /** Paints the view with the theme's gradient (PlayerPrefs' start and end colours), when one is set. */
    public void setUpBackground(View layoutBg) {
        if (layoutBg == null) return;
        int start = resolveColor(PlayerPrefs.getStartColor(this));
        int end = resolveColor(PlayerPrefs.getEndColor(this));
        // Both 0 (unset or unparsable) keeps the current background. Only a start of "#FF0000"
        // gives red fading to transparent, since 0 is a transparent colour; "#00000000" also reads
        // as 0 and counts as unset.
        if (start != 0 || end != 0) {
            GradientDrawable drawable = createGradientDrawable(start, GradientDrawable.LINEAR_GRADIENT, end);
            // Overrides createGradientDrawable's left-to-right orientation.
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            layoutBg.setBackground(drawable);
        }
    }

    /** The banner's place: no ad SDK is used, so it stays hidden. */
    public void setUpLayoutBanner(View layoutBanner) {
        if (layoutBanner != null) layoutBanner.setVisibility(View.GONE);
    }

    /** "#RRGGBB" (or "#AARRGGBB") to a colour; 0 when empty or not a colour. */
    public int resolveColor(String color) {
        if (TextUtils.isEmpty(color)) return 0;
        try {
            // Trimmed so " #112233 " parses; Color.parseColor also takes some colour names, and
            // any other bad text throws and returns 0.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A left-to-right gradient of the given GradientDrawable type (0 = linear). */
    public GradientDrawable createGradientDrawable(int startColor, int gradientType, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        drawable.setGradientType(gradientType);
        return drawable;
    }

    public int getScreenWidth() {
        // Pixels of the current display metrics, so the value changes with rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public Drawable getResDrawable(int resId) {
        return ContextCompat.getDrawable(this, resId);
    }

    public void setUpRecyclerViewAsListView(RecyclerView recyclerView, Drawable divider) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        addDivider(recyclerView, divider, DividerItemDecoration.VERTICAL);
    }

    /** A grid of spanCount columns; divider goes between rows, columnDivider (nullable) between columns. */
    public void setUpRecyclerViewAsGridView(RecyclerView recyclerView, int spanCount, Drawable divider, Drawable columnDivider) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        addDivider(recyclerView, divider, DividerItemDecoration.VERTICAL);
        addDivider(recyclerView, columnDivider, DividerItemDecoration.HORIZONTAL);
    }

    private void addDivider(RecyclerView recyclerView, Drawable divider, int orientation) {
        // A null drawable adds no decoration, leaving that direction without dividers.
        if (divider != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this, orientation);
            decoration.setDrawable(divider);
            recyclerView.addItemDecoration(decoration);
        }
    }

    //////////////////////////////////////// teardown ////////////////////////////////////////

    /**
     * Called when the screen is left for good (finishing); screens stop their player here, super
     * last. The app's data is released only when the task's root screen goes.
     */
    public void onDestroyData() {
        // Only the task's root screen calls releaseResources, which subclasses may extend.
        if (isTaskRoot()) releaseResources();
    }

    public void releaseResources() {
        dismissProgressDialog();
        unregisterNetworkCallback();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, finishing or not, so a recreated screen leaves no dialog window
        // or network callback behind; repeating either call does nothing, since each nulls its
        // field.
        dismissProgressDialog();
        unregisterNetworkCallback();
        if (isFinishing()) onDestroyData();
        super.onDestroy();
    }
}
