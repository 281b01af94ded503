/*
 * Builds the TV home screen as a view pager holding up to three tab fragments (live TV, playlists,
 * videos), each shown only when its count in the UI configuration is positive, and switches to a
 * search mode that hides the pager and shows a search or detail fragment in a separate container.
 * initContent reads the saved page index and the configuration, then setupTabs creates the tabs
 * and the fragments in the same order and hands them to setupViewPager, which wires the adapter
 * and the tab listeners. Because onTabSelected looks up fragments by tab position, the order of
 * tabs and of the fragments list must stay identical. Search queries use buildScreenInfo to pick
 * the search type from the current page, and a back press pops fragments and restores the pager
 * once the stack is empty.
 */
package com.tv.shamshad;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.fragment.FragmentLiveTV;
import com.tv.shamshad.fragment.FragmentPlaylist;
import com.tv.shamshad.fragment.FragmentVideo;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.PlaylistModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.ypylibs.fragment.YPYFragment;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataManager;
import unnamed.SearchListener;
import unnamed.TabVideoBinding;
import unnamed.TabPagerAdapter;

public class XRadioSingleTabVideo extends XRadioFragmentActivity<TabVideoBinding> {
    /**
     * Pager pages in tab order, so a tab's position is its index here; filled only by setupTabs.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    private UIConfigModel uiConfig;

    private ConfigureModel configureModel;
    private Menu menu;
    /**
     * Page shown first; read from saved state under "view_pager_index" in initContent, otherwise
     * 0.
     */
    int viewPagerIndex = 0;
    /**
     * Kept, along with playlistFragment, so buildScreenInfo can find their page positions; each
     * stays null when its tab is disabled.
     */
    private FragmentVideo videoFragment;
    private FragmentPlaylist playlistFragment;

    /**
     * Compares the current page with the positions of the video and playlist fragments and falls
     * back to live TV for any other page. Example: with live TV off, fragments is [playlist,
     * video]; on page 1 indexVideoF is 1, so the video search entry is built. An absent fragment
     * gives -1, which never equals a page index.
     */
    private HashMap<String,Object> buildScreenInfo(){
        int currentIndex = binding.viewPager.getCurrentItem();

        int indexVideoF = videoFragment!=null?fragments.indexOf(videoFragment):-1;
        int indexPlaylistF = playlistFragment!=null?fragments.indexOf(playlistFragment):-1;

        HashMap<String,Object> mapObject = new HashMap<>();
        if(currentIndex ==indexVideoF){
            mapObject.put("name_screen",getString(R.string.title_search_video));
            mapObject.put("name_fragment",FragmentVideo.class.getName());
            mapObject.put("type", DataManager.TYPE_SEARCH_VIDEO);
        }else if(currentIndex ==indexPlaylistF){
            mapObject.put("name_screen",getString(R.string.title_search_playlist));
            mapObject.put("name_fragment",FragmentPlaylist.class.getName());
            mapObject.put("type", DataManager.TYPE_SEARCH_PLAYLIST);
        }else{
            mapObject.put("name_screen",getString(R.string.title_search_live_tv));
            mapObject.put("name_fragment",FragmentLiveTV.class.getName());
            mapObject.put("type", DataManager.TYPE_SEARCH_LIVE_TV);
        }


        return mapObject;
    }

