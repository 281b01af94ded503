/*
 * Process-wide data store behind one lazily created instance. loadConfigure must run first: it
 * reads the bundled settings that give the endpoint and key, and every URL is built from them.
 * loadListData downloads one page per call, keeps page 0 in listData by type and caches it as a
 * file, and falls back to that file when the download fails. The favourite and history lists are
 * read lazily from JSON files in the data directory and written back on each change. Methods
 * touching the lists synchronize on the instance, while network work runs outside the lock.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.GenreModel;
import com.tv.shamshad.model.PlaylistModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.ThemeModel;
import com.tv.shamshad.model.UIConfigModel;
import com.tv.shamshad.model.VideoModel;
import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's data: the bundled settings, the configure and UI config and the lists loaded from the
 * backend (a page at a time, cached under getDirectory), and the favourites and history kept on
 * the device. The load methods do network and disk work: call them on a worker thread.
 */
public class DataManager {
    /**
     * The limit sent with every paged request; offsets advance in steps of this size.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * The type constants key listData, name the cache files and choose the backend route.
     * Favourite and history have no route and live only on the device.
     */
    public static final int TYPE_TOP_RADIO = 2;
    public static final int TYPE_GENRE = 3;
    public static final int TYPE_THEME = 4;
    public static final int TYPE_FAVORITE = 5;
    public static final int TYPE_GENRE_RADIO = 7;
    public static final int TYPE_SEARCH_RADIO = 8;
    public static final int TYPE_SINGLE_RADIO = 9;
    public static final int TYPE_LIVE_TV = 10;
    public static final int TYPE_SEARCH_LIVE_TV = 11;
    public static final int TYPE_HISTORY = 13;
    public static final int TYPE_PLAYLIST = 14;
    public static final int TYPE_VIDEO = 15;
    public static final int TYPE_SEARCH_VIDEO = 16;
    public static final int TYPE_SEARCH_PLAYLIST = 17;
    public static final int TYPE_PLAYLIST_ITEM = 18;
    public static final int TYPE_MUSIC = 19;
    public static final int TYPE_SEARCH_MUSIC = 20;

    private static final String SETTINGS_FILE = "config.json";
    private static final String FILE_UI_CONFIG = "ui_config.json";
    private static final String FILE_FAVORITE = "favorites.json";
    private static final String FILE_HISTORY = "history.json";
    /**
     * History is trimmed to this many entries on every add.
     */
    private static final int MAX_HISTORY = 50;
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private static DataManager instance;

    private final Context context;
    private ConfigureModel configureModel;
    private UIConfigModel uiConfigModel;
    /**
     * volatile because worker threads set it while other threads may read it.
     */
    private volatile boolean hasError;
    /**
     * Holds only the page 0 result of each type.
     */
    private final Map<Integer, ArrayList<? extends AbstractModel>> listData = new HashMap<>();
    /**
     * listFavorites and listHistory are null until first use, and again after release.
     */
    private ArrayList<RadioModel> listFavorites;
    private ArrayList<RadioModel> listHistory;

