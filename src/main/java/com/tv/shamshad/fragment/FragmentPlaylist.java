/*
 * Hands a tapped playlist to the hosting screen to open; without an XRadioFragmentActivity host
 * the tap is ignored.
 */
package com.tv.shamshad.fragment;

import com.tv.shamshad.XRadioFragmentActivity;
import com.tv.shamshad.model.PlaylistModel;

/**
 * Playlists (types 14, 17): a tap opens the playlist's items.
 */
public class FragmentPlaylist extends BaseListFragment<PlaylistModel> {

    @Override
    protected void onItemClick(PlaylistModel model, int position) {
        XRadioFragmentActivity<?> screen = getScreen();
        if (screen != null) screen.openPlaylistDetail(model);
    }
}