    /**
     * Empty queries are ignored. If a search fragment already sits under "TAG_FRAGMENT_SEARCH", it
     * is given the new query; otherwise a new one is added with arguments taken from the current
     * tab.
     */
    private void startSearchFragment(String queryText){
        if(!TextUtils.isEmpty(queryText)){
            closeSearch();

            YPYFragment searchFragment = (YPYFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH");
            if (searchFragment != null) {
                searchFragment.startSearch(queryText);
            }else {
                HashMap<String,Object> mapObject = buildScreenInfo();
                String nameScreen =(String) mapObject.get("name_screen");

                // Loading more results is allowed only for an online app, as for the tabs.
                boolean allowMore = configureModel != null && configureModel.isOnlineApp();


                setActionBarTitle(nameScreen);
                setSearchMode(true);
                Bundle bundle = new Bundle();
                // The cast is sound because buildScreenInfo always stores an int under "type".
                int type =(int) mapObject.get("type");
                bundle.putInt("type", type);
                bundle.putBoolean("allow_more", allowMore);
                bundle.putString("search_data", queryText);
                // Unlike the tab fragments, a search reads no cache and offers no refresh.
                bundle.putBoolean("read_cache", false);
                bundle.putBoolean("allow_refresh", false);
                bundle.putString("name_screen", nameScreen);
                String nameFragment = (String) mapObject.get("name_fragment");
                // The fragment class is named by buildScreenInfo, so a search from the playlists
                // tab opens a FragmentPlaylist in the container.
                addFragment("TAG_FRAGMENT_SEARCH", R.id.container, nameFragment, 0, bundle);
            }

        }
    }

    private boolean isSingleFragment(){
        // With a single page the tab strip is hidden, both at startup and when leaving search
        // mode.
        return fragments.size()==1;
    }

    /**
     * Returning true marks every touch on img_touch as consumed, so it does not pass to the views
     * beneath.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }



    private void showHomeTitle(){
        setUpActionBar();
        setActionBarStyle(Color.TRANSPARENT, true);
        setActionBarTitle(R.string.title_home_single_tv);
    }

    private void setupViewPager() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, binding.viewPager);
        binding.viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // recreate fragments.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // keeps the tab indicator in sync with the pager
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab leaves search, expands the app bar, moves the pager, then asks
                // the fragment at the same position to refresh; this lookup depends on tabs and
                // fragments being added in the same order.
                closeSearch();
                int position = tab.getPosition();
                binding.appBarLayout.setExpanded(true);
                binding.viewPager.setCurrentItem(position);
                ((YPYFragment)fragments.get(position)).refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Opens on the restored page; setupTabs has already flagged this fragment as first in tab
        // when the index is in range.
        binding.viewPager.setCurrentItem(viewPagerIndex);
    }


    /**
     * Tabs are added in this order: live TV, playlists, videos. With none enabled the screen has
     * no tabs, and no fragment is marked as the first one shown.
     */
    private void setupTabs() {
        // Refresh and load-more are enabled only for an online app, while every tab still reads
        // its cache.
        boolean isOnlineApp = configureModel != null && configureModel.isOnlineApp();

        // A null UI configuration gives 0 for each count, so no tab is created.
        int uiVideo = uiConfig != null ? uiConfig.getUiVideo() : 0;
        int uiPlaylist = uiConfig != null ? uiConfig.getUiPlaylist() : 0;
        int uiLiveTV = uiConfig != null ? uiConfig.getUiLiveTV() : 0;

        // Tab Live TV
        if (uiLiveTV > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_live_tv));

            Bundle bundle = new Bundle();
            bundle.putInt("type", DataManager.TYPE_LIVE_TV);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("allow_refresh", isOnlineApp);
            bundle.putBoolean("allow_more", isOnlineApp);
            bundle.putBoolean("cache_when_no_data", true);

            // Created through the fragment factory by class name, with arguments set before the
            // fragment enters the list.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), FragmentLiveTV.class.getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // Tab Playlist
        if (uiPlaylist > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_playlists));

            Bundle bundle = new Bundle();
            bundle.putInt("type", DataManager.TYPE_PLAYLIST);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("allow_refresh", isOnlineApp);
            bundle.putBoolean("allow_more", isOnlineApp);
            bundle.putBoolean("cache_when_no_data", true);

