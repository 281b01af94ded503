/*
 * Main screen activity that shows content tabs built from the UI configuration, plus a
 * bottom-sheet player that switches between a mini control bar and an expanded drag-drop player
 * fragment. Setup runs in initContent (configuration, tabs, listeners), while the sheet itself is
 * created on the first window focus through restorePlaybackState. Playback is driven by sending
 * action strings to the player service through sendServiceAction. The service reports back through
 * onPlayerEvent, which updates the mini bar and forwards state to dragDropFragment. The current
 * radio, playlist and play state are read from the SleepModeManager singleton, which this activity
 * and the service share. Search swaps the tab pager for a container holding a search fragment
 * chosen from the current tab.
 */
package com.tv.shamshad;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.behavior.model.FixAppBarLayoutBehavior;
import com.behavior.model.YPYBottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.tv.shamshad.fragment.FragmentDragDrop;
import com.tv.shamshad.fragment.FragmentLiveTV;
import com.tv.shamshad.fragment.FragmentMusic;
import com.tv.shamshad.fragment.FragmentPlaylist;
import com.tv.shamshad.fragment.FragmentRadio;
import com.tv.shamshad.fragment.FragmentVideo;
import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.PlaylistModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.ypylibs.fragment.YPYFragment;
import com.tv.shamshad.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DataManager;
import unnamed.MainActivityBinding;
import unnamed.PlayerPrefs;
import unnamed.NetworkUtils;
import unnamed.SearchListener;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;
import unnamed.TabPagerAdapter;

/**
 * Implements View.OnClickListener so that one onClick handles the three mini-player buttons
 * registered in setPlayerButtonListeners. Most fields are filled during initContent and
 * setupBottomSheet, and several later calls assume that setup has already run.
 */
public class XMultiRadioFromSingleMainActivity extends XRadioFragmentActivity<MainActivityBinding> implements View.OnClickListener {
    /**
     * Behavior of the player sheet, assigned only in setupBottomSheet. Methods that read its state
     * (setBottomSheetShown, expandPlayer, collapsePlayer and the volume cases of onKeyDown) need
     * that method to have run first.
     */
    private YPYBottomSheetBehavior<RelativeLayout> bottomSheet;
    /**
     * Player fragment found by id in initContent. It may be null, so every call into it is
     * guarded.
     */
    private FragmentDragDrop dragDropFragment;
    /**
     * Tab fragments, each set only when its tab is enabled in setupFragmentTabs; buildSearchParams
     * maps the null ones to index -1.
     */
    private FragmentLiveTV liveTvFragment;
    private FragmentVideo videoFragment;
    private FragmentPlaylist playlistFragment;
    private FragmentMusic musicFragment;
    public String apiKey;
    /**
     * Holds the fragments in the same order as the tabs added in setupFragmentTabs, so a tab
     * position is also an index into this list. The pager, back handling and search all rely on
     * that match.
     */
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Page to show after setup. It is restored from the saved "view_pager_index" in initContent
     * and written back in onSaveInstanceState.
     */
    private int viewPagerIndex = 0;
    /**
     * Base passed to getArtWork when building cover-art addresses; it is null when no
     * configuration is loaded.
     */
    public String urlEndPoint;
    /**
     * Kept from onCreateOptionsMenu so setSearchVisible can toggle the search item; it is null
     * until the menu is created.
     */
    private Menu optionsMenu;
    private UIConfigModel uiConfig;
    private ConfigureModel configModel;
    /**
     * Pixel size of R.dimen.size_img_big, used both as the sheet's peek height and as the bottom
     * padding that keeps content clear of the collapsed sheet. It is zero until setupBottomSheet
     * runs.
     */
    private int bigImageSize;
    /**
     * Set on the first window focus, so restorePlaybackState runs once per activity instance.
     */
    private boolean layoutReady;

    /**
     * Returning true stops the touch from reaching views beneath the touch-blocking image wired up
     * in initContent.
     */
    private static boolean consumeImageTouch(View view, MotionEvent event) {
        // Consume the touch event
        return true;
    }

    /**
     * Same behavior as consumeImageTouch, but attached to the fake-touch image in
     * setupBottomSheet.
     */
    private static boolean consumeFakeTouch(View view, MotionEvent event) {
        // Consume the touch event
        return true;
    }

    /**
     * Tapping the collapsed mini bar opens the full player.
     */
    private void onMiniPlayerClicked(View view) {
        expandPlayer();
    }

