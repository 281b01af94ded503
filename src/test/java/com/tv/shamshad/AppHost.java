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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.DataManager;

/**
 * The host's part, for the start command and the screen tests: the backend stand-in on the port of
 * the app's bundled settings; the activities and services the app starts, started as Android does,
 * while the main looper runs.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity top;
    private int startId;

    public AppHost(String dataFile, boolean single) throws Exception {
        // The "\\A" delimiter makes next() return the whole stream as one string.
        String settings = new Scanner(app.getAssets().open("config.json")).useDelimiter("\\A").next();
        server = new BackendServer(new File(dataFile), single);
        // Only the port is taken from the app's endpoint, so the app's own requests reach this
        // server.
        server.start(Uri.parse(new ConfigureModel(new JSONObject(settings)).getUrlEndPoint()).getPort());
        // Robolectric's MediaPlayer plays only the media it is told of; a device plays every stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 100));
    }

    @SuppressWarnings("unchecked")
    public <A extends Activity> A start(Intent intent) throws Exception {
        // The activity class comes from the intent's component; run() passes only intents that
        // have one.
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create and resume, and window focus then gives the
        // screen the state it has on a device.
        A activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        top = activity;
        return activity;
    }

    public Activity top() {
        return top;
    }

    /** Runs the main looper and its clock for about millis, starting what the app asks for. */
    @SuppressWarnings("unchecked")
    public void run(long millis) throws Exception {
        // Each 20 ms step advances the looper's clock and runs due tasks, then sleeps 20 ms of
        // real time so background threads can progress; run(100) is five steps.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            Intent intent;
            // Each service class gets one controller, created on its first start; every start
            // command gets the next startId (1, 2, 3 and so on), as Android numbers them.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component are dropped rather than started.
                if (intent.getComponent() != null) start(intent);
            }
        }
    }

    /** Runs until the condition holds, for at most 10 s. */
    public boolean runUntil(BooleanSupplier condition) throws Exception {
        // At most 100 rounds of run(100), about 10 s of looper time; the condition is checked
        // again after the last round.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) run(100);
        return condition.getAsBoolean();
    }

    /**
     * Services are destroyed first, while the server they may still call is up; DataManager is
     * released last.
     */
    public void stop() {
        services.values().forEach(ServiceController::destroy);
        server.stop();
        DataManager.getInstance(app).release();
    }
}