            playlistFragment = (FragmentPlaylist) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), FragmentPlaylist.class.getName());
            playlistFragment.setArguments(bundle);
            fragments.add(playlistFragment);
        }

        // Tab Videos
        if (uiVideo > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_videos));

            Bundle bundle = new Bundle();
            bundle.putInt("type", DataManager.TYPE_VIDEO);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("allow_refresh", isOnlineApp);
            bundle.putBoolean("allow_more", isOnlineApp);
            bundle.putBoolean("cache_when_no_data", true);

            videoFragment = (FragmentVideo) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), FragmentVideo.class.getName());
            videoFragment.setArguments(bundle);
            fragments.add(videoFragment);
        }

        // Guards a restored index beyond the tab count, e.g. a saved index of 2 with only two
        // tabs, in which case no fragment is flagged.
        if (viewPagerIndex < fragments.size()) {
            ((YPYFragment) fragments.get(viewPagerIndex)).setFirstInTab(true);
        }
        setupViewPager();
    }

    private void setSearchVisible(boolean value){
        // menu stays null until onCreateOptionsMenu runs, so early calls do nothing.
        if(menu != null && menu.findItem(R.id.action_search)!=null){
            this.menu.findItem(R.id.action_search).setVisible(value);
        }
    }

    @Override
    protected TabVideoBinding createBinding() {
        return TabVideoBinding.inflate(this.getLayoutInflater());
    }

    @Override
    public void initViews() {
        setUpBackground(binding.layoutBg);
    }

    @Override
    public boolean handleBackPress() {
        // Back first pops a search or detail fragment, and restores the pager once none is left.
        // With nothing to pop, the activity finishes. The press is reported as handled either way.
        if(popFragment()){
            // A pop that leaves the inherited listFragments empty means no search or detail
            // fragment remains, so the search action and the pager come back.
            if(listFragments.size()==0){
                setSearchVisible(true);
                setSearchMode(false);
            }
            return true;
        }else{
            finish();
            return true;
        }
    }

    @Override
    public void initContent() {
        super.initContent();

        if (savedState != null) {
            // savedState comes from the base activity; without it the first tab opens.
            viewPagerIndex = savedState.getInt("view_pager_index", 0);
        }
        showHomeTitle();

        // The image view swallows all touches through consumeTouch.
        findViewById(R.id.img_touch).setOnTouchListener(XRadioSingleTabVideo::consumeTouch);

        binding.tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color), getResources().getColor(R.color.tab_text_focus_color));
        binding.tabLayout.setTabRippleColor(null);
        ViewCompat.setElevation(binding.tabLayout, 0f);

        binding.viewPager.setPagingEnabled(true);

        // Get configuration data
        this.configureModel = dataManager.getConfigureModel();
        this.uiConfig = dataManager.getUiConfigModel();

        setupTabs();
        // Must follow setupTabs, since isSingleFragment reads the fragments list it fills.
        binding.tabLayout.setVisibility((isSingleFragment()? View.GONE:View.VISIBLE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // If inflating or setting up the search view throws, false is returned and no menu is
            // shown.
            getMenuInflater().inflate(R.menu.menu_search, menu);
            this.menu = menu;
            setupSearchView(menu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchClosed() {

                }

                @Override
                public void onQueryTextChange(String queryText) {

                }

                @Override
                public void onSearchOpened() {
                    // The hint names the search the current tab will run, e.g. the video search
                    // title on the videos page.
                    HashMap<String,Object> mapObject = buildScreenInfo();
                    String nameScreen =(String) mapObject.get("name_screen");
                    searchView.setQueryHint(nameScreen);
                }

                @Override
                public void onQueryTextSubmit(String newText) {
                    if(!TextUtils.isEmpty(newText)){
                        // The submitted text is written back without resubmitting, then handed to
                        // startSearchFragment.
                        searchView.setQuery(newText,false);
                        startSearchFragment(newText);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * In search mode the pager and tabs are hidden and the container shown; leaving it restores
     * the pager, shows tabs unless there is one page, and resets the home title.
     */
    public void setSearchMode(boolean inSearch){
        binding.appBarLayout.setExpanded(true);
        binding.viewPager.setVisibility(inSearch ? View.GONE:View.VISIBLE);
        binding.tabLayout.setVisibility((!inSearch && !isSingleFragment()) ? View.VISIBLE:View.GONE);
        binding.container.setVisibility(inSearch ? View.VISIBLE:View.GONE);

        if(!inSearch){
            setActionBarTitle(R.string.title_home_single_tv);
        }
    }

    @Override
    public void openPlaylistDetail(PlaylistModel playlistModel) {
        // The search action is hidden and the container shown before the base class opens the
        // detail; handleBackPress undoes both once the fragment stack empties.
        setSearchVisible(false);
        setSearchMode(true);
        super.openPlaylistDetail(playlistModel);
    }
}
