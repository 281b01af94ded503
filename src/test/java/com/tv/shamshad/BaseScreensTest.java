package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tv.shamshad.fragment.FragmentTopRadio;
import com.tv.shamshad.fragment.FragmentVideo;
import com.tv.shamshad.model.RadioModel;
import com.tv.shamshad.model.VideoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.DataManager;

/** The video player, the web page screen and the list fragments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private Context context;
    private AppHost host;
    private DataManager dataManager;
    private String endPoint;

    /**
     * The configuration is loaded before the endpoint is read from it.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost("stubs/backend/data.json", false);
        context = host.app;
        dataManager = DataManager.getInstance(context);
        dataManager.loadConfigure(context);
        endPoint = dataManager.getConfigureModel().getUrlEndPoint();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The backend's videos without the social one: Studio Intro, City Walk, Jazz Session. */
    @SuppressWarnings("unchecked")
    private ArrayList<VideoModel> playableVideos() {
        // The result is copied, so removeIf leaves the list that loadListData returned untouched.
        ArrayList<VideoModel> videos = new ArrayList<>((ArrayList<VideoModel>) dataManager.loadListData(DataManager.TYPE_VIDEO, 0, null, 0, false));
        videos.removeIf(VideoModel::isSocialVideo);
        return videos;
    }

    /**
     * The list and the start index travel as the extras "list_model" and "currentIndex"; setup()
     * runs the activity to resumed.
     */
    private ActivityController<XRadioVideoPlayerActivity> player(ArrayList<VideoModel> list, int index) {
        Intent intent = new Intent(context, XRadioVideoPlayerActivity.class);
        intent.putExtra("list_model", list);
        intent.putExtra("currentIndex", index);
        return Robolectric.buildActivity(XRadioVideoPlayerActivity.class, intent).setup();
    }

    private static String title(XRadioVideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Up to 100 rounds of 50 ms sleep plus a looper idle, about 5 s, then asserts, so a timeout
     * fails the test here.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * With three videos starting at index 1, next goes 1 to 2, then wraps from the last to 0, and
     * previous wraps from 0 back to 2.
     */
    @Test
    public void videoPlayerShowsTheStartedVideoAndWrapsAround() {
        ArrayList<VideoModel> videos = playableVideos();
        assertEquals(3, videos.size());
        XRadioVideoPlayerActivity activity = player(videos, 1).get();
        assertEquals("City Walk", title(activity));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Jazz Session", title(activity));
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Studio Intro", title(activity));
        // "intro.mp4" is a bare file name: it is played from the endpoint's uploads
        String path = shadowOf(activity.<android.widget.VideoView>findViewById(R.id.video_view)).getVideoPath();
        // The expected prefix is the endpoint without its last character, and the bare file name
        // is looked for under /uploads/video_files/.
        assertTrue(path, path.startsWith(endPoint.substring(0, endPoint.length() - 1)) && path.endsWith("/uploads/video_files/intro.mp4"));

        activity.findViewById(R.id.btn_prev).performClick();
        assertEquals("Jazz Session", title(activity));
        assertFalse(activity.isFinishing());
    }

    /**
     * An empty list and index 3 of a three-video list (valid indices are 0 to 2) both show the
     * error toast and finish.
     */
    @Test
    public void videoPlayerClosesOnAnEmptyListOrABadIndex() {
        XRadioVideoPlayerActivity empty = player(new ArrayList<>(), 0).get();
        assertEquals(context.getString(R.string.info_play_video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // The reset clears the first toast, so the next check can only pass on a new one.
        ShadowToast.reset();
        XRadioVideoPlayerActivity badIndex = player(playableVideos(), 3).get();
        assertEquals(context.getString(R.string.info_play_video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(badIndex.isFinishing());
    }

    /**
     * The header extra becomes the action bar's title and the URL extra is loaded into the
     * WebView; back finishes the screen.
     */
    @Test
    public void webPageLoadsItsLinkUnderItsTitleAndBackLeaves() {
        Intent intent = new Intent(context, XRadioShowUrlActivity.class);
        intent.putExtra("KEY_HEADER", "Terms of use");
        intent.putExtra("KEY_SHOW_URL", "https://news.example/terms");
        XRadioShowUrlActivity activity = Robolectric.buildActivity(XRadioShowUrlActivity.class, intent).setup().get();

        assertEquals("Terms of use", activity.getSupportActionBar().getTitle().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://news.example/terms", shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Assumes the row is laid out; the holder lookup returns null otherwise, which hasRows checks
     * first.
     */
    private static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * False while the fragment has no view or adapter, while the count differs, or before the
     * first row has a view holder.
     */
    private static boolean hasRows(Fragment fragment, int count) {
        RecyclerView list = fragment.getView() != null ? fragment.getView().findViewById(R.id.recycler_view) : null;
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null;
    }

    /**
     * The fragments stacked on a screen (the player's banner place stands in for the container):
     * a video tap goes through startVideoPlayback, a radio's heart through setFavoriteAsync.
     */
    @Test
    public void listFragmentsPlayVideosAndToggleFavourites() throws Exception {
        // The banner frame is made visible and used as the fragments' container.
        XRadioVideoPlayerActivity activity = player(playableVideos(), 0).get();
        View container = activity.findViewById(R.id.layout_banner);
        container.setVisibility(View.VISIBLE);
        Bundle videos = new Bundle();
        videos.putInt("type", DataManager.TYPE_VIDEO);
        activity.addFragment("TAG_FRAGMENT_SEARCH", R.id.layout_banner, FragmentVideo.class.getName(), 0, videos);
        Fragment videoList = activity.listFragments.get(0);
        // Four rows: the three playable videos plus the social one.
        waitFor(() -> hasRows(videoList, 4));

        // the social video opens as a web page
        row(videoList, 2).performClick();
        // Row 2 is the social video: its link and name go to the web page screen instead of the
        // player.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(XRadioShowUrlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://video.example.com/watch?v=concert1", web.getStringExtra("KEY_SHOW_URL"));
        assertEquals("Concert Clip", web.getStringExtra("KEY_HEADER"));
        // another plays at its index in the list without the social one
        row(videoList, 3).performClick();
        // Row 3 is Jazz Session; the list sent to the player leaves out the social video, so its
        // index there is 2, not 3.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(XRadioVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<VideoModel> played = play.getParcelableArrayListExtra("list_model");
        assertEquals(3, played.size());
        assertEquals(2, play.getIntExtra("currentIndex", -1));
        assertEquals("Jazz Session", played.get(2).getName());

        Bundle radios = new Bundle();
        radios.putInt("type", DataManager.TYPE_TOP_RADIO);
        // Adding the radio list after the video list's tag hides the video list rather than
        // removing it.
        activity.addFragmentAfter("TAG_TOP", R.id.layout_banner, FragmentTopRadio.class.getName(), "TAG_FRAGMENT_SEARCH", radios);
        assertTrue(videoList.isHidden());
        Fragment radioList = activity.listFragments.get(1);
        // radioCount is read on every poll, since the radio list may not be loaded yet.
        waitFor(() -> hasRows(radioList, radioCount()));
        RadioModel first = (RadioModel) dataManager.getListData(DataManager.TYPE_TOP_RADIO).get(0);

        // The favourite toggle is asynchronous, so each tap waits for the stored state: the first
        // tap adds the radio, the second removes it.
        row(radioList, 0).findViewById(R.id.btn_item_favorite).performClick();
        waitFor(() -> dataManager.isFavorite(first));
        row(radioList, 0).findViewById(R.id.btn_item_favorite).performClick();
        waitFor(() -> !dataManager.isFavorite(first));

        // Popping the radio list shows the video list again and makes its tag current.
        assertTrue(activity.popFragment());
        assertFalse(videoList.isHidden());
        assertEquals("TAG_FRAGMENT_SEARCH", activity.getCurrentFragmentTag());
    }

    /**
     * Gives -1 while the top radios are not loaded; no adapter count equals -1, so hasRows keeps
     * waiting.
     */
    private int radioCount() {
        java.util.List<?> top = dataManager.getListData(DataManager.TYPE_TOP_RADIO);
        return top != null ? top.size() : -1;
    }
}