    /**
     * Starts a radio from a list. A repeat tap on the radio already current in SleepModeManager
     * does nothing. Otherwise the mini bar and drag-drop image update at once, the service
     * playlist is replaced when it differs, and playback is requested. With a null or empty list
     * the display still updates, but no playback starts.
     */
    private void playRadioInList(RadioModel model, ArrayList<RadioModel> list) {
        RadioModel currentRadio = SleepModeManager.getInstance().getCurrentRadio();
        if (currentRadio != null && currentRadio.equals(model)) {
            return;
        }

        // reset = true is passed on to the drag-drop fragment's updateInfo. This call also shows
        // the sheet, because updatePlayerInfo calls setBottomSheetShown(true) for a non-null
        // model.
        updatePlayerInfo(model, true);

        String coverArt = model != null ? model.getArtWork(urlEndPoint) : null;

        if (dragDropFragment != null) {
            dragDropFragment.updateImage(coverArt);
        }

        if (list != null && list.size() > 0) {
            ArrayList<RadioModel> serviceList = SleepModeManager.getInstance().getPlaylist();
            // The list is cloned before it is handed over, so the manager holds its own ArrayList
            // and later adds or removes on the caller's list leave the service playlist unchanged.
            // When isSameList reports a match, the existing playlist is kept.
            if (serviceList == null || !dataManager.isSameList(serviceList, list)) {
                list = (ArrayList<RadioModel>) list.clone();
                SleepModeManager.getInstance().setPlaylist(list);
            }

            startPlaybackAction(model);
        }
    }

    /**
     * All three buttons go to onClick, which tells them apart by view id.
     */
    public void setPlayerButtonListeners() {
        binding.layoutPlayer.btnSmallPlay.setOnClickListener(this);
        binding.layoutPlayer.btnSmallPrev.setOnClickListener(this);
        binding.layoutPlayer.btnSmallNext.setOnClickListener(this);
    }

