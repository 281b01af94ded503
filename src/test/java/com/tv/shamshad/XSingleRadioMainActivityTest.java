/*
 * Tests XSingleRadioMainActivity on a single-radio backend. setUp loads the data, takes the single
 * radio, builds the activity and pumps, so each test starts with the start-up intents already
 * delivered and kept in sent. The tests check play and pause through the fbPlay icon and
 * SleepModeManager, the stream info text, the social and history buttons, the volume keys and the
 * sleep dialog. They also check the TV button, which stops playback and opens the TV screen.
 */
package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.triggertrap.seekarc.SeekArc;
import com.tv.shamshad.fragment.FragmentHistory;
import com.tv.shamshad.model.RadioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import unnamed.PlayerPrefs;
import unnamed.SingleRadioDetailBinding;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;

/** The single-radio screen as Android starts it, playing the stand-in's single radio through the service. */
@RunWith(RobolectricTestRunner.class)
public class XSingleRadioMainActivityTest extends ScreenTestBase {
    private XSingleRadioMainActivity activity;
    private SingleRadioDetailBinding player;
    private RadioModel radio;
    private List<String> sent;

    @Before
    public void setUp() throws Exception {
        startBackend(true);
        // loadData runs before the activity is built, so getSingleRadio returns the radio the
        // tests compare against.
        dataManager.loadData();
        radio = dataManager.getSingleRadio();
        activity = Robolectric.buildActivity(XSingleRadioMainActivity.class).setup().get();
        player = activity.binding.content.player;
        // The start-up intents are kept here; a fresh start is expected to send exactly one
        // ACTION_PLAY.
        sent = pump();
    }

    private int icon() {
        // The drawable's source resource id is what tells the play icon from the pause icon.
        return shadowOf(player.fbPlay.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freshStartPlaysTheRadioAndPlayPausesAndResumes() {
        assertEquals(Collections.singletonList(".action.ACTION_PLAY"), sent);
        assertEquals(radio, SleepModeManager.getInstance().getCurrentRadio());
        assertTrue(SleepModeManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_white_36dp, icon());

        // Each click sends one ACTION_TOGGLE_PLAYBACK; pumping it flips both the playing state and
        // the icon.
        player.fbPlay.performClick();
        assertEquals(Collections.singletonList(".action.ACTION_TOGGLE_PLAYBACK"), pump());
        assertFalse(SleepModeManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon());

        player.fbPlay.performClick();
        pump();
        assertTrue(SleepModeManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_white_36dp, icon());
    }

    @Test
    public void streamInfoShowsTitleAndArtist() throws Exception {
        // Stream info arrives from a worker thread, so await and then idle(10) let it reach the
        // views.
        await(() -> SleepModeManager.getInstance().getStreamInfo() != null);
        idle(10);
        StreamPlayer.StreamInfo info = SleepModeManager.getInstance().getStreamInfo();
        assertEquals(info.title, player.tvTitle.getText().toString());
        assertEquals(info.artist, player.tvInfo.getText().toString());
    }

    @Test
    public void socialButtonsShareAndHistory() {
        player.btnFacebook.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Facebook opens an ACTION_VIEW on the radio's URL, while Twitter opens
        // XRadioShowUrlActivity in the app.
        assertEquals(radio.getUrlFacebook(), intent.getDataString());

        player.btnTwitter.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XRadioShowUrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(radio.getUrlTwitter(), intent.getStringExtra("KEY_SHOW_URL"));

        player.btnShare.performClick();
        // Share starts a chooser, whose EXTRA_INTENT carries the text that begins with the radio's
        // share string.
        intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(radio.getShareStr()));

        // the history lists the playing radio over the player; back returns to the player
        player.btnHistory.performClick();
        idle(100);
        FragmentHistory history = (FragmentHistory) activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SINGLE_HISTORY");
        assertNotNull(history);
        assertEquals(View.VISIBLE, activity.binding.content.layoutContainer.getVisibility());
        // The history holds one row: the radio played at start-up.
        assertEquals(1, history.getView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.binding.content.layoutContainer.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SINGLE_HISTORY"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void volumeKeysSleepDialogAndTv() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, volume up gives 6 and volume down returns the seek bar to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, player.seekbarVolume.getProgress());
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, player.seekbarVolume.getProgress());

        shadowOf(activity).clickMenuItem(R.id.action_top_sleep_mode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekArc) dialog.findViewById(R.id.seek_sleep)).setProgress(6);
        // Arc progress 6 is saved as a sleep time of 30.
        assertEquals(30, PlayerPrefs.getSleepTime(activity));
        // the running service is told of the new time and counts it down
        assertEquals(Collections.singletonList(".action.ACTION_UPDATE_SLEEP_MODE"), pump());
        assertEquals(View.VISIBLE, player.tvSleepTimer.getVisibility());

        player.btnTv.performClick();
        // The TV button first stops playback through the service, then starts
        // XMultiRadioFromSingleMainActivity.
        assertEquals(Collections.singletonList(".action.ACTION_STOP"), pump());
        assertFalse(SleepModeManager.getInstance().isPlaying());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XMultiRadioFromSingleMainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
