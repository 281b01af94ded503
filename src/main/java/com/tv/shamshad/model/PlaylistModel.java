/*
 * The shared model plus one is_video flag that chooses between video and music items.
 */
package com.tv.shamshad.model;

import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/** A playlist of videos or of music files. */
public class PlaylistModel extends AbstractModel {
    private boolean isVideo;

    public PlaylistModel() {
    }

    public PlaylistModel(JSONObject o) {
        super(o);
        // A missing is_video reads as false, so such a playlist counts as music.
        isVideo = o.optBoolean("is_video");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Written back under the same key that the constructor reads.
        return super.toJson().put("is_video", isVideo);
    }

    public boolean isVideoPlaylist() {
        return isVideo;
    }
}
