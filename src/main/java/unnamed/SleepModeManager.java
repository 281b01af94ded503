/*
 * A process-wide singleton shared by the screens and the player side. setPlayer and setRunning
 * record the live StreamPlayer and service state. The isPrepared, isPlaying, isLoading and
 * getStreamInfo wrappers return false or null while no player is set. setCurrentRadio and
 * moveCurrentRadio choose the station. release drops the player, the radio and the playlist
 * together.
 */
package unnamed;

import com.tv.shamshad.model.RadioModel;

import java.util.ArrayList;

/**
 * The player's state as the screens read it: the playlist, the current radio, the stream player
 * that XRadioAudioService runs, and whether that service is alive.
 */
public class SleepModeManager {

    private static SleepModeManager instance;

    private ArrayList<RadioModel> playlist;
    private RadioModel currentRadio;
    private StreamPlayer player;
    private boolean running;

    /**
     * Synchronized, so two threads making the first call cannot each create an instance.
     */
    public static synchronized SleepModeManager getInstance() {
        if (instance == null) {
            instance = new SleepModeManager();
        }
        return instance;
    }

    /** True while the player service is alive. */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setPlayer(StreamPlayer player) {
        this.player = player;
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isLoading() {
        return player != null && player.isLoading();
    }

    public RadioModel getCurrentRadio() {
        return currentRadio;
    }

    /** Sets the current radio; true when the service should be told to play it (another radio, or nothing prepared). */
    public boolean setCurrentRadio(RadioModel radio) {
        if (radio == null) {
            return false;
        }
        // Example: with radio A current and prepared, setCurrentRadio(A) returns false and nothing
        // restarts. Choosing B, or choosing A after the player was released, returns true.
        // Comparison uses RadioModel.equals.
        boolean play = !radio.equals(currentRadio) || !isPrepared();
        currentRadio = radio;
        return play;
    }

    /** The player service has stopped: its radio is no longer current. */
    public void clearCurrentRadio() {
        currentRadio = null;
    }

    public void setPlaylist(ArrayList<RadioModel> playlist) {
        this.playlist = playlist;
    }

    public ArrayList<RadioModel> getPlaylist() {
        return playlist;
    }

    /** Moves the current radio one step through the playlist, wrapping around at both ends. */
    public RadioModel moveCurrentRadio(boolean next) {
        if (playlist == null || playlist.isEmpty()) {
            return currentRadio;
        }
        int size = playlist.size();
        int index = playlist.indexOf(currentRadio);
        // Adding size - 1 instead of subtracting 1 keeps the value non-negative before %. Example
        // with 3 radios: previous from index 0 gives (0 + 2) % 3 = 2, and next from 2 gives (2 +
        // 1) % 3 = 0. A null current radio, or one missing from the list, goes to index 0 in
        // either direction.
        index = index < 0 ? 0 : (index + (next ? 1 : size - 1)) % size;
        currentRadio = playlist.get(index);
        return currentRadio;
    }

    public StreamPlayer.StreamInfo getStreamInfo() {
        return player != null ? player.getStreamInfo() : null;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        // The player is released before its reference is dropped. The running flag is left
        // unchanged.
        player = null;
        currentRadio = null;
        playlist = null;
    }
}
