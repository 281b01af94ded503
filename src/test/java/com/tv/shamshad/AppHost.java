package com.tv.shamshad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tv.shamshad.model.ConfigureModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import unnamed.DataManager;

/**
 * The host's part, for the start command and the screen tests: the backend stand-in on the port of
 * the app's bundled settings, and the activities and services that the app starts, started as
 * Android starts them, while the main looper runs.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> screens = new ArrayList<>();
    public final List<Intent> serviceIntents = new ArrayList<>();
    public final BackendServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppHost(String dataFile, boolean single) throws Exception {
        String settings = new Scanner(app.getAssets().open("config.json")).useDelimiter("\\A").next();
        int port = Uri.parse(new ConfigureModel(new JSONObject(settings)).getUrlEndPoint()).getPort();
        server = new BackendServer(new File(dataFile), single);
        server.start(port);
        // Robolectric's MediaPlayer plays only the media it is told of; a device plays every stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 100));
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        screens.add(activity);
        return activity;
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Runs the main looper (and the clock) for about millis, starting what the app asks for. */
    @SuppressWarnings("unchecked")
    public void run(long millis) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                serviceIntents.add(service);
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), service).create();
                    services.put(name, controller);
                }
                controller.withIntent(service).startCommand(0, ++startId);
            }
            Intent started;
            while ((started = shadowApp.getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    start(started);
                }
            }
        }
    }

    /** Runs until the condition holds, for at most 10 s. */
    public boolean runUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    public void stop() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        server.stop();
        DataManager.getInstance(app).release();
    }
}
