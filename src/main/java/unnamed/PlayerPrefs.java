/*
 * Wraps one private SharedPreferences file with a typed getter and setter per key, so callers
 * never handle key names. Each call fetches the preferences from the Context again. Every write
 * uses apply(), which updates memory at once and saves to disk in the background, so a read right
 * after a write already sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's and the app's preferences, kept in SharedPreferences. */
public class PlayerPrefs {
    private static final String PREFS = "player_prefs";
    private static final String KEY_SLEEP_TIME = "sleep_time";
    private static final String KEY_TERM_AGREED = "term_agreed";
    private static final String KEY_ACTIVITY_RUNNING = "activity_running";
    private static final String KEY_START_COLOR = "start_color";
    private static final String KEY_END_COLOR = "end_color";
    /**
     * Returned only while no theme colors have been saved. The colors are stored as hex strings,
     * not ints.
     */
    private static final String DEFAULT_START_COLOR = "#3F51B5";
    private static final String DEFAULT_END_COLOR = "#1A237E";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Minutes of the sleep timer; 0 turns it off. */
    public static void setSleepTime(Context context, int minutes) {
        prefs(context).edit().putInt(KEY_SLEEP_TIME, minutes).apply();
    }

    public static int getSleepTime(Context context) {
        // Defaults to 0, so the timer is off until a value has been saved.
        return prefs(context).getInt(KEY_SLEEP_TIME, 0);
    }

    public static void setTermAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_TERM_AGREED, agreed).apply();
    }

    public static boolean isTermAgreed(Context context) {
        // Stays false until setTermAgreed has saved true.
        return prefs(context).getBoolean(KEY_TERM_AGREED, false);
    }

    /** Whether a main screen is running. */
    public static void setActivityRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(KEY_ACTIVITY_RUNNING, running).apply();
    }

    public static String getStartColor(Context context) {
        return prefs(context).getString(KEY_START_COLOR, DEFAULT_START_COLOR);
    }

    public static String getEndColor(Context context) {
        return prefs(context).getString(KEY_END_COLOR, DEFAULT_END_COLOR);
    }

    public static void setThemeColors(Context context, String start, String end) {
        // Both colors go into a single edit, so they are saved together and a reader never sees
        // one new color beside one old one.
        prefs(context).edit().putString(KEY_START_COLOR, start).putString(KEY_END_COLOR, end).apply();
    }
}
