package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.tv.shamshad.model.ConfigureModel;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.VideoModel;
import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

/** DataManager against the backend stand-in, started on the port of the app's bundled settings. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private Context context;
    private BackendServer server;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String settings = new Scanner(context.getAssets().open("config.json")).useDelimiter("\\A").next();
        int port = Uri.parse(new ConfigureModel(new JSONObject(settings)).getUrlEndPoint()).getPort();
        server = new BackendServer(new File("stubs/backend/data.json"), false);
        server.start(port);
        dataManager = DataManager.getInstance(context);
        dataManager.loadConfigure(context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        DataManager.getInstance(context).release();
    }

    private static List<Long> ids(List<? extends AbstractModel> list) {
        List<Long> ids = new ArrayList<>();
        for (AbstractModel model : list) {
            ids.add(model.getId());
        }
        return ids;
    }

    @Test
    public void loadsConfigureUiConfigAndSingleRadio() throws Exception {
        assertFalse(dataManager.hasError());
        assertTrue(dataManager.getConfigureModel().isOnlineApp());
        assertTrue(dataManager.getUiConfigModel().isMultiApp());
        assertEquals(1, dataManager.getUiConfigModel().getUiLiveTV());

        dataManager.loadData();
        RadioModel radio = dataManager.getSingleRadio();
        assertFalse(dataManager.hasError());
        assertEquals("Station One", radio.getName());
        assertTrue(radio.getLinkRadio().endsWith("/stream/100"));
        String endPoint = dataManager.getConfigureModel().getUrlEndPoint();
        String art = radio.getArtWork(endPoint);
        assertTrue(art.startsWith(endPoint));
        assertEquals(200, ((HttpURLConnection) new URL(art).openConnection()).getResponseCode());
    }

    @Test
    public void pagesSearchesAndFiltersLists() {
        ArrayList<? extends AbstractModel> first = dataManager.loadListData(DataManager.TYPE_TOP_RADIO, 0, null, 0, false);
        ArrayList<? extends AbstractModel> second = dataManager.loadListData(DataManager.TYPE_TOP_RADIO, DataManager.PAGE_SIZE, null, 0, false);
        assertEquals(DataManager.PAGE_SIZE, first.size());
        assertEquals(List.of(11L, 12L), ids(second));

        ArrayList<? extends AbstractModel> found = dataManager.loadListData(DataManager.TYPE_SEARCH_RADIO, 0, "JAZZ", 0, false);
        assertEquals(List.of(1L, 5L), ids(found));

        assertEquals(List.of(3L, 7L, 9L), ids(dataManager.loadListData(DataManager.TYPE_GENRE_RADIO, 0, null, 2, false)));

        // a playlist's items are videos or music files, as the playlist is
        ArrayList<? extends AbstractModel> music = dataManager.loadListData(DataManager.TYPE_PLAYLIST_ITEM, 0, null, 2, false);
        assertEquals(List.of(203L, 201L), ids(music));
        assertTrue(((RadioModel) music.get(0)).isMusicFile());
        assertTrue(dataManager.loadListData(DataManager.TYPE_PLAYLIST_ITEM, 0, null, 1, false).get(0) instanceof VideoModel);
    }

    @Test
    public void serverDownSetsErrorAndFallsBackToCache() {
        ArrayList<? extends AbstractModel> online = dataManager.loadListData(DataManager.TYPE_LIVE_TV, 0, null, 0, true);
        dataManager.loadListData(DataManager.TYPE_LIVE_TV, 0, "news", 0, true);
        server.stop();
        server = null;

        dataManager.loadConfigure(context);
        assertTrue(dataManager.hasError());
        assertTrue(dataManager.getUiConfigModel().isMultiApp());
        assertEquals(online, dataManager.loadListData(DataManager.TYPE_LIVE_TV, 0, null, 0, true));
        assertEquals(online, dataManager.readCache(DataManager.TYPE_LIVE_TV));
        assertNull(dataManager.loadListData(DataManager.TYPE_LIVE_TV, 0, null, 0, false));
        // a search page is not what the cache holds
        assertNull(dataManager.loadListData(DataManager.TYPE_SEARCH_LIVE_TV, 0, "news", 0, true));
    }

    @Test
    public void favoritesSurviveNewDataManager() {
        ArrayList<? extends AbstractModel> radios = dataManager.loadListData(DataManager.TYPE_TOP_RADIO, 0, null, 0, false);
        RadioModel first = (RadioModel) radios.get(0);
        RadioModel second = (RadioModel) radios.get(1);
        dataManager.addFavorite(0, first.cloneObject());
        dataManager.addFavorite(1, second.cloneObject());
        assertTrue(dataManager.removeFavorite(0, first));

        dataManager.release();
        dataManager = DataManager.getInstance(context);
        assertFalse(dataManager.isFavorite(first));
        assertTrue(dataManager.isFavorite(second));
        assertEquals(List.of(second.getId()), ids(dataManager.loadListData(DataManager.TYPE_FAVORITE, 0, null, 0, false)));
        assertFalse(dataManager.removeFavorite(0, first));

        dataManager.loadConfigure(context);
        ArrayList<? extends AbstractModel> again = dataManager.loadListData(DataManager.TYPE_TOP_RADIO, 0, null, 0, false);
        assertTrue(again.get(1).isFavorite());
        assertFalse(again.get(0).isFavorite());
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeats() {
        ArrayList<? extends AbstractModel> radios = dataManager.loadListData(DataManager.TYPE_TOP_RADIO, 0, null, 0, false);
        dataManager.addHistory((RadioModel) radios.get(0));
        dataManager.addHistory((RadioModel) radios.get(1));
        dataManager.addHistory((RadioModel) radios.get(2));
        dataManager.addHistory((RadioModel) radios.get(0));

        dataManager.release();
        dataManager = DataManager.getInstance(context);
        assertEquals(List.of(1L, 3L, 2L), ids(dataManager.loadListData(DataManager.TYPE_HISTORY, 0, null, 0, false)));
    }
}