    /**
     * Offers the back press to each YPYFragment tab in list order; the first one whose handleBack
     * returns true ends the search. Otherwise the superclass decides. An exception during the loop
     * is logged and treated as not consumed.
     */
    @Override
    public boolean isBackConsumedByFragment() {
        try {
            if (fragmentList != null && fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof YPYFragment && ((YPYFragment) fragment).handleBack()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.isBackConsumedByFragment();
    }

    /**
     * Used by the sheet callbacks to hide the app bar while the player opens and to show it again
     * when the player collapses.
     */
    public void setAppBarExpanded(boolean isExpanded) {
        binding.appBar.setExpanded(isExpanded);
    }

    /**
     * Reads the configure and UI models from dataManager and sets up the action bar. It must run
     * before setupFragmentTabs, which reads uiConfig and configModel. When either model is null,
     * the tabs fall back to hidden and the endpoint and API key to null.
     */
    private void loadConfiguration() {
        configModel = dataManager.getConfigureModel();
        uiConfig = dataManager.getUiConfigModel();

        setUpActionBar();

        setActionBarStyle(Color.TRANSPARENT, true);

        setActionBarTitle(R.string.title_home_screen);

        urlEndPoint = configModel != null ? configModel.getUrlEndPoint() : null;
        apiKey = configModel != null ? configModel.getApiKey() : null;
    }

    /**
     * Runs only when restoring from saved state. It rebuilds the player sheet from the service's
     * current state if the service is running.
     */
    private void restorePlaybackState() {
        // The sheet is built on every call; only the state sync below depends on savedState.
        setupBottomSheet();
        if (savedState != null) {
            boolean isServiceRunning = isPlayerServiceRunning();
            // The sheet is shown only while the service runs, so a restored activity with no
            // playback keeps it hidden.
            setBottomSheetShown(isServiceRunning);

            if (isServiceRunning) {
                boolean isPlaying = SleepModeManager.getInstance().isPlaying();
                setLoadingState(SleepModeManager.getInstance().isLoading());
                updatePlayPauseState(isPlaying);
                refreshCurrentInfo(true);

                // Artwork from the stream info is tried first. When it is null or empty,
                // onCoverArtUpdated falls back to the current radio's own artwork.
                StreamPlayer.StreamInfo state = SleepModeManager.getInstance().getStreamInfo();
                String artWork = state != null ? state.artwork : null;
                onCoverArtUpdated(artWork);
            }
        }
    }

    /**
     * Background mode 1 makes the container and pager transparent so views behind them show
     * through, and gives the tab strip an overlay colour. Any other value leaves the defaults, and
     * so does a null config, which is read as 0. Errors are logged.
     */
    private void applyBackgroundMode() {
        try {
            UIConfigModel config = dataManager.getUiConfigModel();
            if ((config != null ? config.getBgMode() : 0) == 1) {
                binding.layoutContainer.setBackgroundColor(Color.TRANSPARENT);
                binding.viewPager.setBackgroundColor(Color.TRANSPARENT);
                binding.tabLayout.setBackgroundColor(getResources().getColor(R.color.tab_overlay_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBottomSheet() {
        // The fake-touch image swallows every touch so it does not pass to views under it.
        findViewById(R.id.img_fake_touch).setOnTouchListener((view, event) -> consumeFakeTouch(view, event));

        bigImageSize = getResources().getDimensionPixelOffset(R.dimen.size_img_big);

        binding.layoutPlayer.layoutSmallControl.setOnClickListener(this::onMiniPlayerClicked);

        // The cast needs the layout to attach a YPYBottomSheetBehavior to the player root, because
        // setAllowDragging is used through that type.
        bottomSheet = (YPYBottomSheetBehavior) BottomSheetBehavior.from(binding.layoutPlayer.getRoot());
        // Peek height equals bigImageSize, matching the padding that setBottomSheetShown adds
        // below the pager and container.
        bottomSheet.setPeekHeight(bigImageSize);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Slide offset of the previous event. It starts at 0, so the first slide event after
            // creation cannot collapse the app bar.
            float lastOffset;
            // True once the app bar has been collapsed during the current opening of the sheet.
            boolean offsetNotified;

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                try {
                    // The app bar collapses once per upward drag. The lastOffset > 0 check skips
                    // the first event of a drag, and offsetNotified is cleared only when the sheet
                    // settles collapsed.
                    if (lastOffset > 0 && slideOffset > lastOffset) {
                        if (!offsetNotified) {
                            setAppBarExpanded(false);
                            offsetNotified = true;
                        }
                    }
                    lastOffset = slideOffset;

                    binding.layoutPlayer.layoutSmallControl.setVisibility(View.VISIBLE);
                    binding.layoutPlayer.layoutDragDrop.setVisibility(View.VISIBLE);

                    // Crossfade tied to the offset. At 0 (collapsed) the mini bar is opaque and
                    // the drag-drop layout clear; at 0.25 their alphas are 0.75 and 0.25; at 1
                    // (expanded) it is the reverse. Both views are made visible first because
                    // updateMiniPlayer may have hidden one of them.
                    binding.layoutPlayer.layoutSmallControl.setAlpha(1.0f - slideOffset);
                    binding.layoutPlayer.layoutDragDrop.setAlpha(slideOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(View view, int state) {
                try {
                    // While expanded, dragging is disabled and the mini bar is gone. Collapsing
                    // turns dragging back on and restores the mini bar.
                    if (state == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        updateMiniPlayer(true);

                        setPlayerDraggable(false);
                    } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                        // Clearing offsetNotified lets the next upward drag collapse the app bar
                        // again.
                        offsetNotified = false;
                        setAppBarExpanded(true);
                        setPlayerDraggable(true);
                        updateMiniPlayer(false);

                        // Once collapsed, the sheet is hidden again unless the service is running.
                        if (!isPlayerServiceRunning()) {
                            setBottomSheetShown(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The sheet starts hidden; restorePlaybackState or updatePlayerInfo shows it when there is
        // something to play.
        setBottomSheetShown(false);
    }

    /**
     * Binds fragmentList to the pager and links pager and tabs both ways. Swipes update the tab
     * strip through TabLayoutOnPageChangeListener, and tab taps move the pager. The offscreen
     * limit equals the number of fragments, so every tab fragment stays alive.
     */
    private void setupTabs() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, binding.viewPager);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setOffscreenPageLimit(fragmentList.size());

        // More than four tabs scroll and are centered; up to four fill the width in fixed mode.
        if (fragmentList.size() > 4) {
            binding.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab leaves any open search, expands the app bar and reloads that tab's
                // data. The cast below assumes every tab fragment is a YPYFragment.
                closeSearch();

                int index = tab.getPosition();

                binding.appBar.setExpanded(true);

                binding.viewPager.setCurrentItem(index);
                ((YPYFragment) fragmentList.get(index)).refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selects the restored page; viewPagerIndex is 0 on a fresh start.
        binding.viewPager.setCurrentItem(viewPagerIndex);
    }

    /**
     * Adds one tab and one fragment for each section whose UI flag is above 0, in the fixed order
     * live TV, playlists, music, videos. With all four enabled their indexes are 0 to 3; with only
     * music and videos they are 0 and 1. Refresh and load-more are allowed only for an online app,
     * and every tab reads its cache.
     */
    private void setupFragmentTabs() {
        int uiLiveTV = uiConfig != null ? uiConfig.getUiLiveTV() : 0;
        int uiVideo = uiConfig != null ? uiConfig.getUiVideo() : 0;
        int uiPlaylist = uiConfig != null ? uiConfig.getUiPlaylist() : 0;
        int uiMusic = uiConfig != null ? uiConfig.getUiMusic() : 0;
        boolean isOnlineApp = configModel != null && configModel.isOnlineApp();

        if (uiLiveTV > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_live_tv));

            Bundle myArgs = new Bundle();
            myArgs.putInt("type", DataManager.TYPE_LIVE_TV);
            myArgs.putBoolean("is_tab", true);
            myArgs.putBoolean("read_cache", true);
            myArgs.putBoolean("allow_refresh", isOnlineApp);
            myArgs.putBoolean("allow_more", isOnlineApp);
            myArgs.putBoolean("cache_when_no_data", true);

            liveTvFragment = (FragmentLiveTV) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentLiveTV.class.getName());
            liveTvFragment.setArguments(myArgs);
            fragmentList.add(liveTvFragment);
        }

        if (uiPlaylist > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_playlists));

            Bundle myArgs = new Bundle();
            myArgs.putInt("type", DataManager.TYPE_PLAYLIST);
            myArgs.putBoolean("is_tab", true);
            myArgs.putBoolean("read_cache", true);
            myArgs.putBoolean("allow_refresh", isOnlineApp);
            myArgs.putBoolean("allow_more", isOnlineApp);
            myArgs.putBoolean("cache_when_no_data", true);

            playlistFragment = (FragmentPlaylist) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentPlaylist.class.getName());
            playlistFragment.setArguments(myArgs);
            fragmentList.add(playlistFragment);
        }

        if (uiMusic > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_musics));

            Bundle myArgs = new Bundle();
            myArgs.putInt("type", DataManager.TYPE_MUSIC);
            myArgs.putBoolean("is_tab", true);
            myArgs.putBoolean("read_cache", true);
            myArgs.putBoolean("allow_refresh", isOnlineApp);
            myArgs.putBoolean("allow_more", isOnlineApp);
            myArgs.putBoolean("cache_when_no_data", true);

            musicFragment = (FragmentMusic) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentMusic.class.getName());
            musicFragment.setArguments(myArgs);
            fragmentList.add(musicFragment);
        }

        if (uiVideo > 0) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_tab_videos));

            Bundle myArgs = new Bundle();
            myArgs.putInt("type", DataManager.TYPE_VIDEO);
            myArgs.putBoolean("is_tab", true);
            myArgs.putBoolean("read_cache", true);
            myArgs.putBoolean("allow_refresh", isOnlineApp);
            myArgs.putBoolean("allow_more", isOnlineApp);
            myArgs.putBoolean("cache_when_no_data", true);

            videoFragment = (FragmentVideo) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentVideo.class.getName());
            videoFragment.setArguments(myArgs);
            fragmentList.add(videoFragment);
        }

