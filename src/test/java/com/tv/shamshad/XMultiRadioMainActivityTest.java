/*
 * Tests XMultiRadioMainActivity started through AppHost from an intent, using HostedScreenBase
 * helpers to read tab titles, rows and fragments. Each test opens the screen on a data file and
 * waits for the search view and the tabs. It then clicks and checks the action-bar title, the
 * bottom-sheet player and SleepModeManager's playing state. Asynchronous results are waited for
 * with host.runUntil, and each test asserts the boolean it returns.
 */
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
import android.os.Looper;
import android.view.View;

import com.tv.shamshad.fragment.FragmentFavorite;
import com.tv.shamshad.fragment.FragmentGenre;
import com.tv.shamshad.fragment.FragmentLiveTV;
import com.tv.shamshad.fragment.FragmentMusic;
import com.tv.shamshad.fragment.FragmentRadio;
import com.tv.shamshad.fragment.FragmentTheme;
import com.tv.shamshad.fragment.FragmentTopRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.MainBinding;
import unnamed.PlayerPrefs;
import unnamed.SleepModeManager;

/** The multi-radio screen, started as Android starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XMultiRadioMainActivityTest extends HostedScreenBase {
    private XMultiRadioMainActivity activity;
    private MainBinding binding;

    private void open(String data) throws Exception {
        host = new AppHost(data, false);
        activity = host.start(new Intent(host.app, XMultiRadioMainActivity.class));
        binding = activity.binding;
        // The screen counts as ready only when the search view exists and at least one tab has
        // been built.
        assertTrue(host.runUntil(() -> activity.searchView != null && binding.content.tabLayout.getTabCount() > 0));
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** The bottom sheet's radio, while it shows. */
    private String player() {
        // Null while the sheet is hidden, so the sleep-timer test can wait for the sheet to close.
        return binding.content.bottomSheet.getRoot().isShown() ? binding.content.bottomSheet.tvName.getText().toString() : null;
    }

    private boolean playing() {
        return SleepModeManager.getInstance().isPlaying();
    }

    @Test
    public void tabsFollowTheUiConfigAndASearchShowsTheCurrentTabsResultsUntilBack() throws Exception {
        open(dataWith("ui_music", 0));
        // With this data the expected tabs include no music tab.
        assertEquals(Arrays.asList("Top chart", "Discover", "History", "Live TV", "Playlists", "Videos", "Favorites", "Themes"), tabs(binding.content.tabLayout));

        // Tab 3 is Live TV, so the search covers live TV and sets the live-TV search title.
        binding.content.tabLayout.getTabAt(3).select();
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("live", true);
        assertEquals(View.VISIBLE, binding.content.fragmentContainer.getVisibility());
        assertEquals(View.GONE, binding.content.viewPager.getVisibility());
        assertEquals(activity.getString(R.string.title_search_live_tv), title());
        assertTrue(activity.listFragments.get(0) instanceof FragmentLiveTV);
        // Three live items match "live", listed in this order.
        assertEquals(Arrays.asList("News Live", "Music Live", "Sports Live TV"), names(activity.listFragments.get(0)));

        // Back closes the results, brings back the pager and the home title, and does not finish
        // the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, binding.content.fragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, binding.content.viewPager.getVisibility());
        assertEquals(activity.getString(R.string.title_home_screen), title());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGenreOpensItsRadiosAndADrawerItemOpensItsPage() throws Exception {
        open("stubs/backend/data.json");
        binding.content.tabLayout.getTabAt(1).select();
        // Tab 1 holds FragmentGenre; tapping Jazz puts its radios in listFragments and sets the
        // title to the genre name.
        row(fragment(activity, FragmentGenre.class), "Jazz").performClick();
        assertEquals("Jazz", title());
        assertTrue(activity.listFragments.get(0) instanceof FragmentRadio);
        assertEquals(Arrays.asList("Jazz Lounge", "Smooth Jazz Night", "Blues Corner"), names(activity.listFragments.get(0)));

        // The drawer's website item starts XRadioShowUrlActivity with the data's URL in
        // KEY_SHOW_URL, and 100 ms lets the start happen.
        binding.navigationView.getMenu().performIdentifierAction(R.id.action_visit_website, 0);
        host.run(100);
        assertTrue(host.top() instanceof XRadioShowUrlActivity);
        assertEquals("https://news.example", host.top().getIntent().getStringExtra("KEY_SHOW_URL"));
    }

    @Test
    public void aTappedRadioPlaysInTheSheetWhoseButtonsMoveThroughTheListAndALostNetworkPausesIt() throws Exception {
        open("stubs/backend/data.json");
        FragmentTopRadio top = fragment(activity, FragmentTopRadio.class);
        List<String> names = names(top);
        // Starting from the second row lets next and prev move both ways, so the top list needs at
        // least three rows.
        row(top, names.get(1)).performClick();
        assertEquals(names.get(1), player());
        // After 20 ms the sheet shows the loading spinner in place of the play button, and
        // playback has not yet begun.
        host.run(20);
        assertTrue(binding.content.bottomSheet.progressLoading.isShown());
        assertFalse(binding.content.bottomSheet.btnSmallPlay.isShown());
        assertTrue(host.runUntil(this::playing));

        binding.content.bottomSheet.btnSmallNext.performClick();
        assertTrue(host.runUntil(() -> names.get(2).equals(player())));
        // Two prev clicks from index 2 land on index 0.
        binding.content.bottomSheet.btnSmallPrev.performClick();
        binding.content.bottomSheet.btnSmallPrev.performClick();
        assertTrue(host.runUntil(() -> names.get(0).equals(player()) && playing()));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the shadow holds is told the network was lost, as if the
        // connection dropped.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) callback.onLost(manager.getActiveNetwork());
        assertTrue(host.runUntil(() -> !playing()));
        // pending marks playback that the loss stopped; onAvailable below resumes the same radio
        // and clears it.
        assertTrue(activity.pending);
        assertTrue(binding.content.bottomSheet.tvInfo.isShown());
        assertEquals(activity.getString(R.string.info_connection_lost), binding.content.bottomSheet.tvInfo.getText().toString());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) callback.onAvailable(manager.getActiveNetwork());
        assertTrue(host.runUntil(this::playing));
        assertFalse(activity.pending);
        assertEquals(names.get(0), player());
    }

    @Test
    public void aRadioStoppedByTheSleepTimerPlaysAgainWhenTapped() throws Exception {
        open("stubs/backend/data.json");
        // With a sleep time of 1, one minute of main-looper time stops playback and hides the
        // sheet.
        PlayerPrefs.setSleepTime(activity, 1);
        FragmentTopRadio top = fragment(activity, FragmentTopRadio.class);
        row(top, "Morning Talk").performClick();
        assertTrue(host.runUntil(this::playing));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(host.runUntil(() -> player() == null));

        // Tapping the radio again after the timer stopped it must show and play it again.
        row(top, "Morning Talk").performClick();
        assertEquals("Morning Talk", player());
        assertTrue(host.runUntil(this::playing));
    }

    @Test
    public void aMusicItemPlaysAfterTheRadioWithItsId() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        // The temp copy gives the item with id 201 the id 2, so a music item shares an id with the
        // radio the test plays first.
        Files.writeString(data, Files.readString(Path.of("stubs/backend/data.json")).replace("\"id\": 201", "\"id\": 2"));
        open(data.toString());
        row(fragment(activity, FragmentTopRadio.class), "Morning Talk").performClick();
        assertTrue(host.runUntil(this::playing));

        binding.content.tabLayout.getTabAt(5).select();
        row(fragment(activity, FragmentMusic.class), "Open Road").performClick();
        assertEquals("Open Road", player());
        // The music item must still play as a music file, not be taken for the radio with the same
        // id.
        assertTrue(host.runUntil(() -> playing() && SleepModeManager.getInstance().getCurrentRadio().isMusicFile()));
    }

    @Test
    public void theFavouritesTabFollowsAFavouriteChangeAndAThemeColoursTheMiniPlayer() throws Exception {
        open("stubs/backend/data.json");
        FragmentTopRadio top = fragment(activity, FragmentTopRadio.class);
        FragmentFavorite favorites = fragment(activity, FragmentFavorite.class);
        // Favouriting a row puts it in the Favorites tab at once; the second click removes it,
        // which the test waits for.
        row(top, "Rock Highway").findViewById(R.id.btn_item_favorite).performClick();
        assertEquals(Arrays.asList("Rock Highway"), names(favorites));
        row(top, "Rock Highway").findViewById(R.id.btn_item_favorite).performClick();
        assertTrue(host.runUntil(() -> favorites.getView().<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 0));

        // Tab 8 holds FragmentTheme; choosing Ocean gives the mini player's small-control
        // background this two-colour gradient.
        binding.content.tabLayout.getTabAt(8).select();
        row(fragment(activity, FragmentTheme.class), "Ocean").performClick();
        GradientDrawable bar = (GradientDrawable) binding.content.bottomSheet.layoutSmallControl.getBackground();
        assertEquals(Arrays.toString(new int[]{Color.parseColor("#1565C0"), Color.parseColor("#0D47A1")}), Arrays.toString(bar.getColors()));
    }
}
