/*
 * Holds one static flag that turns debug logging on or off.
 */
package unnamed;

import android.util.Log;

/** App-wide start-up switches: debug logging. */
public class AppInitializer {
    private static boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void logD(String tag, String msg) {
        // Logs only after init(true); before any init call, debug is false.
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
