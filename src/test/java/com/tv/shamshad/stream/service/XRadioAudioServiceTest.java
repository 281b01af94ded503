package com.tv.shamshad.stream.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.RadioModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;
import unnamed.DataManager;
import unnamed.PlayerPrefs;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;

/** The audio service as Android starts it, playing the top radios of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XRadioAudioServiceTest {
    private static final String PKG = "com.tv.shamshad";
    private Application app;
    private BackendServer server;
    private SleepModeManager manager;
    private ArrayList<RadioModel> radios;
    private ServiceController<XRadioAudioService> controller;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String settings = new Scanner(app.getAssets().open("config.json")).useDelimiter("\\A").next();
        server = new BackendServer(new File("stubs/backend/data.json"), false);
        server.start(Uri.parse(new ConfigureModel(new JSONObject(settings)).getUrlEndPoint()).getPort());
        DataManager dataManager = DataManager.getInstance(app);
        dataManager.loadConfigure(app);
        radios = new ArrayList<>((List<RadioModel>) dataManager.loadListData(DataManager.TYPE_TOP_RADIO, 0, null, 0, false).subList(0, 3));
        for (RadioModel radio : radios) {
            // as a device plays it: prepared after 200 ms, then plays for an hour
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLinkRadio()), new ShadowMediaPlayer.MediaInfo(3_600_000, 200));
        }
        manager = SleepModeManager.getInstance();
        manager.setPlaylist(radios);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        manager.release();
        server.stop();
        DataManager.getInstance(app).release();
    }

    private void send(String action) {
        Intent intent = new Intent(app, XRadioAudioService.class).setAction(PKG + action);
        if (controller == null) {
            controller = Robolectric.buildService(XRadioAudioService.class, intent).create().startCommand(0, 1);
        } else {
            controller.get().onStartCommand(intent, 0, 2);
        }
    }

    private void play(int index) {
        assertTrue(manager.setCurrentRadio(radios.get(index)));
        send(".action.ACTION_PLAY");
        idle(300);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(PKG + ".action.ACTION_BROADCAST_PLAYER", intent.getAction());
            keys.add(intent.getStringExtra("KEY_ACTION"));
        }
        return keys;
    }

    private long lastValue(String key) {
        long value = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (key.equals(intent.getStringExtra("KEY_ACTION"))) {
                value = intent.getLongExtra("value", -1);
            }
        }
        return value;
    }

    @Test
    public void playBroadcastsLoadingAndPlayAndAddsHistory() {
        play(1);
        List<String> keys = keys();
        int loading = keys.indexOf(".action.ACTION_LOADING");
        int diminish = keys.indexOf(".action.ACTION_DIMINISH_LOADING");
        int played = keys.indexOf(".action.ACTION_PLAY");
        assertTrue(keys.toString(), loading >= 0 && loading < diminish && diminish < played);
        assertTrue(keys.indexOf(".action.ACTION_UPDATE_HISTORY") > played);
        assertTrue(manager.isRunning() && manager.isPrepared() && manager.isPlaying());
        assertEquals(radios.get(1), DataManager.getInstance(app).getListData(DataManager.TYPE_HISTORY).get(0));
        // the same radio, still prepared, is not played again
        assertFalse(manager.setCurrentRadio(radios.get(1)));
    }

    @Test
    public void toggleStartsThenPausesAndResumes() {
        manager.setCurrentRadio(radios.get(0));
        send(".action.ACTION_TOGGLE_PLAYBACK");
        idle(300);
        assertTrue(manager.isPlaying());
        send(".action.ACTION_TOGGLE_PLAYBACK");
        assertFalse(manager.isPlaying());
        assertTrue(manager.isPrepared());
        assertEquals(".action.ACTION_PAUSE", keys().get(keys().size() - 1));
        send(".action.ACTION_TOGGLE_PLAYBACK");
        assertTrue(manager.isPlaying());
        assertEquals(".action.ACTION_PLAY", keys().get(keys().size() - 1));
    }

    @Test
    public void nextAndPreviousWrapAroundThePlaylist() {
        play(2);
        send(".action.ACTION_NEXT");
        assertEquals(radios.get(0), manager.getCurrentRadio());
        idle(300);
        assertTrue(manager.isPlaying());
        send(".action.ACTION_PREVIOUS");
        assertEquals(radios.get(2), manager.getCurrentRadio());
        send(".action.ACTION_PREVIOUS");
        assertEquals(radios.get(1), manager.getCurrentRadio());
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlaybackAtZero() {
        PlayerPrefs.setSleepTime(app, 1);
        play(0);
        idle(20_000);
        assertEquals(40_000, lastValue(".action.ACTION_UPDATE_SLEEP_MODE"), 1000);
        // a new sleep time restarts the countdown
        PlayerPrefs.setSleepTime(app, 2);
        send(".action.ACTION_UPDATE_SLEEP_MODE");
        assertEquals(120_000, lastValue(".action.ACTION_UPDATE_SLEEP_MODE"));
        idle(119_000);
        assertTrue(manager.isPlaying());
        idle(1_000);
        assertEquals(0, lastValue(".action.ACTION_UPDATE_SLEEP_MODE"));
        assertTrue(keys().contains(".action.ACTION_STOP"));
        assertFalse(manager.isPlaying());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(0, PlayerPrefs.getSleepTime(app));
        controller.destroy();
        controller = null;
        assertFalse(manager.isRunning());
    }

    @Test
    public void metadataFromTheStreamReachesStreamInfo() throws Exception {
        play(0);
        for (int i = 0; i < 100 && manager.getStreamInfo() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        StreamPlayer.StreamInfo info = manager.getStreamInfo();
        assertEquals("Jazz Band", info.artist);
        assertEquals("Song A", info.title);
        assertTrue(keys().contains(".action.ACTION_UPDATE_INFO"));
    }

    @Test
    public void playerErrorBroadcastsError() {
        RadioModel radio = radios.get(0);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3_600_000, 200);
        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLinkRadio()), info);
        play(0);
        idle(200);
        assertTrue(keys().contains(".action.ACTION_ERROR"));
        assertFalse(manager.isPrepared());
    }
}
