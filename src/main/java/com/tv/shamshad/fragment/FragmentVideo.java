/*
 * Starts playback of a tapped video, with the list's current rows as its queue.
 */
package com.tv.shamshad.fragment;

import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.VideoModel;

import java.util.ArrayList;

/**
 * Videos (types 15, 16, and a video playlist's items, 18): a tap plays the video within the list.
 */
public class FragmentVideo extends BaseListFragment<VideoModel> {

    @Override
    protected void onItemClick(VideoModel model, int position) {
        XRadioFragmentActivity<?> screen = getScreen();
        // A copy is passed so later loads, which clear and refill listModels, leave the queue
        // unchanged.
        if (screen != null) screen.startVideoPlayback(model, new ArrayList<>(listModels));
    }
}