        // A saved index past the end, such as 3 when only two tabs are enabled, marks no fragment
        // as first.
        if (viewPagerIndex < fragmentList.size()) {
            ((YPYFragment) fragmentList.get(viewPagerIndex)).setFirstInTab(true);
        }

        setupTabs();
    }

    /**
     * Expanded hides the mini bar completely and shows the drag-drop layout. Collapsed shows the
     * mini bar and makes the drag-drop layout invisible, so it keeps its space.
     */
    private void updateMiniPlayer(boolean isExpanded) {
        binding.layoutPlayer.layoutSmallControl.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        binding.layoutPlayer.layoutDragDrop.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing until the options menu exists, or when the menu lacks the search item.
     */
    private void setSearchVisible(boolean visible) {
        if (optionsMenu != null) {
            if (optionsMenu.findItem(R.id.action_search) != null) {
                optionsMenu.findItem(R.id.action_search).setVisible(visible);
            }
        }
    }

    /**
     * A request to hide is ignored while the sheet is expanded, so collapsePlayer must run first
     * for it to take effect. Showing pads the pager and container by the peek height
     * (bigImageSize) so their last items stay clear of the sheet. Hiding removes that padding and
     * forces the collapsed state.
     */
    private void setBottomSheetShown(boolean isShow) {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && !isShow) {
            return;
        }

        binding.layoutPlayer.getRoot().setVisibility(isShow ? View.VISIBLE : View.GONE);
        binding.viewPager.setPadding(0, 0, 0, isShow ? bigImageSize : 0);
        binding.layoutContainer.setPadding(0, 0, 0, isShow ? bigImageSize : 0);

        if (!isShow) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * The play icon is set first, before the service answers. The service is told to play only
     * when setCurrentRadio returns true. On any exception, the error is logged, the icon is reset
     * and a stop is sent.
     */
    private void startPlaybackAction(RadioModel model) {
        try {
            binding.layoutPlayer.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);

            if (SleepModeManager.getInstance().setCurrentRadio(model)) {
                sendServiceAction(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            binding.layoutPlayer.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            sendServiceAction(".action.ACTION_STOP");
        }
    }

    /**
     * Fills the mini bar from a model. The name is parsed as HTML, empty artist info becomes the
     * unknown-title string, and the cover art loads through Glide or falls back to the default
     * image. A null model leaves everything as it is. Errors are logged and skip the remaining
     * updates.
     */
    private void updatePlayerInfo(RadioModel model, boolean reset) {
        if (model != null) {
            try {
                setBottomSheetShown(true);

                binding.layoutPlayer.tvName.setText(Html.fromHtml(model.getName()));

                String artistInfo = model.getArtistInfo();
                artistInfo = TextUtils.isEmpty(artistInfo) ? getString(R.string.title_unknown) : artistInfo;
                binding.layoutPlayer.tvInfo.setText(artistInfo);
                binding.layoutPlayer.tvInfo.setSelected(true);

                String coverArt = model.getArtWork(urlEndPoint);

                if (!TextUtils.isEmpty(coverArt)) {
                    GlideImageLoader.displayImage(this, binding.layoutPlayer.imgSong, coverArt, R.drawable.ic_rect_img_default);
                } else {
                    binding.layoutPlayer.imgSong.setImageResource(R.drawable.ic_rect_img_default);
                }

                if (dragDropFragment != null) {
                    dragDropFragment.updateInfo(reset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the bar from whatever radio SleepModeManager holds as current; nothing changes when
     * there is none.
     */
    private void refreshCurrentInfo(boolean reset) {
        updatePlayerInfo(SleepModeManager.getInstance().getCurrentRadio(), reset);
    }

    /**
     * Acts only when the sheet is not already expanded, so the drag-drop fragment's
     * onPlayerExpanded is not repeated for an open sheet.
     */
    private void expandPlayer() {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (dragDropFragment != null) {
                dragDropFragment.onPlayerExpanded();
            }
            setPlayerDraggable(false);
        }
    }

    /**
     * Picks search settings from the current tab by comparing the pager position with each
     * fragment's index in fragmentList, using -1 for absent tabs. For example, with only playlists
     * and music enabled, playlists is 0 and music is 1, so page 1 chooses the music search. A page
     * that matches none falls back to radio search.
     */
    private HashMap<String, Object> buildSearchParams() {
        int currentTab = binding.viewPager.getCurrentItem();
        int liveTvTab = liveTvFragment != null ? fragmentList.indexOf(liveTvFragment) : -1;
        int videoTab = videoFragment != null ? fragmentList.indexOf(videoFragment) : -1;
        int playlistTab = playlistFragment != null ? fragmentList.indexOf(playlistFragment) : -1;
        int musicTab = musicFragment != null ? fragmentList.indexOf(musicFragment) : -1;

        HashMap<String, Object> params = new HashMap<>();
        if (currentTab == liveTvTab) {
            params.put("name_screen", getString(R.string.title_search_live_tv));
            params.put("name_fragment", FragmentLiveTV.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_LIVE_TV);
        } else if (currentTab == videoTab) {
            params.put("name_screen", getString(R.string.title_search_video));
            params.put("name_fragment", FragmentVideo.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_VIDEO);
        } else if (currentTab == playlistTab) {
            params.put("name_screen", getString(R.string.title_search_playlist));
            params.put("name_fragment", FragmentPlaylist.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_PLAYLIST);
        } else if (currentTab == musicTab) {
            params.put("name_screen", getString(R.string.title_search_music));
            params.put("name_fragment", FragmentMusic.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_MUSIC);
        } else {
            params.put("name_screen", getString(R.string.title_search_radio));
            params.put("name_fragment", FragmentRadio.class.getName());
            params.put("type", DataManager.TYPE_SEARCH_RADIO);
        }

        return params;
    }

    /**
     * An empty query does nothing. If a search fragment is already added under its tag, it is
     * reused with the new query. Otherwise the action bar takes the tab's search title, search
     * mode turns on, and a new search fragment is added to the container with caching and refresh
     * off.
     */
    private void startSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            closeSearch();

            // This tag must match the one passed to addFragment below for an existing search
            // fragment to be found and reused.
            YPYFragment fragment = (YPYFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH");
            if (fragment != null) {
                fragment.startSearch(query);
            } else {

                HashMap<String, Object> params = buildSearchParams();
                String nameScreen = (String) params.get("name_screen");

                boolean isOnlineApp = configModel != null && configModel.isOnlineApp();

                setActionBarTitle(nameScreen);
                setSearchMode(true);

                Bundle myArgs = new Bundle();
                myArgs.putInt("type", (int) params.get("type"));
                myArgs.putBoolean("allow_more", isOnlineApp);
                myArgs.putString("search_data", query);
                myArgs.putBoolean("read_cache", false);
                myArgs.putBoolean("allow_refresh", false);
                myArgs.putString("name_screen", nameScreen);

                addFragment("TAG_FRAGMENT_SEARCH", R.id.container, (String) params.get("name_fragment"), 0, myArgs);
            }
        }
    }

    /**
     * Search mode shows the container used for search and details and hides the tab strip and
     * pager. Leaving search mode restores them along with the home title.
     */
    public void setSearchMode(boolean isSearch) {
        binding.layoutContainer.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        binding.tabLayout.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        binding.viewPager.setVisibility(isSearch ? View.GONE : View.VISIBLE);

        if (isSearch) {
            binding.appBar.setExpanded(true);
        } else {
            setActionBarTitle(R.string.title_home_screen);
        }
    }

    /**
     * After the base layout is applied, the texts are aligned to the end and the previous and next
     * buttons get their skip icons. Errors are logged.
     */
    @Override
    public void applyPlayerLayout() {
        super.applyPlayerLayout();

        try {
            binding.layoutPlayer.tvName.setGravity(Gravity.END);
            binding.layoutPlayer.tvInfo.setGravity(Gravity.END);

            binding.layoutPlayer.btnSmallPrev.setImageResource(R.drawable.ic_skip_previous_white_36dp);
            binding.layoutPlayer.btnSmallNext.setImageResource(R.drawable.ic_skip_next_white_36dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the saved page index and the configuration must be in place before
     * setupFragmentTabs, which reads both. The player sheet is not set up in this method; it is
     * built on the first window focus.
     */
    @Override
    public void initContent() {
        super.initContent();

        PlayerPrefs.setActivityRunning(this, true);

        if (savedState != null) {
            viewPagerIndex = savedState.getInt("view_pager_index", 0);
        }

        cancelSleepTimer();

        loadConfiguration();

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) binding.appBar.getLayoutParams();
        lp.setBehavior(new FixAppBarLayoutBehavior());

        setHomeEnabled(true);
        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop);

        findViewById(R.id.img_touch).setOnTouchListener((view, event) -> consumeImageTouch(view, event));

        setPlayerButtonListeners();

        binding.tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color), getResources().getColor(R.color.tab_text_focus_color));
        binding.tabLayout.setTabRippleColor(null);

        ViewCompat.setElevation(binding.tabLayout, 0);

        binding.viewPager.setPagingEnabled(true);
        setupFragmentTabs();

        requestReview();

        applyBackgroundMode();

        registerPlayerReceiver();

        // If fragments remain from a previous instance, the screen comes back in search mode,
        // titled after the topmost fragment when it has a screen name.
        if (listFragments != null && listFragments.size() > 0) {
            setSearchMode(true);

            YPYFragment fragment = (YPYFragment) listFragments.get(listFragments.size() - 1);
            if (!TextUtils.isEmpty(fragment.getScreenName())) {
                setActionBarTitle(fragment.getScreenName());
            }
        }
    }

    /**
     * When the network drops during playback, pending records it and the service is told.
     * onConnectionReady later uses the flag to resume, and onClick and onRadioListChanged also
     * check it.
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

        // Playback is resumed only if it was cut off while the service ran. The toggle action is
        // sent once and the flag is cleared.
        if (isPlayerServiceRunning() && pending) {
            pending = false;
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    /**
     * The buttons become INVISIBLE, keeping their space so the bar layout does not shift, while
     * the progress bar is GONE when not loading.
     */
    public void setLoadingState(boolean isLoading) {
        binding.layoutPlayer.btnSmallPlay.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        binding.layoutPlayer.btnSmallPrev.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        binding.layoutPlayer.btnSmallNext.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        binding.layoutPlayer.progressLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards a favorite change to the player fragment; refreshListFragments calls it through
     * runOnUiThread.
     */
    private void updatePlayerFavorite(long id, boolean isMusic, boolean isFavorite) {
        if (dragDropFragment != null) {
            dragDropFragment.onFavoriteChanged(id, isMusic, isFavorite);
        }
    }

    /**
     * Handles events from the player service, comparing actions case-insensitively with local
     * constants. LOADING, DIMINISH_LOADING, RESET_INFO and COMPLETE are separate checks. The
     * remaining actions form one else-if chain starting at CONNECTION_LOST. Since the strings are
     * distinct, at most one branch runs per event.
     */
    @Override
    public void onPlayerEvent(String action, long param) {
        String COMPLETE = ".action.ACTION_COMPLETE";
        String CONNECTION_LOST = ".action.ACTION_CONNECTION_LOST";
        String ERROR = ".action.ACTION_ERROR";
        String LOADING = ".action.ACTION_LOADING";
        String DIMINISH_LOADING = ".action.ACTION_DIMINISH_LOADING";
        String PAUSE = ".action.ACTION_PAUSE";
        String PLAY = ".action.ACTION_PLAY";
        String STOP = ".action.ACTION_STOP";
        String UPDATE_INFO = ".action.ACTION_UPDATE_INFO";
        String RESET_INFO = ".action.ACTION_RESET_INFO";
        String UPDATE_SLEEP_MODE = ".action.ACTION_UPDATE_SLEEP_MODE";

        if (action.equalsIgnoreCase(LOADING)) {
            RadioModel currentRadio = SleepModeManager.getInstance().getCurrentRadio();

            // Loading hides the buttons behind the spinner and redraws the bar with reset. It then
            // refreshes the drag-drop fragment with the current radio's artwork, or null when
            // there is no current radio.
            setLoadingState(true);
            refreshCurrentInfo(true);

            if (dragDropFragment != null) {
                dragDropFragment.showLoading(true);
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateImage(currentRadio != null ? currentRadio.getArtWork(urlEndPoint) : null);
            }
        }

        if (action.equalsIgnoreCase(DIMINISH_LOADING)) {
            setLoadingState(false);

            if (dragDropFragment != null) {
                dragDropFragment.showLoading(false);
                dragDropFragment.onLoadingFinished();
            }
        }

        if (action.equalsIgnoreCase(RESET_INFO)) {
            if (dragDropFragment != null) {
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateImage(null);
            }
        }

        if (action.equalsIgnoreCase(COMPLETE)) {
            updatePlayPauseState(false);
            // Completion shows the play icon and puts an ended message in place of the artist
            // info.
            binding.layoutPlayer.tvInfo.setText(R.string.info_radio_ended_title);

            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateImage(null);
            }
        }

        if (action.equalsIgnoreCase(CONNECTION_LOST)) {
            updatePlayPauseState(false);
            binding.layoutPlayer.tvInfo.setText(R.string.info_connection_lost);

            if (dragDropFragment != null) {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateImage(null);
            }
        } else if (action.equalsIgnoreCase(PAUSE)) {
            updatePlayPauseState(false);
        } else if (action.equalsIgnoreCase(PLAY)) {
            updatePlayPauseState(true);
        } else if (action.equalsIgnoreCase(STOP) || action.equalsIgnoreCase(ERROR)) {
            updatePlayPauseState(false);
            if (dragDropFragment != null) {
                // Both STOP and ERROR reset the sleep mode shown in the player fragment to 0.
                dragDropFragment.updateSleepMode(0);
                dragDropFragment.updatePlayState(false);
            }
            // STOP hides the sheet and collapses the player. If the sheet is expanded,
            // setBottomSheetShown returns early, collapsePlayer collapses it, and the collapsed
            // callback then hides it once the service is no longer running. ERROR keeps the sheet
            // and shows a toast chosen by whether the device is online.
            if (action.equalsIgnoreCase(STOP)) {
                setBottomSheetShown(false);
                collapsePlayer();
            } else {
                showToast(NetworkUtils.isOnline(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        } else if (action.equalsIgnoreCase(UPDATE_INFO)) {
            refreshCurrentInfo(false);
        } else if (action.equalsIgnoreCase(UPDATE_SLEEP_MODE)) {
            if (dragDropFragment != null) {
                dragDropFragment.updateSleepMode(param);
            }
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, and passes the same state to
     * the drag-drop fragment.
     */
    public void updatePlayPauseState(boolean isPlaying) {
        int resourceId = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        binding.layoutPlayer.btnSmallPlay.setImageResource(resourceId);

        if (dragDropFragment != null) {
            dragDropFragment.updatePlayState(isPlaying);
        }
    }

    /**
     * An empty address falls back to the current radio's own artwork. If that is also empty, the
     * default image is shown and the fragment receives the empty value. Any exception, including
     * one from a missing current radio, is logged and ends the update.
     */
    @Override
    public void onCoverArtUpdated(String curCoverArt) {
        try {
            if (TextUtils.isEmpty(curCoverArt)) {
                RadioModel model = SleepModeManager.getInstance().getCurrentRadio();
                curCoverArt = model.getArtWork(urlEndPoint);
            }

            if (!TextUtils.isEmpty(curCoverArt)) {
                GlideImageLoader.displayImage(this, binding.layoutPlayer.imgSong, curCoverArt, R.drawable.ic_rect_img_default);
            } else {
                binding.layoutPlayer.imgSong.setImageResource(R.drawable.ic_rect_img_default);
            }

            if (dragDropFragment != null) {
                dragDropFragment.updateImage(curCoverArt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline with a pending connection, it only shows a toast. Offline otherwise, a prepared
     * player is stopped first and then the same toast is shown. Online, the new radio and list go
     * to playRadioInList through runIfNotNull.
     */
    @Override
    public void onRadioListChanged(RadioModel curRadio, ArrayList<RadioModel> curList) {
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
            runIfNotNull(() -> playRadioInList(curRadio, curList));
        }
    }

    @Override
    public void initViews() {
        // The gradient is applied to the mini bar only when at least one saved colour resolves to
        // non-zero; with both at 0 the bar keeps its layout background.
        setUpBackground(binding.layoutBg);
        int startColor = resolveColor(PlayerPrefs.getStartColor(this));
        int endColor = resolveColor(PlayerPrefs.getEndColor(this));
        if (startColor != 0 || endColor != 0) {
            GradientDrawable drawable = createGradientDrawable(startColor, 0, endColor);
            binding.layoutPlayer.layoutSmallControl.setBackground(drawable);
        }
        if (dragDropFragment != null) {
            dragDropFragment.updateTheme();
        }
    }

    /**
     * After the base update, the music tab is told of the favorite change directly, and the player
     * fragment through runOnUiThread.
     */
    @Override
    public void refreshListFragments(int position, long id, boolean isMusic, boolean isFavorite) {
        super.refreshListFragments(position, id, isMusic, isFavorite);

        if (musicFragment != null) {
            musicFragment.onFavoriteChanged(id, isMusic, isFavorite);
        }

        runOnUiThread(() -> updatePlayerFavorite(id, isMusic, isFavorite));
    }

    /**
     * Saves the current page under the key that initContent reads back; skipped when binding is
     * null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (binding != null) {
            outState.putInt("view_pager_index", binding.viewPager.getCurrentItem());
        }
    }

    /**
     * Back is handled in steps: the superclass first, then collapsing an expanded player. If
     * neither acted and canNavigateBack holds, remaining fragments keep search mode; with none
     * left, search mode ends and the search item returns. Otherwise the service is stopped and the
     * activity finishes. Every path returns true.
     */
    @Override
    public boolean handleBackPress() {
        boolean isHandled = super.handleBackPress();

        if (!collapsePlayer() && !isHandled) {
            if (canNavigateBack()) {
                if (listFragments != null && listFragments.size() > 0) {
                    return true;
                }

                setSearchVisible(true);
                setSearchMode(false);
            } else {
                // Leaving the activity stops the service when it is running.
                if (isPlayerServiceRunning()) {
                    sendServiceAction(".action.ACTION_STOP");
                }

                finish();
            }

            return true;
        }

        return true;
    }

    /**
     * The detail opens in the container, so the tabs and the search item are hidden before the
     * superclass opens it.
     */
    @Override
    public void openPlaylistDetail(PlaylistModel curModel) {
        setSearchMode(true);
        setSearchVisible(false);
        super.openPlaylistDetail(curModel);
    }

    /**
     * While pending and offline, every button press is refused with a toast. Otherwise next,
     * previous and play are sent to the service as actions, matched by view id.
     */
    @Override
    public void onClick(View view) {
        if (pending && !NetworkUtils.isOnline(this)) {
            showToast(R.string.info_connect_to_play);
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_small_next) {
            sendServiceAction(".action.ACTION_NEXT");
        } else if (id == R.id.btn_small_prev) {
            sendServiceAction(".action.ACTION_PREVIOUS");
        } else if (id == R.id.btn_small_play) {
            sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    /**
     * Keeps the menu for setSearchVisible and attaches the search listener. Opening search sets
     * the hint to the current tab's search title from buildSearchParams, and a non-empty submit
     * starts the search. Any exception is logged and false is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);

            this.optionsMenu = menu;

            setupSearchView(menu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchClosed() {

                }

                @Override
                public void onQueryTextChange(String s) {

                }

                @Override
                public void onSearchOpened() {
                    HashMap<String, Object> params = buildSearchParams();
                    String nameScreen = (String) params.get("name_screen");
                    searchView.setQueryHint(nameScreen);
                }

                @Override
                public void onQueryTextSubmit(String query) {
                    if (!TextUtils.isEmpty(query)) {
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
     * Media keys act only when online and the service is running. Pause also needs playback
     * running, and play needs the player prepared and not playing; both send the same toggle
     * action. Volume keys go to the drag-drop fragment only while the sheet is expanded, and are
     * then consumed even when the fragment is null. Unhandled keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                    sendServiceAction(".action.ACTION_PREVIOUS");
                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                    sendServiceAction(".action.ACTION_NEXT");
                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    if (dragDropFragment != null) {
                        dragDropFragment.decreaseVolume();
                    }

                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    if (dragDropFragment != null) {
                        dragDropFragment.increaseVolume();
                    }

                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPlaying()) {
                    sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                if (NetworkUtils.isOnline(this) && isPlayerServiceRunning() && SleepModeManager.getInstance().isPrepared() && !SleepModeManager.getInstance().isPlaying()) {
                    sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
                break;
            }

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                if (NetworkUtils.isOnline(this) && isPlayerServiceRunning()) {
                    sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK");
                    return true;
                }
                break;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * restorePlaybackState runs on the first focus change only; layoutReady blocks repeats, and
     * exceptions are logged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            if (!layoutReady) {
                layoutReady = true;

                restorePlaybackState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A running service is told to stop. Otherwise the manager is released directly.
     */
    @Override
    public void onDestroyData() {
        // Marks the activity as not running and cancels the sleep timer before playback is stopped
        // or released.
        PlayerPrefs.setActivityRunning(this, false);

        cancelSleepTimer();

        if (isPlayerServiceRunning()) {
            sendServiceAction(".action.ACTION_STOP");
        } else {
            SleepModeManager.getInstance().release();
        }

        super.onDestroyData();
    }

    /**
     * Returns true only when it collapsed an expanded sheet, which lets handleBackPress and the
     * STOP event use it as a step. Dragging is set off here, and the collapsed callback turns it
     * back on once the sheet settles.
     */
    public boolean collapsePlayer() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setPlayerDraggable(false);
            return true;
        }

        return false;
    }

    /**
     * Needs bottomSheet to be set, so it only works after setupBottomSheet has run.
     */
    public void setPlayerDraggable(boolean draggable) {
        bottomSheet.setAllowDragging(draggable);
    }

    /**
     * Inflates the view binding behind every binding access in the activity.
     */
    @Override
    protected MainActivityBinding createBinding() {
        return MainActivityBinding.inflate(getLayoutInflater());
    }
}
