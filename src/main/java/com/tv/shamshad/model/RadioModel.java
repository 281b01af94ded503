/*
 * Adds stream, description and link fields to the shared model, read from and written to JSON
 * under the same keys, so a cached item reads back as it was written. The music flag picks which
 * text describes the item and takes part in equality.
 */
package com.tv.shamshad.model;

import android.text.TextUtils;

import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/** A radio station or, when isMusicFile, a music file; both play through the audio service. */
public class RadioModel extends AbstractModel {
    private String linkRadio;
    private String tags;
    private String artistInfo;
    private String urlFacebook;
    private String urlTwitter;
    private String urlWebsite;
    private String urlInstagram;
    private String userAgentRadio;
    private boolean isMusic;

    public RadioModel() {
    }

    public RadioModel(JSONObject o) {
        super(o);
        // Missing keys leave these fields null rather than empty.
        linkRadio = o.optString("link", null);
        tags = o.optString("tags", null);
        artistInfo = o.optString("artist_info", null);
        urlFacebook = o.optString("url_facebook", null);
        urlTwitter = o.optString("url_twitter", null);
        urlWebsite = o.optString("url_website", null);
        urlInstagram = o.optString("url_instagram", null);
        userAgentRadio = o.optString("user_agent", null);
        isMusic = o.optBoolean("is_music");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = super.toJson();
        // putOpt skips null values, so fields that were missing stay absent in the written JSON.
        o.putOpt("link", linkRadio);
        o.putOpt("tags", tags);
        o.putOpt("artist_info", artistInfo);
        o.putOpt("url_facebook", urlFacebook);
        o.putOpt("url_twitter", urlTwitter);
        o.putOpt("url_website", urlWebsite);
        o.putOpt("url_instagram", urlInstagram);
        o.putOpt("user_agent", userAgentRadio);
        // is_music is always written, as false when unset.
        o.put("is_music", isMusic);
        return o;
    }

    /** The stream link as the backend gives it (absolute). */
    public String getLinkRadio() {
        return linkRadio;
    }

    public String getTags() {
        return tags;
    }

    public String getArtistInfo() {
        return artistInfo;
    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public String getUrlTwitter() {
        return urlTwitter;
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public String getUrlInstagram() {
        return urlInstagram;
    }

    public String getUserAgentRadio() {
        return userAgentRadio;
    }

    public boolean isMusicFile() {
        return isMusic;
    }

    @Override
    public String getShareStr() {
        String info = isMusic ? artistInfo : tags;
        // For a radio named Jazz with tags Smooth this gives "Jazz - Smooth", and with empty tags
        // just "Jazz"; a music file uses its artist text instead.
        return TextUtils.isEmpty(info) ? name : name + " - " + info;
    }

    /** A music file and a radio with the same id are not the same item. */
    @Override
    public boolean equals(Object o) {
        // A radio and a music file that super.equals accepts as equal, say both with id 5, still
        // differ here through the music flag.
        return super.equals(o) && ((RadioModel) o).isMusic == isMusic;
    }

    @Override
    public RadioModel cloneObject() {
        // The cast is the only addition; the copying itself is done by super.cloneObject.
        return (RadioModel) super.cloneObject();
    }
}
