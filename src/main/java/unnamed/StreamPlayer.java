/*
 * Each play() discards the previous MediaPlayer, prepares a new one asynchronously, and starts a
 * daemon thread that opens a second HTTP connection to the same link only to read metadata. The
 * current MediaPlayer works as a token: the reader thread and the results it posts check that
 * their owner is still mediaPlayer, and they stop or drop their work once release() or a new
 * play() has replaced it. release() also disconnects the metadata connection, so a blocked read
 * ends by throwing.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays one stream link with MediaPlayer and, on a connection of its own, reads the stream's ICY
 * metadata (request header "Icy-MetaData: 1", response header "icy-metaint": a metadata block
 * follows every N audio bytes, its length byte times 16, holding StreamTitle='artist - title';
 * and optionally StreamUrl='artwork link';). Callbacks come on the main thread.
 */
public class StreamPlayer {

    public static class StreamInfo {
        public String title;
        public String artist;
        public String artwork;
    }

    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onInfoChanged(StreamInfo info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    /**
     * Volatile because the reader thread compares its owner against this field while the main
     * thread replaces it.
     */
    private volatile MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean loading;
    private StreamInfo streamInfo;
    private volatile HttpURLConnection metaConnection;

    public StreamPlayer(Listener listener) {
        this.listener = listener;
    }

    public void play(Context context, String link, String userAgent) {
        // Releasing first resets prepared, loading and streamInfo and ends any old reader, so
        // nothing from the previous link carries over to the new one.
        release();
        loading = true;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            loading = false;
            prepared = true;
            mp.start();
            listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> listener.onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            listener.onError();
            // Returning true tells MediaPlayer the error is handled, so the completion listener is
            // not also called.
            return true;
        });
        try {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
            player.setDataSource(context, Uri.parse(link), headers);
            // Preparation runs in the background, and the prepared listener starts playback, so
            // play() returns while loading is still true.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            // Posted rather than called directly, so this error also reaches the listener on the
            // main thread after play() has returned, as the asynchronous errors do.
            handler.post(listener::onError);
            return;
        }
        Thread reader = new Thread(() -> readMetadata(player, link, userAgent), "icy-metadata");
        reader.setDaemon(true);
        reader.start();
    }

    private void readMetadata(MediaPlayer owner, String link, String userAgent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            metaConnection = connection;
            // A missing or non-positive icy-metaint means no metadata is sent, and the thread ends
            // here. The owner check catches a release() or a new play() that happened while the
            // headers were loading.
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            if (metaInt <= 0 || owner != mediaPlayer) {
                return;
            }
            DataInputStream in = new DataInputStream(connection.getInputStream());
            byte[] audio = new byte[metaInt];
            String last = null;
            while (owner == mediaPlayer) {
                in.readFully(audio);
                // The length byte counts 16-byte units, so 0 means this block is empty and 3 means
                // 48 bytes follow. Example with a metaint of 16000: read 16000 audio bytes, then
                // one length byte, then that many units, and repeat.
                byte[] block = new byte[in.readUnsignedByte() * 16];
                in.readFully(block);
                String meta = new String(block, StandardCharsets.UTF_8).trim();
                // Empty blocks and repeats of the last text are skipped, so the listener fires
                // only when the text changes.
                if (block.length > 0 && !meta.equals(last)) {
                    last = meta;
                    StreamInfo info = parse(meta);
                    handler.post(() -> {
                        // Checked again on the main thread because the player may have been
                        // replaced between the post and the time it runs.
                        if (owner == mediaPlayer) {
                            streamInfo = info;
                            listener.onInfoChanged(info);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // the stream ended or was closed by release(): no more metadata
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static StreamInfo parse(String meta) {
        StreamInfo info = new StreamInfo();
        String title = field(meta, "StreamTitle");
        // Example: "StreamTitle='A - B';" gives artist "A" and title "B". Without " - ", the whole
        // text becomes the title and artist stays null.
        int dash = title != null ? title.indexOf(" - ") : -1;
        info.artist = dash >= 0 ? title.substring(0, dash).trim() : null;
        info.title = dash >= 0 ? title.substring(dash + 3).trim() : title;
        info.artwork = field(meta, "StreamUrl");
        return info;
    }

    private static String field(String meta, String name) {
        int start = meta.indexOf(name + "='");
        if (start < 0) {
            return null;
        }
        // Moves past the name and =' to the value's first character. With no closing '; the value
        // runs to the end of the text, and an empty value becomes null.
        start += name.length() + 2;
        int end = meta.indexOf("';", start);
        String value = end >= 0 ? meta.substring(start, end) : meta.substring(start);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void release() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        loading = false;
        streamInfo = null;
        HttpURLConnection connection = metaConnection;
        metaConnection = null;
        if (connection != null) {
            // disconnect() can block on network I/O, so it runs on its own thread. Closing the
            // connection makes the reader's blocked readFully throw, and the reader exits.
            new Thread(connection::disconnect).start();
        }
        if (player != null) {
            player.release();
        }
    }
}
