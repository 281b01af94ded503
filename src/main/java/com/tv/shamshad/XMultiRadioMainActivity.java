/*
 * Runs the main screen: a tabbed pager of content lists, a side drawer, a toolbar search, a
 * container for detail screens that replaces the tabs, and a bottom-sheet mini player that expands
 * into a full player fragment. initContent loads the configuration through dataManager, builds the
 * tabs from the UI flags and wires the drawer and mini-player buttons. Playback state is read from
 * the shared SleepModeManager singleton and changed by sending action strings to the player
 * service. Service events come back through onPlayerEvent and are mirrored in the mini player and
 * the drag-drop fragment. Search, genre and playlist screens switch on the container through
 * setFragmentContainerMode, and back handling brings the tabs back once no detail fragment is
 * stacked.
 */
package com.tv.shamshad;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.behavior.model.FixAppBarLayoutBehavior;
import com.behavior.model.YPYBottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.fragment.FragmentDragDrop;
import com.tv.shamshad.fragment.FragmentFavorite;
import com.tv.shamshad.fragment.FragmentGenre;
import com.tv.shamshad.fragment.FragmentHistory;
import com.tv.shamshad.fragment.FragmentLiveTV;
import com.tv.shamshad.fragment.FragmentMusic;
import com.tv.shamshad.fragment.FragmentPlaylist;
import com.tv.shamshad.fragment.FragmentRadio;
import com.tv.shamshad.fragment.FragmentTheme;
import com.tv.shamshad.fragment.FragmentTopRadio;
import com.tv.shamshad.fragment.FragmentVideo;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.GenreModel;
import com.tv.shamshad.model.PlaylistModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.ypylibs.fragment.YPYFragment;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataManager;
import unnamed.StreamPlayer;
import unnamed.SearchListener;
import unnamed.NetworkUtils;
import unnamed.PlayerPrefs;
import unnamed.SleepModeManager;
import unnamed.TabPagerAdapter;
import unnamed.MainBinding;

/**
 * Main activity bound to MainBinding, which createBinding inflates. It handles clicks on the three
 * mini-player buttons and item selection in the navigation drawer.
 */
