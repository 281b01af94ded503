package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.tv.shamshad.fragment.FragmentFavorite;
import com.tv.shamshad.fragment.FragmentGenre;
import com.tv.shamshad.fragment.FragmentLiveTV;
import com.tv.shamshad.fragment.FragmentRadio;
import com.tv.shamshad.fragment.FragmentTheme;
import com.tv.shamshad.fragment.FragmentTopRadio;
import com.tv.shamshad.model.RadioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import unnamed.SleepModeManager;

/** The multi-radio screen, started as Android starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XMultiRadioMainActivityTest extends ScreenTestBase {

    private XMultiRadioMainActivity open(String data) throws Exception {
        host = new AppHost(data, false);
        XMultiRadioMainActivity activity = host.start(new Intent(host.app, XMultiRadioMainActivity.class));
        assertTrue(host.runUntil(() -> activity.searchView != null && activity.binding.content.tabLayout.getTabCount() > 0));
        return activity;
    }

    private static String shown(XMultiRadioMainActivity activity) {
        return activity.binding.content.bottomSheet.getRoot().getVisibility() == View.VISIBLE
                ? activity.binding.content.bottomSheet.tvName.getText().toString() : null;
    }

    @Test
    public void tabsFollowTheUiConfigAndASearchShowsTheCurrentTabsResultsUntilBack() throws Exception {
        XMultiRadioMainActivity activity = open(dataWith("ui_music", 0));
        assertEquals(Arrays.asList("Top chart", "Discover", "History", "Live TV", "Playlists", "Videos", "Favorites", "Themes"), tabs(activity.binding.content.tabLayout));

        activity.binding.content.tabLayout.getTabAt(3).select();
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("live", true);
        host.run(100);
        assertEquals(View.VISIBLE, activity.binding.content.fragmentContainer.getVisibility());
        assertEquals(View.GONE, activity.binding.content.viewPager.getVisibility());
        assertEquals(activity.getString(R.string.title_search_live_tv), activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("News Live", "Music Live", "Sports Live TV"), rows(activity.listFragments.get(0)));
        assertTrue(activity.listFragments.get(0) instanceof FragmentLiveTV);

        activity.onBackPressed();
        assertEquals(View.GONE, activity.binding.content.fragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.content.viewPager.getVisibility());
        assertEquals(activity.getString(R.string.title_home_screen), activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGenreOpensItsRadiosAndADrawerItemOpensItsPage() throws Exception {
        XMultiRadioMainActivity activity = open("stubs/backend/data.json");
        activity.binding.content.tabLayout.getTabAt(1).select();
        row(fragment(activity, FragmentGenre.class), "Jazz").performClick();
        host.run(100);
        assertEquals("Jazz", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.listFragments.get(0) instanceof FragmentRadio);
        assertEquals(Arrays.asList("Jazz Lounge", "Smooth Jazz Night", "Blues Corner"), rows(activity.listFragments.get(0)));

        activity.binding.navigationView.getMenu().performIdentifierAction(R.id.action_visit_website, 0);
        host.run(100);
        assertTrue(host.top() instanceof XRadioShowUrlActivity);
        assertEquals("https://news.example", host.top().getIntent().getStringExtra("KEY_SHOW_URL"));
    }

    @Test
    public void aTappedRadioPlaysInTheBottomSheetAndNextAndPreviousMoveThroughTheList() throws Exception {
        XMultiRadioMainActivity activity = open("stubs/backend/data.json");
        FragmentTopRadio top = fragment(activity, FragmentTopRadio.class);
        List<String> names = rows(top);
        row(top, names.get(1)).performClick();
        assertEquals(names.get(1), shown(activity));
        assertTrue(host.runUntil(() -> SleepModeManager.getInstance().isPlaying()));
        assertEquals(names.get(1), ((RadioModel) SleepModeManager.getInstance().getCurrentRadio()).getName());

        activity.binding.content.bottomSheet.btnSmallNext.performClick();
        assertTrue(host.runUntil(() -> names.get(2).equals(shown(activity))));
        activity.binding.content.bottomSheet.btnSmallPrev.performClick();
        activity.binding.content.bottomSheet.btnSmallPrev.performClick();
        assertTrue(host.runUntil(() -> names.get(0).equals(shown(activity))));

        // the network goes: the player is marked, and it plays again when the network returns
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(host.runUntil(() -> SleepModeManager.getInstance().isPlaying()));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) callback.onLost(manager.getActiveNetwork());
        assertTrue(host.runUntil(() -> !SleepModeManager.getInstance().isPlaying()));
        assertTrue(activity.pending);
        assertEquals(activity.getString(R.string.info_connection_lost), activity.binding.content.bottomSheet.tvInfo.getText().toString());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) callback.onAvailable(manager.getActiveNetwork());
        assertTrue(host.runUntil(() -> SleepModeManager.getInstance().isPlaying()));
        assertFalse(activity.pending);
        assertEquals(names.get(0), shown(activity));
    }

    @Test
    public void theFavouritesTabFollowsAFavouriteChangeAndAThemeColoursTheMiniPlayer() throws Exception {
        XMultiRadioMainActivity activity = open("stubs/backend/data.json");
        FragmentTopRadio top = fragment(activity, FragmentTopRadio.class);
        FragmentFavorite favorites = fragment(activity, FragmentFavorite.class);
        row(top, "Rock Highway").findViewById(R.id.btn_item_favorite).performClick();
        assertTrue(host.runUntil(() -> favorites.getView() != null));
        assertEquals(Arrays.asList("Rock Highway"), rows(favorites));
        row(top, "Rock Highway").findViewById(R.id.btn_item_favorite).performClick();
        assertTrue(host.runUntil(() -> list0(favorites)));

        activity.binding.content.tabLayout.getTabAt(8).select();
        row(fragment(activity, FragmentTheme.class), "Ocean").performClick();
        GradientDrawable bar = (GradientDrawable) activity.binding.content.bottomSheet.layoutSmallControl.getBackground();
        assertEquals(Arrays.toString(new int[]{Color.parseColor("#1565C0"), Color.parseColor("#0D47A1")}), Arrays.toString(bar.getColors()));
    }

    private static boolean list0(FragmentFavorite favorites) {
        return ((androidx.recyclerview.widget.RecyclerView) favorites.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 0;
    }
}