    private DataManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold a
        // screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    public ConfigureModel getConfigureModel() {
        return configureModel;
    }

    public UIConfigModel getUiConfigModel() {
        return uiConfigModel;
    }

    /** True when a load failed since loadConfigure started (the caller may still have a cache). */
    public boolean hasError() {
        return hasError;
    }

    /**
     * Reads the bundled settings, then the UI config from the backend (saved to the cache; read
     * back from it when the backend fails).
     */
    public void loadConfigure(Context ctx) {
        // Cleared here only, so hasError covers every load since the last loadConfigure.
        hasError = false;
        // If the bundled settings fail, it returns early, since no URL can be built without them.
        try (InputStream in = ctx.getAssets().open(SETTINGS_FILE)) {
            configureModel = new ConfigureModel(new JSONObject(readText(in)));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            hasError = true;
            return;
        }
        String json = null;
        try {
            // limit 0 leaves out offset and limit, so the request carries only the api_key.
            json = download(buildUrl("ui_config", 0, 0, null, null, 0));
            // Parsing before writing means an invalid response never replaces a good cached copy.
            new JSONObject(json);
            writeFile(FILE_UI_CONFIG, json);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            hasError = true;
            // Falls back to the cached copy; readFile gives null when there is none, and
            // uiConfigModel then becomes null.
            json = readFile(FILE_UI_CONFIG);
        }
        try {
            uiConfigModel = json != null ? new UIConfigModel(new JSONObject(json)) : null;
        } catch (JSONException e) {
            uiConfigModel = null;
        }
    }

    /** Loads the single-radio list (type 9), falling back to its cache. */
    public void loadData() {
        loadListData(TYPE_SINGLE_RADIO, 0, null, 0, true);
    }

    public RadioModel getSingleRadio() {
        ArrayList<?> list = getListData(TYPE_SINGLE_RADIO);
        // The first item of the loaded list, or null when nothing was loaded.
        return list != null && list.size() > 0 ? (RadioModel) list.get(0) : null;
    }

    /** The list of that type last loaded from its first page (device lists: as kept). */
    public synchronized ArrayList<? extends AbstractModel> getListData(int type) {
        if (type == TYPE_FAVORITE) {
            return getFavorites();
        }
        if (type == TYPE_HISTORY) {
            return getHistory();
        }
        return listData.get(type);
    }

    /**
     * One page (offset, PAGE_SIZE) of a list type. Favourites and history come whole from the
     * device at offset 0, as copies flagged as favourites as they now are. query is for the search
     * types, parentId the genre (7) or playlist (18). Page 0 of an online list without query or parent is saved to the cache; on failure the cache
     * is returned when cacheWhenNoData, else null.
     */
    public ArrayList<? extends AbstractModel> loadListData(int type, int offset, String query, long parentId, boolean cacheWhenNoData) {
        if (type == TYPE_FAVORITE || type == TYPE_HISTORY) {
            synchronized (this) {
                ArrayList<RadioModel> list = new ArrayList<>();
                // Device lists have one page: offset 0 returns the whole list, and any later
                // offset, for example 10, returns an empty list, which ends paging.
                for (AbstractModel model : offset > 0 ? new ArrayList<AbstractModel>() : getListData(type)) {
                    // Copies are returned so callers can change them without touching the stored
                    // lists.
                    RadioModel radio = ((RadioModel) model).cloneObject();
                    radio.setFavorite(isFavorite(radio));
                    list.add(radio);
                }
                return list;
            }
        }
        String route = getRoute(type);
        // For example, offset 0 with no query and no parent is cacheable; a second page, a search
        // or a genre's radios is not.
        boolean cacheable = offset == 0 && TextUtils.isEmpty(query) && parentId <= 0;
        ArrayList<? extends AbstractModel> list;
        try {
            if (route == null || configureModel == null) {
                // Thrown so that a type without a route, or a call before loadConfigure, takes the
                // same fallback path as a network failure.
                throw new IOException("no route or configure for type " + type);
            }
            // The parent key is playlist_id for playlist items and cat_id for every other type;
            // buildUrl adds it only when parentId is above 0.
            String json = download(buildUrl(route, offset, PAGE_SIZE, query, type == TYPE_PLAYLIST_ITEM ? "playlist_id" : "cat_id", parentId));
            JSONArray array = new JSONObject(json).getJSONArray("data");
            list = parseList(type, array);
            if (cacheable) {
                // The raw "data" array is stored, which is exactly what readCache parses back.
                writeFile(cacheName(type), array.toString());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            hasError = true;
            // The cache is used only for a cacheable first page; other failures return null.
            list = cacheWhenNoData && cacheable ? readCache(type) : null;
        }
        // Page 0, whether downloaded or read from the cache, replaces the stored list. Later pages
        // are returned but not kept.
        if (list != null && offset == 0) {
            synchronized (this) {
                listData.put(type, list);
            }
        }
        return list;
    }

    /** The cached first page of the type, or null. */
    public ArrayList<? extends AbstractModel> readCache(int type) {
        String json = readFile(cacheName(type));
        try {
            return json != null ? parseList(type, new JSONArray(json)) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSameList(ArrayList<?> list1, ArrayList<?> list2) {
        // Compares element by element using each model's equals, so the class and id decide. A
        // null first list always gives false.
        return list1 != null && list1.equals(list2);
    }

    public synchronized boolean isFavorite(AbstractModel model) {
        return model != null && getFavorites().contains(model);
    }

    /** Adds the favourite first in the list and saves the list. */
    public synchronized void addFavorite(int position, AbstractModel model) {
        // A non-radio or an item already present is ignored. Otherwise it is flagged and
        // prepended, so for [A, B], adding C gives [C, A, B].
        if (model instanceof RadioModel && !getFavorites().contains(model)) {
            model.setFavorite(true);
            listFavorites.add(0, (RadioModel) model);
            saveList(FILE_FAVORITE, listFavorites);
        }
    }

    /** Removes the favourite with the model's id; true when one was removed. */
    public synchronized boolean removeFavorite(int position, RadioModel model) {
        // remove uses equals, so any copy with the same class and id removes the stored entry.
        boolean removed = getFavorites().remove(model);
        if (removed) {
            saveList(FILE_FAVORITE, listFavorites);
        }
        return removed;
    }

    /** Puts the radio first in the history (moving it up if already there) and saves it. */
    public synchronized void addHistory(RadioModel model) {
        if (model == null) {
            return;
        }
        ArrayList<RadioModel> history = getHistory();
        // Removing before adding moves an existing entry up, so for [A, B, C], adding B gives [B,
        // A, C]. A copy is stored, so later changes to the caller's object do not reach the
        // history.
        history.remove(model);
        history.add(0, model.cloneObject());
        // Drops entries from the end until the list holds 50 at most.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveList(FILE_HISTORY, history);
    }

    public File getDirectory(Context ctx) {
        // The folder is files/data in the app's storage, created when it is missing; every cache
        // and device list lives there.
        File dir = new File(ctx.getFilesDir(), "data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Drops the loaded data; the next getInstance starts afresh from the device. */
    public void release() {
        // Locks the same monitor as the static synchronized getInstance, so a concurrent
        // getInstance sees either the old instance or null.
        synchronized (DataManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            // Clearing under the instance lock keeps list methods running on other threads from
            // seeing half-cleared state.
            listData.clear();
            listFavorites = null;
            listHistory = null;
        }
    }

    private ArrayList<RadioModel> getFavorites() {
        if (listFavorites == null) {
            listFavorites = loadDeviceList(FILE_FAVORITE);
        }
        return listFavorites;
    }

    private ArrayList<RadioModel> getHistory() {
        if (listHistory == null) {
            listHistory = loadDeviceList(FILE_HISTORY);
        }
        return listHistory;
    }

    /**
     * A missing file gives an empty list. On malformed JSON, the items parsed before the error are
     * kept.
     */
    private ArrayList<RadioModel> loadDeviceList(String file) {
        ArrayList<RadioModel> list = new ArrayList<>();
        String json = readFile(file);
        try {
            JSONArray array = json != null ? new JSONArray(json) : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                list.add(new RadioModel(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Write errors are only logged, so the in-memory list stays changed even if the file is not.
     */
    private void saveList(String file, ArrayList<? extends AbstractModel> list) {
        try {
            JSONArray array = new JSONArray();
            for (AbstractModel model : list) {
                array.put(model.toJson());
            }
            writeFile(file, array.toString());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The search, genre and playlist-item types share routes with their plain types; the query or
     * parent parameter tells them apart.
     */
    private static String getRoute(int type) {
        switch (type) {
            case TYPE_TOP_RADIO:
            case TYPE_GENRE_RADIO:
            case TYPE_SEARCH_RADIO:
                return "radios";
            case TYPE_GENRE:
                return "genres";
            case TYPE_THEME:
                return "themes";
            case TYPE_SINGLE_RADIO:
                return "single_radios";
            case TYPE_LIVE_TV:
            case TYPE_SEARCH_LIVE_TV:
                return "live_tv";
            case TYPE_PLAYLIST:
            case TYPE_SEARCH_PLAYLIST:
                return "playlists";
            case TYPE_VIDEO:
            case TYPE_SEARCH_VIDEO:
                return "videos";
            case TYPE_PLAYLIST_ITEM:
                return "playlist_items";
            case TYPE_MUSIC:
            case TYPE_SEARCH_MUSIC:
                return "music";
            default:
                return null;
        }
    }

    private ArrayList<? extends AbstractModel> parseList(int type, JSONArray array) throws JSONException {
        ArrayList<AbstractModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AbstractModel model;
            if (type == TYPE_GENRE) {
                model = new GenreModel(o);
            } else if (type == TYPE_THEME) {
                model = new ThemeModel(o);
            } else if (type == TYPE_PLAYLIST || type == TYPE_SEARCH_PLAYLIST) {
                model = new PlaylistModel(o);
            } else if (type == TYPE_LIVE_TV || type == TYPE_SEARCH_LIVE_TV || type == TYPE_VIDEO
                    || type == TYPE_SEARCH_VIDEO || (type == TYPE_PLAYLIST_ITEM && !o.optBoolean("is_music"))) {
                model = new VideoModel(o);
            } else {
                model = new RadioModel(o);
            }
            // Only radios can carry the favourite flag. isFavorite takes the instance lock, which
            // may load the favourites file on first use.
            model.setFavorite(model instanceof RadioModel && isFavorite(model));
            list.add(model);
        }
        return list;
    }

    private String buildUrl(String route, int offset, int limit, String query, String parentKey, long parentId) {
        // "api/" is appended with no separator, so the endpoint must end in a slash. For example,
        // endpoint "E/", route "radios", offset 10 and query "x" give
        // E/api/radios?api_key=K&offset=10&limit=10&q=x.
        Uri.Builder builder = Uri.parse(configureModel.getUrlEndPoint() + "api/" + route).buildUpon()
                .appendQueryParameter("api_key", configureModel.getApiKey());
        if (limit > 0) {
            builder.appendQueryParameter("offset", String.valueOf(offset))
                    .appendQueryParameter("limit", String.valueOf(limit));
        }
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("q", query);
        }
        if (parentId > 0) {
            builder.appendQueryParameter(parentKey, String.valueOf(parentId));
        }
        return builder.build().toString();
    }

    private static String download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, so callers fall back to the cache
            // the same way as for a network error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return readText(in);
            }
        } finally {
            // Runs on both success and failure, so the connection is always released.
            conn.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once after all bytes are read keeps multi-byte UTF-8 characters intact when
        // they are split across buffer reads.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String cacheName(int type) {
        // For example, type 2 is cached as cache_2.json.
        return "cache_" + type + ".json";
    }

    private void writeFile(String name, String text) throws IOException {
        // Overwrites the whole file each time.
        try (FileOutputStream out = new FileOutputStream(new File(getDirectory(context), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String readFile(String name) {
        File file = new File(getDirectory(context), name);
        // A missing file and a read error both give null, which callers treat as no cache.
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }
}