public class XMultiRadioMainActivity extends XRadioFragmentActivity<MainBinding>
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Fragment tag of the search results screen. startSearch looks it up so that a second query
     * reuses the open screen instead of adding another one.
     */
    private static final String TAG_FRAGMENT_SEARCH = "TAG_FRAGMENT_SEARCH";
    private static final String TAG_FRAGMENT_DETAIL_GENRE = "TAG_FRAGMENT_DETAIL_GENRE";
    /**
     * Bundle key for the visible pager page. onSaveInstanceState writes it and initContent reads
     * it back before the tabs are built.
     */
    private static final String STATE_INDEX = "view_pager_index";
    /**
     * Keys 72 to 74 are shared by the map from buildSearchParams and the argument bundles handed
     * to detail fragments.
     */
    private static final String PARAM_NAME_SCREEN = "name_screen";
    private static final String PARAM_NAME_FRAGMENT = "name_fragment";
    private static final String PARAM_DATA = "search_data";
    /**
     * Collapsed height of the bottom sheet in pixels. It is also the bottom padding of the pager
     * and the container while the sheet is shown, so list content is not hidden behind the mini
     * player. It stays 0 until setupBottomSheet runs.
     */
    private int peekHeight;
    private YPYBottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    /**
     * Tab fragments in tab order, so a list index equals both the tab position and the pager page.
     * onTabSelected, buildSearchParams and setupTabs all index into it on that basis.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private ConfigureModel configureModel;
    private FragmentDragDrop dragDropFragment;
    private FragmentHistory historyFragment;
    private FragmentFavorite favoriteFragment;
    private FragmentLiveTV liveTVFragment;
    /**
     * Set on the first window focus so restorePlaybackState runs at most once per activity
     * instance.
     */
    private boolean restored;
    private UIConfigModel uiConfigModel;
    /**
     * The options menu, kept once onCreateOptionsMenu has inflated it. It is null before that, and
     * setSearchVisible checks for that.
     */
    private Menu optionsMenu;
    /**
     * Home indicator shown while the drawer is unlocked. setDrawerLocked swaps in backDrawable
     * while a detail screen is shown.
     */
    private Drawable menuIcon;
    private FragmentTopRadio topRadioFragment;
    private FragmentMusic musicFragment;
    private FragmentPlaylist playlistFragment;
    private FragmentVideo videoFragment;
    /**
     * Page to open when the pager is built. It is 0 on a fresh start and the saved page after
     * recreation.
     */
    private int viewPagerIndex = 0;
    /**
     * Base passed to RadioModel.getArtWork to build artwork URLs. It is null when no configuration
     * model is available.
     */
    public String urlEndPoint;
    public String apiKey;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * The setup steps depend on their order. initActionBar must run before setupTabs, because it
     * loads configureModel and uiConfigModel. Without them every UI flag reads 0 and only the top
     * chart tab is created. The bottom sheet is not built here but on the first window focus.
     */
    @Override
    public void initContent() {
        super.initContent();
        // Marks the activity as running in the player preferences. onDestroyData clears the flag
        // again.
        PlayerPrefs.setActivityRunning(this, true);
        if (savedState != null) {
            // The index has to be read before setupTabs, which flags that page as first in tab,
            // and before setupViewPager, which opens it.
            viewPagerIndex = savedState.getInt(STATE_INDEX, 0);
        }
        menuIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu_white_24dp);
        cancelSleepTimer();
        initActionBar();
        setupNavigationDrawer();
        bindMiniPlayerClicks();

        // Installs a custom AppBarLayout behavior on the app bar in place of the one from the
        // layout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.content.appBar.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());
        setHomeEnabled(true);
        // The full player fragment is declared in the layout. Every later use checks it for null.
        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop);
        // Swallow touches so they don't reach the views underneath
        findViewById(R.id.img_touch).setOnTouchListener((v, event) -> true);
        // The first color is for unselected tab text and the second for the selected tab.
        binding.content.tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color),
                getResources().getColor(R.color.tab_text_focus_color));
        binding.content.tabLayout.setTabRippleColor(null);
        ViewCompat.setElevation(binding.content.tabLayout, 0);
        binding.content.viewPager.setPagingEnabled(true);
        setupTabs();
        requestReview();
        applyBackgroundMode();
        registerPlayerReceiver();
        // listFragments comes from the base class. When it still holds detail fragments, for
        // example after a recreation with a search screen open, the container is shown again with
        // the top fragment's screen name as the title.
        if (listFragments != null && listFragments.size() > 0) {
            setFragmentContainerMode(true);
            YPYFragment fragment = (YPYFragment) listFragments.get(listFragments.size() - 1);
            if (!TextUtils.isEmpty(fragment.getScreenName())) {
                setActionBarTitle(fragment.getScreenName());
            }
        }
    }

    /**
     * The bound flag is cleared first. Playback then stops through the service when
     * isPlayerServiceRunning() is true, or directly through the manager otherwise.
     */
    @Override
    public void onDestroyData() {
        PlayerPrefs.setActivityRunning(this, false);
        cancelSleepTimer();
        if (isPlayerServiceRunning()) {
            sendServiceAction(".action.ACTION_STOP");
        } else {
            SleepModeManager.getInstance().release();
        }
        super.onDestroyData();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page is saved only while the binding exists, so a state save before inflation writes
        // nothing and the restore defaults to 0.
        if (binding != null && binding.content.viewPager.getCurrentItem() >= 0) {
            outState.putInt(STATE_INDEX, binding.content.viewPager.getCurrentItem());
        }
    }

    /**
     * Builds the tabs and their fragments in a fixed order, each enabled when its UI flag is above
     * 0. The top chart tab is always added first. Example: uiGenre=1, uiFavorite=1 and all other
     * flags 0 give fragments [TopRadio, Genre, Favorite], three tabs in fixed mode.
     */
    private void setupTabs() {
        int uiLiveTV = uiConfigModel != null ? uiConfigModel.getUiLiveTV() : 0;
        int uiVideo = uiConfigModel != null ? uiConfigModel.getUiVideo() : 0;
        int uiPlaylist = uiConfigModel != null ? uiConfigModel.getUiPlaylist() : 0;
        int uiHistory = uiConfigModel != null ? uiConfigModel.getUiHistory() : 0;
        int uiTheme = uiConfigModel != null ? uiConfigModel.getUiTheme() : 0;
        int uiGenre = uiConfigModel != null ? uiConfigModel.getUiGenre() : 0;
        int uiMusic = uiConfigModel != null ? uiConfigModel.getUiMusic() : 0;
        int uiFavorite = uiConfigModel != null ? uiConfigModel.getUiFavorite() : 0;
        // Paging and pull-to-refresh are offered on the online tabs only when the configuration
        // marks the app as online. A missing configuration counts as offline.
        boolean allowMore = configureModel != null && configureModel.isOnlineApp();
        binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_top_chart));
        Bundle args = new Bundle();
        args.putInt("type", DataManager.TYPE_TOP_RADIO);
        args.putBoolean("is_tab", true);
        args.putBoolean("read_cache", true);
        args.putBoolean("allow_more", allowMore);
        args.putBoolean("allow_refresh", allowMore);
        args.putBoolean("cache_when_no_data", true);
        // Each fragment is created through the FragmentManager's FragmentFactory and then gets its
        // arguments. setArguments must come before the fragment is attached, so both steps are
        // done here, before the adapter exists.
        topRadioFragment = (FragmentTopRadio) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentTopRadio.class.getName());
        topRadioFragment.setArguments(args);
        fragments.add(topRadioFragment);
        if (uiGenre > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_discover));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_GENRE);
            args.putBoolean("is_tab", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_refresh", allowMore);
            args.putBoolean("cache_when_no_data", true);
            FragmentGenre fragment = (FragmentGenre) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentGenre.class.getName());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // History and favorites are local data, so they set offline_data, disable refresh and hide
        // the no-data view, and they do not read the cache.
        if (uiHistory > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_history));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_HISTORY);
            args.putBoolean("is_tab", true);
            args.putBoolean("offline_data", true);
            args.putBoolean("allow_refresh", false);
            args.putBoolean("allow_show_no_data", false);
            historyFragment = (FragmentHistory) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentHistory.class.getName());
            historyFragment.setArguments(args);
            fragments.add(historyFragment);
        }
        if (uiLiveTV > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_live_tv));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_LIVE_TV);
            args.putBoolean("is_tab", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_refresh", allowMore);
            args.putBoolean("allow_more", allowMore);
            args.putBoolean("cache_when_no_data", true);
            liveTVFragment = (FragmentLiveTV) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentLiveTV.class.getName());
            liveTVFragment.setArguments(args);
            fragments.add(liveTVFragment);
        }
        if (uiPlaylist > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_playlists));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_PLAYLIST);
            args.putBoolean("is_tab", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_refresh", allowMore);
            args.putBoolean("allow_more", allowMore);
            args.putBoolean("cache_when_no_data", true);
            playlistFragment = (FragmentPlaylist) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentPlaylist.class.getName());
            playlistFragment.setArguments(args);
            fragments.add(playlistFragment);
        }
        if (uiMusic > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_musics));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_MUSIC);
            args.putBoolean("is_tab", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_refresh", allowMore);
            args.putBoolean("allow_more", allowMore);
            args.putBoolean("cache_when_no_data", true);
            musicFragment = (FragmentMusic) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentMusic.class.getName());
            musicFragment.setArguments(args);
            fragments.add(musicFragment);
        }
        if (uiVideo > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_videos));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_VIDEO);
            args.putBoolean("is_tab", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("allow_refresh", allowMore);
            args.putBoolean("allow_more", allowMore);
            args.putBoolean("cache_when_no_data", true);
            videoFragment = (FragmentVideo) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentVideo.class.getName());
            videoFragment.setArguments(args);
            fragments.add(videoFragment);
        }
        if (uiFavorite > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_favorite));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_FAVORITE);
            args.putBoolean("is_tab", true);
            args.putBoolean("offline_data", true);
            args.putBoolean("allow_refresh", false);
            args.putBoolean("allow_show_no_data", false);
            favoriteFragment = (FragmentFavorite) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentFavorite.class.getName());
            favoriteFragment.setArguments(args);
            fragments.add(favoriteFragment);
        }
        // The themes tab always allows more items, whatever the online flag says.
        if (uiTheme > 0) {
            binding.content.tabLayout.addTab(binding.content.tabLayout.newTab().setText(R.string.title_tab_themes));
            args = new Bundle();
            args.putInt("type", DataManager.TYPE_THEME);
            args.putBoolean("is_tab", true);
            args.putBoolean("allow_more", true);
            args.putBoolean("read_cache", true);
            args.putBoolean("cache_when_no_data", true);
            FragmentTheme fragment = (FragmentTheme) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentTheme.class.getName());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        ((YPYFragment) fragments.get(viewPagerIndex)).setFirstInTab(true);
        setupViewPager();
    }

    /**
     * Background mode 1 makes the container and the pager transparent and gives the tab strip an
     * overlay color. Any other value, or a missing UI model, leaves the layout colors unchanged.
     * Exceptions are only printed.
     */
    private void applyBackgroundMode() {
        try {
            UIConfigModel model = dataManager.getUiConfigModel();
            int bgMode = model != null ? model.getBgMode() : 0;
            if (bgMode == 1) {
                binding.content.fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
                binding.content.viewPager.setBackgroundColor(Color.TRANSPARENT);
                binding.content.tabLayout.setBackgroundColor(getResources().getColor(R.color.tab_overlay_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the adapter, the tab/pager sync and the tab selection, then opens the stored page.
     */
    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, binding.content.viewPager);
        binding.content.viewPager.setAdapter(adapter);
        // Setting the limit to the tab count keeps every tab fragment alive when the user swipes,
        // so tab lists are not rebuilt on return.
        binding.content.viewPager.setOffscreenPageLimit(fragments.size());
        // More than four tabs switch to a scrollable, centred strip. Example: 5 tabs scroll, while
        // 4 tabs share the full width in fixed mode.
        if (fragments.size() > 4) {
            binding.content.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            binding.content.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            binding.content.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            binding.content.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Moves the tab indicator as the user swipes the pager. The override only calls super.
        binding.content.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.content.tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        binding.content.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs closes an open search first. The app bar is expanded, the pager
                // is moved, and the fragment at the same position is asked to refresh.
                closeSearch();
                int pos = tab.getPosition();
                binding.content.appBar.setExpanded(true);
                binding.content.viewPager.setCurrentItem(pos);
                YPYFragment fragment = (YPYFragment) fragments.get(pos);
                fragment.refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Applied after the listeners are attached, so the restored page is opened with the tab
        // strip in sync.
        binding.content.viewPager.setCurrentItem(viewPagerIndex);
    }

    /**
     * true hides the tabs and the pager behind the detail container, locks the drawer closed and
     * shows the back indicator. false does the reverse and resets the title to the home screen.
     */
    public void setFragmentContainerMode(boolean show) {
        binding.content.fragmentContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.content.tabLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.content.viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
        setDrawerLocked(show);
        if (show) {
            binding.content.appBar.setExpanded(true);
        } else {
            setActionBarTitle(R.string.title_home_screen);
        }
    }

    /**
     * Does nothing when the sheet is already expanded. Otherwise it tells the full player and
     * turns off dragging.
     */
    private void expandBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (dragDropFragment != null) {
                dragDropFragment.onPlayerExpanded();
            }
            setPlayerDraggable(false);
        }
    }

    /**
     * Chooses the search type from the visible tab. Tabs without their own search (top chart,
     * genre, history, favorite, theme) fall through to radio search. Absent tabs get index -1,
     * which the pager's current item never equals once the adapter is set. Example: tabs
     * [TopRadio, LiveTV, Music] with page 2 shown give indexMusic 2, so a music search.
     */
    private HashMap<String, Object> buildSearchParams() {
        int currentIndex = binding.content.viewPager.getCurrentItem();
        int indexLive = liveTVFragment != null ? fragments.indexOf(liveTVFragment) : -1;
        int indexVideo = videoFragment != null ? fragments.indexOf(videoFragment) : -1;
        int indexPlaylist = playlistFragment != null ? fragments.indexOf(playlistFragment) : -1;
        int indexMusic = musicFragment != null ? fragments.indexOf(musicFragment) : -1;
        HashMap<String, Object> params = new HashMap<>();
        if (currentIndex == indexLive) {
            params.put(PARAM_NAME_SCREEN, getString(R.string.title_search_live_tv));
            params.put(PARAM_NAME_FRAGMENT, FragmentLiveTV.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_LIVE_TV);
        } else if (currentIndex == indexVideo) {
            params.put(PARAM_NAME_SCREEN, getString(R.string.title_search_video));
            params.put(PARAM_NAME_FRAGMENT, FragmentVideo.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_VIDEO);
        } else if (currentIndex == indexPlaylist) {
            params.put(PARAM_NAME_SCREEN, getString(R.string.title_search_playlist));
            params.put(PARAM_NAME_FRAGMENT, FragmentPlaylist.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_PLAYLIST);
        } else if (currentIndex == indexMusic) {
            params.put(PARAM_NAME_SCREEN, getString(R.string.title_search_music));
            params.put(PARAM_NAME_FRAGMENT, FragmentMusic.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_MUSIC);
        } else {
            params.put(PARAM_NAME_SCREEN, getString(R.string.title_search_radio));
            params.put(PARAM_NAME_FRAGMENT, FragmentRadio.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_RADIO);
        }
        return params;
    }

    /**
     * An empty query is ignored. If a search screen is already open, the new query goes to it.
     * Otherwise a new search fragment of the matching class is added to the container with cache
     * reading and refresh turned off.
     */
    private void startSearch(String value) {
        if (!TextUtils.isEmpty(value)) {
            closeSearch();
            YPYFragment fragment = (YPYFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SEARCH);
            if (fragment != null) {
                fragment.startSearch(value);
            } else {
                HashMap<String, Object> params = buildSearchParams();
                String screenName = (String) params.get(PARAM_NAME_SCREEN);
                boolean allowMore = configureModel != null && configureModel.isOnlineApp();
                setActionBarTitle(screenName);
                setFragmentContainerMode(true);
                Bundle args = new Bundle();
                // The map holds the type as a boxed Integer, and the cast unboxes it. Every branch
                // of buildSearchParams puts a type, so the value is not null.
                args.putInt("type", (int) params.get("type"));
                args.putBoolean("allow_more", allowMore);
                args.putString(PARAM_DATA, value);
                args.putBoolean("read_cache", false);
                args.putBoolean("allow_refresh", false);
                args.putString(PARAM_NAME_SCREEN, screenName);
                addFragment(TAG_FRAGMENT_SEARCH, R.id.container, (String) params.get(PARAM_NAME_FRAGMENT), 0, args);
            }
        }
    }

    /**
     * Loads the two configuration models that setupTabs, startSearch and openGenreDetail read
     * later, then sets up a transparent action bar.
     */
    private void initActionBar() {
        configureModel = dataManager.getConfigureModel();
        uiConfigModel = dataManager.getUiConfigModel();

        setUpActionBar();
        setActionBarStyle(Color.TRANSPARENT, true);
        setActionBarTitle(R.string.title_home_screen);
        // Artwork URLs and the API key come from the configuration. Both stay null when it is
        // missing.
        urlEndPoint = configureModel != null ? configureModel.getUrlEndPoint() : null;
        apiKey = configureModel != null ? configureModel.getApiKey() : null;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // Starts with the drawer unlocked, which also puts the menu icon on the home button.
            setDrawerLocked(false);
        }
    }

    /**
     * Links the drawer to the toolbar, fills the version label and sets which link items are
     * visible.
     */
    private void setupNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The drawer indicator is turned off further down, so toolbar navigation clicks reach this
        // listener instead of toggling the drawer. onNavigationClick then decides between closing
        // the search, opening the drawer and going back.
        drawerToggle.setToolbarNavigationClickListener(view -> onNavigationClick(view));
        NavigationView navigationView = binding.navigationView;
        View view = navigationView.getHeaderView(0);
        TextView tvVersion = view.findViewById(R.id.tv_version);
        // The drawer header shows the app version name in the format string.
        tvVersion.setText(String.format(getString(R.string.format_version), NetworkUtils.getVersionName(this)));
        Menu menu = navigationView.getMenu();
        // Each link item is visible only when its fixed string is non-empty. This is decided once
        // here.
        menu.findItem(R.id.action_facebook).setVisible(!TextUtils.isEmpty("https://www.facebook.com/sample.page"));
        menu.findItem(R.id.action_insta).setVisible(!TextUtils.isEmpty("https://www.instagram.com/sample.page/"));
        menu.findItem(R.id.action_visit_website).setVisible(!TextUtils.isEmpty("https://sample-site.example"));
        menu.findItem(R.id.action_twitter).setVisible(!TextUtils.isEmpty("https://twitter.com/sample_page"));
        menu.findItem(R.id.action_whats_app).setVisible(!TextUtils.isEmpty(""));
        menu.findItem(R.id.action_donation).setVisible(!TextUtils.isEmpty("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID"));
        navigationView.setNavigationItemSelectedListener(this);
        // With the indicator off, the toolbar shows the home-as-up icon that setDrawerLocked
        // chooses.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Priority is: close an open search, else open the drawer when no detail fragment is shown and
     * the drawer is closed, else go back. A null listFragments falls through to back.
     */
    private void onNavigationClick(View view) {
        // searchView is a base-class field and may be null before the options menu exists.
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
        } else if (listFragments != null && listFragments.size() == 0 && !binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.openDrawer(Gravity.START);
        } else {
            handleBackPress();
        }
    }

    private void setupBottomSheet() {
        // Swallow touches so they don't reach the views underneath
        findViewById(R.id.img_fake_touch).setOnTouchListener((v, event) -> true);
        // The peek height reuses the big image size, so the collapsed sheet is exactly as tall as
        // the mini player row.
        peekHeight = getResources().getDimensionPixelOffset(R.dimen.size_img_big);
        // Tapping the mini player row expands the sheet.
        binding.content.bottomSheet.layoutSmallControl.setOnClickListener(this::onPlayerBarClick);
        // The sheet root must declare YPYBottomSheetBehavior in the layout, or this cast throws
        // ClassCastException. bottomSheetBehavior is assigned only here, on first window focus.
        // expandBottomSheet, collapseBottomSheet, setBottomSheetVisible, setPlayerDraggable and
        // onKeyDown all assume this has already run.
        bottomSheetBehavior = (YPYBottomSheetBehavior<RelativeLayout>) BottomSheetBehavior.from((RelativeLayout) binding.content.bottomSheet.getRoot());
        bottomSheetBehavior.setPeekHeight(peekHeight);
        // The sheet starts collapsed and is hidden at the end of this method, until playback or
        // restorePlaybackState shows it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // offsetNotified makes sure the app bar is collapsed once per upward drag. lastOffSet
            // holds the previous slide offset for comparison.
            boolean offsetNotified;
            float lastOffSet;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                try {
                    // When expanded, the app bar collapses, the full player layout is shown and
                    // dragging is turned off, so the sheet is closed only through back or
                    // collapseBottomSheet. When collapsed, the flag is reset, the app bar comes
                    // back, dragging is allowed again and the mini player row returns.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        setMiniPlayerVisible(true);
                        setPlayerDraggable(false);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        offsetNotified = false;
                        setAppBarExpanded(true);
                        setPlayerDraggable(true);
                        setMiniPlayerVisible(false);
                        // When the sheet collapses, it is hidden entirely unless the player
                        // service is running.
                        if (!isPlayerServiceRunning()) {
                            // When the sheet collapses and the player service is not running, the
                            // sheet is hidden.
                            setBottomSheetVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                try {
                    // Collapses the app bar once the sheet is being dragged upward. Example:
                    // offsets 0.1 then 0.2 trigger it on the second event. The first event has
                    // lastOffSet 0 and never triggers.
                    if ((lastOffSet > 0) && (slideOffset > lastOffSet) && !offsetNotified) {
                        setAppBarExpanded(false);
                        offsetNotified = true;
                    }
                    lastOffSet = slideOffset;
                    // Both layouts are made visible during the slide so they can crossfade.
                    // Example: at offset 0.3 the mini player row has alpha 0.7 and the full player
                    // 0.3.
                    binding.content.bottomSheet.layoutSmallControl.setVisibility(View.VISIBLE);
                    binding.content.bottomSheet.layoutDragDrop.setVisibility(View.VISIBLE);
                    binding.content.bottomSheet.layoutSmallControl.setAlpha(1 - slideOffset);
                    binding.content.bottomSheet.layoutDragDrop.setAlpha(slideOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hidden at first. restorePlaybackState or updatePlayerInfo shows it when there is
        // something to play.
        setBottomSheetVisible(false);
    }

    private void onPlayerBarClick(View view) {
        expandBottomSheet();
    }

    public void bindMiniPlayerClicks() {
        binding.content.bottomSheet.btnSmallPlay.setOnClickListener(this);
        binding.content.bottomSheet.btnSmallPrev.setOnClickListener(this);
        binding.content.bottomSheet.btnSmallNext.setOnClickListener(this);
    }

    /**
     * Called once, on the first window focus. The sheet state is restored only when the activity
     * is recreated from saved state and the player service is running. On a fresh start the sheet
     * stays hidden until a station is chosen.
     */
    private void restorePlaybackState() {
        setupBottomSheet();
        if (savedState != null) {
            boolean showBottom = isPlayerServiceRunning();
            setBottomSheetVisible(showBottom);
            if (showBottom) {
                boolean isPlaying = SleepModeManager.getInstance().isPlaying();
                // The buttons stay hidden and the spinner is shown while the stream is still
                // loading, and the icon matches the current playing state.
                setPlayControlsVisible(SleepModeManager.getInstance().isLoading());
                setPlayPauseIcon(isPlaying);
                updateCurrentInfo(true);
                StreamPlayer.StreamInfo info = SleepModeManager.getInstance().getStreamInfo();
                String coverArt = info != null ? info.artwork : null;
                // A null cover URL makes onCoverArtUpdated fall back to the current radio's own
                // artwork.
                onCoverArtUpdated(coverArt);
            }
        }
    }

    /**
     * true shows the full player layout and removes the mini player row. false brings the row back
     * and makes the full layout INVISIBLE, so it keeps its size for the next slide.
     */
    private void setMiniPlayerVisible(boolean expanded) {
        binding.content.bottomSheet.layoutSmallControl.setVisibility(!expanded ? View.VISIBLE : View.GONE);
        binding.content.bottomSheet.layoutDragDrop.setVisibility(!expanded ? View.INVISIBLE : View.VISIBLE);
    }

    private void setBottomSheetVisible(boolean visible) {
        // A request to hide is ignored while the sheet is expanded, so an open full player is
        // never removed from under the user.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && !visible) {
            return;
        }
        binding.content.bottomSheet.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
        // Adds or removes the bottom padding on both content areas so the last list rows stay
        // above the mini player.
        binding.content.viewPager.setPadding(0, 0, 0, visible ? peekHeight : 0);
        binding.content.fragmentContainer.setPadding(0, 0, 0, visible ? peekHeight : 0);
        // Hiding also collapses the sheet, so it reappears in its collapsed state the next time it
        // is shown.
        if (!visible) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Puts the play icon back, then asks the manager to take the given radio as current. The play
     * action is sent only when setCurrentRadio returns true. The pause icon appears only when
     * onPlayerEvent receives ACTION_PLAY. Any exception resets the icon and sends a stop action.
     */
    private void updatePlayButton(RadioModel model) {
        try {
            binding.content.bottomSheet.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            if (SleepModeManager.getInstance().setCurrentRadio(model)) {
                sendServiceAction(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            binding.content.bottomSheet.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            sendServiceAction(".action.ACTION_STOP");
        }
    }

    /**
     * A null model changes nothing. Otherwise the sheet is shown and filled with the HTML-decoded
     * name, the artist info (or the unknown title when empty) and the artwork. When the artwork
     * URL is empty, the default image is used instead.
     */
    private void updatePlayerInfo(RadioModel model, boolean bold) {
        if (model != null) {
            try {
                setBottomSheetVisible(true);
                binding.content.bottomSheet.tvName.setText(Html.fromHtml(model.getName()));
                String cat = model.getArtistInfo();
                if (TextUtils.isEmpty(cat)) {
                    cat = getString(R.string.title_unknown);
                }
                binding.content.bottomSheet.tvInfo.setText(cat);
                // Selecting the TextView lets a marquee-ellipsized label scroll.
                binding.content.bottomSheet.tvInfo.setSelected(true);
                String imgUrl = model.getArtWork(urlEndPoint);
                if (!TextUtils.isEmpty(imgUrl)) {
                    GlideImageLoader.displayImage(this, binding.content.bottomSheet.imgSong, imgUrl, R.drawable.ic_rect_img_default);
                } else {
                    binding.content.bottomSheet.imgSong.setImageResource(R.drawable.ic_rect_img_default);
                }
                if (dragDropFragment != null) {
                    dragDropFragment.updateInfo(bold);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateCurrentInfo(boolean bold) {
        RadioModel radioModel = SleepModeManager.getInstance().getCurrentRadio();
        updatePlayerInfo(radioModel, bold);
    }

    /**
     * Keeps the mini player button and the full player in the same play or pause state.
     */
    public void setPlayPauseIcon(boolean isPlaying) {
        int resourceId = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        binding.content.bottomSheet.btnSmallPlay.setImageResource(resourceId);
        if (dragDropFragment != null) {
            dragDropFragment.updatePlayState(isPlaying);
        }
    }

    /**
     * While loading, the three buttons become INVISIBLE so the row keeps its layout, and the
     * progress spinner takes their place.
     */
    public void setPlayControlsVisible(boolean loading) {
        binding.content.bottomSheet.btnSmallPlay.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.content.bottomSheet.btnSmallPrev.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.content.bottomSheet.btnSmallNext.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.content.bottomSheet.progressLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until the options menu has been created.
     */
    private void setSearchVisible(boolean visible) {
        if (optionsMenu != null && optionsMenu.findItem(R.id.action_search) != null) {
            optionsMenu.findItem(R.id.action_search).setVisible(visible);
        }
    }

    /**
     * When offline, the request is refused with a toast. If the connection was lost during
     * playback (pending), nothing else happens, so the reconnect in onConnectionReady can resume.
     * Otherwise a prepared player is stopped first.
     */
    @Override
    public void onRadioListChanged(RadioModel radioItem, ArrayList<RadioModel> localList) {
        if (!NetworkUtils.isOnline(this)) {
            if (pending) {
                showToast(R.string.info_connect_to_play);
            } else {
                if (SleepModeManager.getInstance().isPrepared()) {
                    sendServiceAction(".action.ACTION_STOP");
                }
                showToast(R.string.info_connect_to_play);
            }
        } else {
            runIfNotNull(() -> {
                playRadio(radioItem, localList);
            });
        }
    }

    /**
     * Choosing the station that is already current returns at once, so playback is not restarted.
     * Otherwise the sheet and the full player artwork are updated.
     */
    private void playRadio(RadioModel radioItem, ArrayList<RadioModel> localList) {
        RadioModel currentPlaying = SleepModeManager.getInstance().getCurrentRadio();
        if (currentPlaying != null && currentPlaying.equals(radioItem)) {
            return;
        }
        updatePlayerInfo(radioItem, true);
        String artUrl = radioItem != null ? radioItem.getArtWork(urlEndPoint) : null;
        if (dragDropFragment != null) {
            dragDropFragment.updateImage(artUrl);
        }
        // Playback starts only with a non-empty list. A null or empty list only updates the
        // displayed info.
        if (localList != null && localList.size() > 0) {
            ArrayList<RadioModel> currentPlaylist = SleepModeManager.getInstance().getPlaylist();
            // The queue is replaced only when it is missing or differs from the given list by
            // dataManager.isSameList. It receives a shallow copy from ArrayList.clone, so later
            // changes to the caller's list do not reach the queue.
            if (currentPlaylist == null || !dataManager.isSameList(currentPlaylist, localList)) {
                ArrayList<RadioModel> queueList = (ArrayList<RadioModel>) localList.clone();
                SleepModeManager.getInstance().setPlaylist(queueList);
            }
            updatePlayButton(radioItem);
        }
    }

    /**
     * Commands are compared without regard to case. The first four checks are independent ifs.
     * From CONNECTION_LOST on, one if/else chain handles the rest, so each command runs at most
     * one branch of that chain.
     */
    @Override
    public void onPlayerEvent(String command, long value) {
        // While a stream loads, the mini player shows the spinner and the current radio's info,
        // and the full player gets the loading state, plain info and the radio's artwork.
        if (command.equalsIgnoreCase(".action.ACTION_LOADING")) {
            RadioModel model = SleepModeManager.getInstance().getCurrentRadio();
            setPlayControlsVisible(true);
            updateCurrentInfo(true);
            if (dragDropFragment != null) {
                dragDropFragment.showLoading(true);
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateImage(model != null ? model.getArtWork(urlEndPoint) : null);
            }
        }
        if (command.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setPlayControlsVisible(false);
            if (dragDropFragment != null) {
                dragDropFragment.showLoading(false);
                dragDropFragment.onLoadingFinished();
            }
        }
        if (command.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            if (dragDropFragment != null) {
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateImage(null);
            }
        }
        if (command.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            setPlayPauseIcon(false);
            binding.content.bottomSheet.tvInfo.setText(R.string.info_radio_ended_title);
            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateImage(null);
            }
        }
        if (command.equalsIgnoreCase(".action.ACTION_CONNECTION_LOST")) {
            setPlayPauseIcon(false);
            binding.content.bottomSheet.tvInfo.setText(R.string.info_connection_lost);
            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateImage(null);
            }
        } else if (command.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            setPlayPauseIcon(false);
        } else if (command.equalsIgnoreCase(".action.ACTION_PLAY")) {
            setPlayPauseIcon(true);
        } else if (command.equalsIgnoreCase(".action.ACTION_STOP")
                || command.equalsIgnoreCase(".action.ACTION_ERROR")) {
            setPlayPauseIcon(false);
            if (dragDropFragment != null) {
                // Stop or error also resets the sleep-mode display to 0 and the full player's play
                // state.
                dragDropFragment.updateSleepMode(0);
                dragDropFragment.updatePlayState(false);
            }
            if (command.equalsIgnoreCase(".action.ACTION_STOP")) {
                // If the sheet is expanded, the hide call returns early and only the collapse
                // below takes effect. The collapse then reaches onStateChanged, which hides the
                // sheet when isPlayerServiceRunning() is false.
                setBottomSheetVisible(false);
                collapseBottomSheet();
            } else {
                // On error the toast says either that playback failed or that a connection is
                // needed, depending on connectivity right now.
                showToast(NetworkUtils.isOnline(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        } else if (command.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateCurrentInfo(false);
        } else if (command.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            if (dragDropFragment != null) {
                dragDropFragment.updateSleepMode(value);
            }
        } else if (command.equalsIgnoreCase(".action.ACTION_UPDATE_HISTORY")) {
            if (historyFragment != null) {
                // The history tab reloads only if it was created, which needs uiHistory above 0.
                historyFragment.refreshData();
            }
        }
    }

    /**
     * pending pairs disconnect with reconnect. Playback is toggled back on only if this
     * method set the flag.
     */
    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        if (isPlayerServiceRunning()) {
            pending = true;
            sendServiceAction(".action.ACTION_CONNECTION_LOST");
        }
    }

    @Override
    public void onConnectionReady() {
        super.onConnectionReady();
        // Playback is toggled back on only if onConnectionLost set pending. The flag is cleared
        // before the action is sent, so a second ready signal does nothing.
        if (isPlayerServiceRunning() && pending) {
            pending = false;
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    @Override
    public void onCoverArtUpdated(String coverArtUrl) {
        try {
            if (TextUtils.isEmpty(coverArtUrl)) {
                RadioModel model = SleepModeManager.getInstance().getCurrentRadio();
                coverArtUrl = model.getArtWork(urlEndPoint);
            }
            if (!TextUtils.isEmpty(coverArtUrl)) {
                GlideImageLoader.displayImage(this, binding.content.bottomSheet.imgSong, coverArtUrl, R.drawable.ic_rect_img_default);
            } else {
                binding.content.bottomSheet.imgSong.setImageResource(R.drawable.ic_rect_img_default);
            }
            if (dragDropFragment != null) {
                dragDropFragment.updateImage(coverArtUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        setToolbar(binding.content.toolbar);
        // Stored gradient colors for the mini player row. When both resolve to 0, the layout
        // background is kept.
        int startColor = resolveColor(PlayerPrefs.getStartColor(this));
        int endColor = resolveColor(PlayerPrefs.getEndColor(this));
        if (startColor != 0 || endColor != 0) {
            GradientDrawable gradientDrawable = createGradientDrawable(startColor, 0, endColor);
            binding.content.bottomSheet.layoutSmallControl.setBackground(gradientDrawable);
        }
        if (dragDropFragment != null) {
            // The full player applies the theme too, so both players match.
            dragDropFragment.updateTheme();
        }
    }

    /**
     * super.handleBackPress() always runs first. Then only the first of drawer close or sheet
     * collapse happens in a single press. On the home screen with detail fragments still stacked,
     * the press is consumed and the container stays. With the stack empty, the tabs come back.
     */
    @Override
    public boolean handleBackPress() {
        boolean consumed = super.handleBackPress();
        if (closeNavigationDrawer() || collapseBottomSheet() || consumed) {
            return true;
        } else {
            // canNavigateBack belongs to the base class. When it allows it and detail fragments
            // remain, the press is consumed without leaving the container.
            if (canNavigateBack()) {
                if (listFragments != null && listFragments.size() > 0) {
                    return true;
                }
                // Returning to the tabs brings back the search item, which detail screens hide.
                setSearchVisible(true);
                setFragmentContainerMode(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // While offline after a connection loss during playback, the buttons only show a toast, so
        // no actions queue up before the reconnect. Otherwise each button id maps to one service
        // action.
        if (pending && !NetworkUtils.isOnline(this)) {
            showToast(R.string.info_connect_to_play);
        } else {
            int id = view.getId();
            if (id == R.id.btn_small_next) {
                sendServiceAction(".action.ACTION_NEXT");
            } else if (id == R.id.btn_small_prev) {
                sendServiceAction(".action.ACTION_PREVIOUS");
            } else if (id == R.id.btn_small_play) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Each tab fragment, in tab order, gets a chance to handle back, and the first that returns
     * true ends the search. If none does, or if an exception is thrown, the base class decides.
     */
    @Override
    public boolean isBackConsumedByFragment() {
        try {
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof YPYFragment) {
                        YPYFragment tabFragment = (YPYFragment) fragment;
                        if (tabFragment.handleBack()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.isBackConsumedByFragment();
    }

    /**
     * Keeps the menu for setSearchVisible and attaches the search view. If inflation throws, the
     * method returns false, so no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_main, menu);
            optionsMenu = menu;
            setupSearchView(optionsMenu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchOpened() {
                    // The query hint follows the visible tab. Example: on the music tab it shows
                    // the music search title.
                    HashMap<String, Object> params = buildSearchParams();
                    String screenName = (String) params.get(PARAM_NAME_SCREEN);
                    searchView.setQueryHint(screenName);
                }

                @Override
                public void onSearchClosed() {
                }

                @Override
                public void onQueryTextChange(String query) {
                }

                @Override
                public void onQueryTextSubmit(String query) {
                    if (!TextUtils.isEmpty(query)) {
                        // The submitted text is put back into the field without submitting again,
                        // then the search starts.
                        searchView.setQuery(query, false);
                        startSearch(query);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The container has to be visible and the search item hidden before the base class adds the
     * playlist screen.
     */
    @Override
    public void openPlaylistDetail(PlaylistModel model) {
        setFragmentContainerMode(true);
        setSearchVisible(false);
        super.openPlaylistDetail(model);
    }

    /**
     * Opens the radio list of one genre in the container, with the genre name as the title. Paging
     * and refresh follow the online flag, and the cache is not read.
     */
    public void openGenreDetail(GenreModel genre) {
        boolean allowMore = false;
        if (configureModel != null) {
            allowMore = configureModel.isOnlineApp();
        }
        setActionBarTitle(genre.getName());
        setFragmentContainerMode(true);
        setSearchVisible(false);
        Bundle args = new Bundle();
        args.putInt("type", DataManager.TYPE_GENRE_RADIO);
        args.putBoolean("allow_more", allowMore);
        args.putBoolean("allow_refresh", allowMore);
        args.putBoolean("read_cache", false);
        args.putString(PARAM_NAME_SCREEN, genre.getName());
        args.putLong("cat_id", genre.getId());
        // With no detail fragment on top, the genre list is added directly. Otherwise it is placed
        // after the current top fragment's tag so that back returns to it.
        String topTag = getCurrentFragmentTag();
        if (TextUtils.isEmpty(topTag)) {
            addFragment(TAG_FRAGMENT_DETAIL_GENRE, R.id.container, FragmentRadio.class.getName(), 0, args);
        } else {
            addFragmentAfter(TAG_FRAGMENT_DETAIL_GENRE, R.id.container, FragmentRadio.class.getName(), topTag, args);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before the item's action runs. The base class's handleMenuItem gives
        // the return value.
        closeNavigationDrawer();
        return handleMenuItem(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // The flag is set before the call, so an exception in restorePlaybackState is printed
            // and the restore is not tried again on later focus changes.
            if (!restored) {
                restored = true;
                restorePlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base layout is applied, the mini player texts are aligned to the end and the skip
     * icons are set.
     */
    @Override
    public void applyPlayerLayout() {
        super.applyPlayerLayout();
        try {
            binding.content.bottomSheet.tvName.setGravity(Gravity.END);
            binding.content.bottomSheet.tvInfo.setGravity(Gravity.END);
            binding.content.bottomSheet.btnSmallPrev.setImageResource(R.drawable.ic_skip_previous_white_36dp);
            binding.content.bottomSheet.btnSmallNext.setImageResource(R.drawable.ic_skip_next_white_36dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spreads a favorite change to every open view. The top chart and music tabs are updated at
     * once. The favorites tab reload and the full player update go through runOnUiThread, which
     * runs them at once on the UI thread and otherwise posts them to it.
     */
    @Override
    public void refreshListFragments(int position, long id, boolean isMusic, boolean isFavorite) {
        super.refreshListFragments(position, id, isMusic, isFavorite);
        if (topRadioFragment != null) {
            topRadioFragment.onFavoriteChanged(id, isMusic, isFavorite);
        }
        if (musicFragment != null) {
            musicFragment.onFavoriteChanged(id, isMusic, isFavorite);
        }
        runOnUiThread(() -> {
            refreshFavorites(id, isMusic, isFavorite);
        });
    }

    private void refreshFavorites(long id, boolean isMusic, boolean isFavorite) {
        if (favoriteFragment != null) {
            favoriteFragment.refreshData();
        }
        if (dragDropFragment != null) {
            dragDropFragment.onFavoriteChanged(id, isMusic, isFavorite);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Syncs the drawer toggle once the activity's state has been restored.
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Volume keys go to the expanded player only while the sheet is expanded. Otherwise they get
     * default handling. Media keys act only when online with the player service running. PAUSE
     * acts only while playing, and PLAY only while active and not playing. Every unmatched case
     * falls to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.increaseVolume();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.decreaseVolume();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                sendServiceAction(".action.ACTION_NEXT");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                sendServiceAction(".action.ACTION_PREVIOUS");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPrepared() && !SleepModeManager.getInstance().isPlaying()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when it actually closed an open drawer. handleBackPress uses that to
     * consume the press.
     */
    public boolean closeNavigationDrawer() {
        boolean consumed = false;
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Returns true only when the sheet was expanded. Dragging is turned off here, and the
     * callback's collapsed branch allows it again once the sheet settles.
     */
    public boolean collapseBottomSheet() {
        boolean dismissed = false;
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setPlayerDraggable(false);
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * true locks the drawer closed and shows backDrawable. false unlocks it and shows the menu
     * icon.
     */
    public void setDrawerLocked(boolean disable) {
        binding.drawerLayout.setDrawerLockMode(disable ?
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(disable ? backDrawable : menuIcon);
        }
    }

    /**
     * Needs bottomSheetBehavior. This is the custom behavior's own switch for letting the user
     * drag the sheet.
     */
    public void setPlayerDraggable(boolean draggable) {
        bottomSheetBehavior.setAllowDragging(draggable);
    }

    /**
     * Expands or collapses the app bar and animates when the view is laid out.
     */
    public void setAppBarExpanded(boolean expand) {
        binding.content.appBar.setExpanded(expand);
    }

    @Override
    protected MainBinding createBinding() {
        return MainBinding.inflate(getLayoutInflater());
    }
}
