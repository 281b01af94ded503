/*
 * Tests XRadioSingleTabVideo started through AppHost on data changed by dataWith. It covers which
 * tabs show, a search on the selected tab, back from a playlist opened inside the results, and a
 * config with no tabs. Search results are kept in listFragments and shown in the container while
 * the pager is hidden. Back removes the last of them.
 */
package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tv.shamshad.fragment.FragmentVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The single-tab video screen, reached through its intent, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XRadioSingleTabVideoTest extends HostedScreenBase {

    @Test
    public void theTabsFollowTheUiConfigAndASearchShowsTheResults() throws Exception {
        host = new AppHost(dataWith("ui_playlist", 0), false);
        XRadioSingleTabVideo activity = host.start(new Intent(host.app, XRadioSingleTabVideo.class));
        // Tabs appear only after the config loads, so the test waits for the search view and a
        // first tab.
        assertTrue(host.runUntil(() -> activity.searchView != null && activity.binding.tabLayout.getTabCount() > 0));
        // With this data only Live TV and Videos remain.
        assertEquals(Arrays.asList("Live TV", "Videos"), tabs(activity.binding.tabLayout));

        // Tab 1 is Videos, so the search uses FragmentVideo and the video search title; only "City
        // Walk" matches "walk".
        activity.binding.tabLayout.getTabAt(1).select();
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("walk", true);
        host.run(100);
        assertEquals(View.VISIBLE, activity.binding.container.getVisibility());
        assertEquals(View.GONE, activity.binding.viewPager.getVisibility());
        assertEquals(activity.getString(R.string.title_search_video), activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.listFragments.get(0) instanceof FragmentVideo);
        assertEquals(Arrays.asList("City Walk"), names(activity.listFragments.get(0)));

        // Back from the results restores the pager, the tabs and the home title.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.binding.viewPager.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.tabLayout.getVisibility());
        assertEquals(activity.getString(R.string.title_home_single_tv), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void backFromAPlaylistOpenedInTheSearchResultsShowsTheResults() throws Exception {
        host = new AppHost(dataWith("ui_video", 0), false);
        XRadioSingleTabVideo activity = host.start(new Intent(host.app, XRadioSingleTabVideo.class));
        assertTrue(host.runUntil(() -> activity.searchView != null && activity.binding.tabLayout.getTabCount() > 0));
        activity.binding.tabLayout.getTabAt(1).select();
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("music", true);
        host.run(100);
        // Clicking the playlist in the results adds its items as a second list fragment.
        row(activity.listFragments.get(0), "Night Music").performClick();
        assertEquals(Arrays.asList("Blue Hour", "Open Road"), names(activity.listFragments.get(1)));

        // Back removes only the playlist's list; the search results stay visible in the container.
        activity.onBackPressed();
        assertEquals(1, activity.listFragments.size());
        assertEquals(View.VISIBLE, activity.binding.container.getVisibility());
        assertEquals(View.GONE, activity.binding.viewPager.getVisibility());
        assertTrue(activity.listFragments.get(0).isVisible());
    }

    @Test
    public void aUiConfigWithNoTabStillOpensTheScreen() throws Exception {
        host = new AppHost(dataWith("ui_(live_tv|playlist|video)", 0), false);
        XRadioSingleTabVideo activity = host.start(new Intent(host.app, XRadioSingleTabVideo.class));
        // A fixed run is used because runUntil on a tab count would never come true here.
        host.run(100);
        assertEquals(0, activity.binding.tabLayout.getTabCount());
        assertFalse(activity.isFinishing());
    }
}
