package com.tv.shamshad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.stream.service.XRadioAudioService;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.DataManager;
import unnamed.SleepModeManager;

/** Starts the backend stand-in and hands the actions a screen sends to the real audio service. */
public abstract class ScreenTestBase {
    protected static final String PKG = "com.tv.shamshad";
    protected Application app;
    protected DataManager dataManager;
    private BackendServer server;
    private ServiceController<XRadioAudioService> service;

    protected void startBackend(boolean single) throws Exception {
        app = RuntimeEnvironment.getApplication();
        String settings = new Scanner(app.getAssets().open("config.json")).useDelimiter("\\A").next();
        server = new BackendServer(new File("stubs/backend/data.json"), single);
        server.start(Uri.parse(new ConfigureModel(new JSONObject(settings)).getUrlEndPoint()).getPort());
        dataManager = DataManager.getInstance(app);
        dataManager.loadConfigure(app);
    }

    @After
    public void stopAll() {
        if (service != null) {
            service.destroy();
        }
        SleepModeManager.getInstance().release();
        if (server != null) {
            server.stop();
        }
        DataManager.getInstance(app).release();
    }

    /** Each link plays as a device plays a live stream: prepared after 200 ms, not ending within a test. */
    protected static void streams(List<? extends RadioModel> radios) {
        for (RadioModel radio : radios) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.getLinkRadio()), new ShadowMediaPlayer.MediaInfo(86_400_000, 200));
        }
    }

    /** Delivers the started service intents to the service; returns their action suffixes. */
    protected List<String> pump() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction().substring(PKG.length()));
            if (service == null) {
                service = Robolectric.buildService(XRadioAudioService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            idle(300);
        }
        return actions;
    }

    protected static void key(android.app.Activity activity, int code) {
        activity.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads (list loads, stream metadata) finish and their posts run. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
    }
}
