/*
 * Keeps one StreamPlayer alive while the service runs and shares it with the SleepModeManager
 * singleton, which also holds the current radio. Start intents are matched by suffix and turned
 * into play, pause, skip, stop or sleep-timer changes; the player's callbacks come back through
 * the Listener methods and are forwarded as broadcasts. A main-looper Handler ticks the sleep
 * countdown about once a second and stops everything when it reaches zero. onCreate and onDestroy
 * register and unregister the player with the manager, so the manager's running flag follows the
 * service's life.
 */
package com.tv.shamshad.stream.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.tv.shamshad.model.RadioModel;

import unnamed.DataManager;
import unnamed.PlayerPrefs;
import unnamed.SleepModeManager;
import unnamed.StreamPlayer;

/**
 * Plays SleepModeManager's current radio. Takes the actions "<package>.action.ACTION_*" and
 * answers with the broadcast "<package>.action.ACTION_BROADCAST_PLAYER", whose extra "KEY_ACTION"
 * is the event's suffix and "value" a long (a String link for ACTION_UPDATE_COVER_ART).
 */
public class XRadioAudioService extends Service implements StreamPlayer.Listener {

    /**
     * Each constant is a suffix: an incoming action is the package name plus it, e.g. package "p"
     * sends "p.action.ACTION_PLAY", and outgoing broadcasts carry the bare suffix in KEY_ACTION.
     */
    private static final String LOADING = ".action.ACTION_LOADING";
    private static final String DIMINISH_LOADING = ".action.ACTION_DIMINISH_LOADING";
    private static final String PLAY = ".action.ACTION_PLAY";
    private static final String PAUSE = ".action.ACTION_PAUSE";
    private static final String STOP = ".action.ACTION_STOP";
    private static final String ERROR = ".action.ACTION_ERROR";
    private static final String COMPLETE = ".action.ACTION_COMPLETE";
    private static final String RESET_INFO = ".action.ACTION_RESET_INFO";
    private static final String UPDATE_INFO = ".action.ACTION_UPDATE_INFO";
    private static final String UPDATE_COVER_ART = ".action.ACTION_UPDATE_COVER_ART";
    private static final String UPDATE_SLEEP_MODE = ".action.ACTION_UPDATE_SLEEP_MODE";
    private static final String CONNECTION_LOST = ".action.ACTION_CONNECTION_LOST";
    private static final String UPDATE_HISTORY = ".action.ACTION_UPDATE_HISTORY";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can cancel any pending tick.
     */
    private final Runnable sleepTick = this::onSleepTick;
    private SleepModeManager manager;
    private StreamPlayer player;
    /**
     * elapsedRealtime deadline of the sleep timer in ms; 0 means no countdown.
     */
    private long sleepEnd;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = SleepModeManager.getInstance();
        player = new StreamPlayer(this);
        manager.setPlayer(player);
        manager.setRunning(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // A null intent or an action from another package does nothing; START_NOT_STICKY keeps the
        // system from recreating the service after it is killed.
        if (action == null || !action.startsWith(getPackageName())) {
            return START_NOT_STICKY;
        }
        switch (action.substring(getPackageName().length())) {
            case PLAY:
                playCurrent();
                break;
            case ".action.ACTION_TOGGLE_PLAYBACK":
                // Before any stream is prepared a toggle starts the current radio; afterwards it
                // pauses or resumes the prepared one.
                if (!player.isPrepared()) {
                    playCurrent();
                } else if (player.isPlaying()) {
                    player.pause();
                    broadcast(PAUSE, 0);
                } else {
                    player.resume();
                    broadcast(PLAY, 0);
                }
                break;
            case STOP:
                stop();
                break;
            case ".action.ACTION_NEXT":
            case ".action.ACTION_PREVIOUS":
                // ACTION_NEXT moves forward, ACTION_PREVIOUS back, then the new current radio
                // starts.
                manager.moveCurrentRadio(action.endsWith("NEXT"));
                playCurrent();
                break;
            case UPDATE_SLEEP_MODE:
                startSleepTimer();
                break;
            case CONNECTION_LOST:
                // Unlike STOP, the radio and the service are kept, so a later PLAY restarts the
                // same station.
                player.release();
                broadcast(CONNECTION_LOST, 0);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void playCurrent() {
        RadioModel radio = manager.getCurrentRadio();
        if (radio == null) {
            return;
        }
        // The UI is told to load and clear old stream info first; onPrepared or onError later ends
        // the loading state.
        broadcast(LOADING, 0);
        broadcast(RESET_INFO, 0);
        player.play(this, radio.getLinkRadio(), radio.getUserAgentRadio());
        // A running countdown is left alone, so changing station does not reset it.
        if (sleepEnd == 0) {
            startSleepTimer();
        }
    }

    private void stop() {
        handler.removeCallbacks(sleepTick);
        sleepEnd = 0;
        player.release();
        manager.clearCurrentRadio();
        broadcast(STOP, 0);
        // stopSelf ends the service; onDestroy then repeats the release and unregisters the player
        // from the manager.
        stopSelf();
    }

    /** Restarts the countdown from the sleep minutes in PlayerPrefs; 0 minutes turns it off. */
    private void startSleepTimer() {
        handler.removeCallbacks(sleepTick);
        int minutes = PlayerPrefs.getSleepTime(this);
        boolean wasOn = sleepEnd > 0;
        // 15 minutes gives a deadline 900000 ms after now; the long literal makes the product a
        // long.
        sleepEnd = minutes > 0 ? SystemClock.elapsedRealtime() + minutes * 60000L : 0;
        if (sleepEnd > 0) {
            // The first tick runs at once, so the UI gets the full remaining time right away.
            onSleepTick();
        } else if (wasOn) {
            // Turning off a countdown that was running sends one update with 0; turning off an
            // idle one sends nothing.
            broadcast(UPDATE_SLEEP_MODE, 0);
        }
    }

    private void onSleepTick() {
        long left = Math.max(0, sleepEnd - SystemClock.elapsedRealtime());
        broadcast(UPDATE_SLEEP_MODE, left);
        if (left == 0) {
            // the timer has gone off: it shows as off again and the playback stops
            PlayerPrefs.setSleepTime(this, 0);
            stop();
        } else {
            // Ticks come every second or sooner: with 2500 ms left they are posted after 1000,
            // 1000 and 500 ms, so the last one lands near the deadline.
            handler.postDelayed(sleepTick, Math.min(1000, left));
        }
    }

    @Override
    public void onPrepared() {
        broadcast(DIMINISH_LOADING, 0);
        broadcast(PLAY, 0);
        RadioModel radio = manager.getCurrentRadio();
        if (radio != null) {
            // Every successful prepare is recorded in history, including replaying the same
            // station.
            DataManager.getInstance(this).addHistory(radio);
            broadcast(UPDATE_HISTORY, 0);
        }
    }

    @Override
    public void onCompletion() {
        broadcast(COMPLETE, 0);
    }

    @Override
    public void onError() {
        broadcast(DIMINISH_LOADING, 0);
        broadcast(ERROR, 0);
    }

    @Override
    public void onInfoChanged(StreamPlayer.StreamInfo info) {
        broadcast(UPDATE_INFO, 0);
        Intent intent = newBroadcast(UPDATE_COVER_ART);
        // Here value is the artwork String, not a long, so receivers must read it by the type
        // KEY_ACTION implies.
        intent.putExtra("value", info.artwork);
        sendBroadcast(intent);
    }

    private void broadcast(String key, long value) {
        Intent intent = newBroadcast(key);
        intent.putExtra("value", value);
        sendBroadcast(intent);
    }

    private Intent newBroadcast(String key) {
        Intent intent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("KEY_ACTION", key);
        return intent;
    }

    @Override
    public void onDestroy() {
        // The pending tick is cancelled first, so no countdown outlives the service.
        handler.removeCallbacks(sleepTick);
        player.release();
        manager.setPlayer(null);
        manager.clearCurrentRadio();
        manager.setRunning(false);
        super.onDestroy();
    }
}
