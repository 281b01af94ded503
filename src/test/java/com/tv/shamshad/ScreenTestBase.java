/*
 * Gives Robolectric screen tests an AppHost backend with DataManager configured against it, and
 * feeds the service intents a screen starts into one XRadioAudioService that is built on first
 * use. A test calls startBackend before it builds an activity. It calls pump after any action that
 * should start the service, and idle or await to let main-looper posts and worker threads finish.
 * After each test, stopAll destroys the service, releases SleepModeManager and stops the host.
 */
package com.tv.shamshad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tv.shamshad.stream.service.XRadioAudioService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DataManager;
import unnamed.SleepModeManager;

/** Starts the backend stand-in and hands the actions a screen sends to the real audio service. */
public abstract class ScreenTestBase {
    /**
     * pump cuts this prefix's length from each action, so it reports suffixes such as
     * ".action.ACTION_PLAY".
     */
    protected static final String PKG = "com.tv.shamshad";
    protected Application app;
    protected DataManager dataManager;
    private AppHost host;
    /**
     * Stays null until the first pumped intent and is reused for every later one in the same test.
     */
    private ServiceController<XRadioAudioService> service;

    protected void startBackend(boolean single) throws Exception {
        startBackend("stubs/backend/data.json", single);
    }

    /** Starts the stand-in on that data file, in place of one already started. */
    protected void startBackend(String dataFile, boolean single) throws Exception {
        // Stopping the earlier host first lets a test restart on another data file after setUp has
        // already started one.
        if (host != null) {
            host.stop();
        }
        host = new AppHost(dataFile, single);
        app = host.app;
        // DataManager is looked up on the new app each time, and loadConfigure runs before any
        // activity is built.
        dataManager = DataManager.getInstance(app);
        dataManager.loadConfigure(app);
    }

    @After
    public void stopAll() {
        if (service != null) {
            service.destroy();
        }
        // SleepModeManager is a getInstance singleton, so releasing it keeps one test's current
        // radio and playing state out of the next test.
        SleepModeManager.getInstance().release();
        if (host != null) {
            host.stop();
        }
    }

    /** Delivers the started service intents to the service; returns their action suffixes. */
    protected List<String> pump() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Drains every queued start, so several intents come back in order; if none were started,
        // the list is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction().substring(PKG.length()));
            if (service == null) {
                // Built from the first intent only; later intents go through withIntent on this
                // same instance, the way a running service gets its commands.
                service = Robolectric.buildService(XRadioAudioService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            // 300 ms of looper time lets the service's posts run before the next intent or the
            // caller's asserts.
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
        // Waits at most 100 rounds of 50 ms sleep plus 10 ms of looper time, about 6 s. On timeout
        // it returns quietly and leaves the failure to the caller's asserts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
    }
}
