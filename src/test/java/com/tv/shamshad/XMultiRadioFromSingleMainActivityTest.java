/*
 * Tests XMultiRadioFromSingleMainActivity on a single-radio backend with window focus. It covers
 * the tab titles, a config with no tabs, search results in the container, a playlist's detail
 * list, and music played in the player sheet through the audio service. Rows are read from
 * fragments found by tag or by tab, after await sees each adapter filled. Playback is checked
 * through SleepModeManager once pump has delivered the service intents.
 */
package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.shamshad.model.RadioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import unnamed.SleepModeManager;
import unnamed.TabPagerAdapter;

/** The TV screen opened from the single-radio screen, as Android starts it, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class XMultiRadioFromSingleMainActivityTest extends ScreenTestBase {
    private XMultiRadioFromSingleMainActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend(true);
        activity = Robolectric.buildActivity(XMultiRadioFromSingleMainActivity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Returns null when no fragment has that tag, which lets the search test check that back
     * removed the search fragment.
     */
    private RecyclerView list(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The rows' names once the list has loaded. */
    private String[] rows(RecyclerView recyclerView) throws InterruptedException {
        // If the list never fills, await times out and an empty array comes back.
        await(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this idle
        // lets layout run before the holders are read.
        idle(100);
        String[] names = new String[recyclerView.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_name)).getText().toString();
        }
        return names;
    }

    private RecyclerView tab(int index) {
        // After the tab is selected, the list comes from the pager adapter's fragment at that
        // index, not from a tag.
        activity.binding.tabLayout.getTabAt(index).select();
        idle(100);
        return ((TabPagerAdapter) activity.binding.viewPager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void tabsFollowTheUiConfig() {
        // The order matches the tabs' order: live TV, playlists, musics, videos.
        int[] titles = {R.string.title_tab_live_tv, R.string.title_tab_playlists, R.string.title_tab_musics, R.string.title_tab_videos};
        assertEquals(titles.length, activity.binding.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), activity.binding.tabLayout.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void aUiConfigWithNoTabStillOpensTheScreen() throws Exception {
        // This replaces setUp's host; a screen built on this data must show zero tabs and still
        // not finish.
        startBackend(HostedScreenBase.dataWith("ui_(live_tv|playlist|music|video)", 0), true);
        activity = Robolectric.buildActivity(XMultiRadioFromSingleMainActivity.class).setup().get();
        assertEquals(0, activity.binding.tabLayout.getTabCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchShowsMatchesInTheContainerAndBackReturnsToTheTabs() throws Exception {
        activity.searchView.setIconified(false);
        // Passing true submits the query, and the results then take the container's place while
        // the tab bar is hidden.
        activity.searchView.setQuery("music", true);
        assertEquals(View.VISIBLE, activity.binding.layoutContainer.getVisibility());
        assertEquals(View.GONE, activity.binding.tabLayout.getVisibility());
        // In this data only "Music Live" matches "music".
        assertEquals(Collections.singletonList("Music Live"), Arrays.asList(rows(list("TAG_FRAGMENT_SEARCH"))));

        // Back first removes the search fragment and brings the tabs back, so the screen stays
        // open.
        activity.onBackPressed();
        assertNull(list("TAG_FRAGMENT_SEARCH"));
        assertEquals(View.GONE, activity.binding.layoutContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.tabLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playlistOpensItsItems() throws Exception {
        RecyclerView playlists = tab(1);
        // Row 1 of the playlists tab is "Night Music"; clicking it opens the detail fragment with
        // its two items and hides the pager.
        assertEquals("Night Music", rows(playlists)[1]);
        playlists.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("Blue Hour", "Open Road"), Arrays.asList(rows(list("TAG_FRAGMENT_DETAIL_PLAYLIST"))));
        assertEquals(View.GONE, activity.binding.viewPager.getVisibility());
    }

    @Test
    public void tappedMusicPlaysInTheSheetAndNextMovesOn() throws Exception {
        RecyclerView music = tab(2);
        String[] names = rows(music);
        music.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One click sends exactly one ACTION_PLAY, and once pump delivers it, SleepModeManager
        // reports the tapped row as current and playing.
        assertEquals(Collections.singletonList(".action.ACTION_PLAY"), pump());
        RadioModel playing = SleepModeManager.getInstance().getCurrentRadio();
        assertEquals(names[0], playing.getName());
        assertTrue(SleepModeManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.binding.layoutPlayer.getRoot().getVisibility());
        assertEquals(names[0], activity.binding.layoutPlayer.tvName.getText().toString());

        // Next moves from names[0] to names[1], so the music tab needs at least two rows.
        activity.binding.layoutPlayer.btnSmallNext.performClick();
        assertEquals(Collections.singletonList(".action.ACTION_NEXT"), pump());
        assertEquals(names[1], SleepModeManager.getInstance().getCurrentRadio().getName());
        assertEquals(names[1], activity.binding.layoutPlayer.tvName.getText().toString());

        // the expanded player: its title, volume keys, favourite and play buttons
        View full = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop).getView();
        activity.binding.layoutPlayer.layoutSmallControl.performClick();
        idle(1000);
        assertEquals(names[1], ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one volume-up key gives 6 in both AudioManager and the expanded
        // player's seek bar.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, ((SeekBar) full.findViewById(R.id.seekbar_volume)).getProgress());

        full.findViewById(R.id.btn_favorite).performClick();
        // The button reaches alpha 1 only after later work has run, so await polls for it before
        // DataManager is asked.
        await(() -> full.findViewById(R.id.btn_favorite).getAlpha() == 1f);
        assertEquals(1f, full.findViewById(R.id.btn_favorite).getAlpha(), 0);
        assertTrue(dataManager.isFavorite(SleepModeManager.getInstance().getCurrentRadio()));

        full.findViewById(R.id.btn_play).performClick();
        // The toggle comes while playing, so it pauses, and the play button shows the play-arrow
        // icon.
        assertEquals(Collections.singletonList(".action.ACTION_TOGGLE_PLAYBACK"), pump());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(((ImageView) full.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
    }
}
