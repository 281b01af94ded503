/*
 * Holds one channel or video, built from backend JSON, written back by toJson, or passed between
 * Android components as a Parcel. The parcel pair writes and reads the inherited id, name, image
 * and favourite flag, then this class's four fields, in one fixed order.
 */
package com.tv.shamshad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live TV channel (type "live") or a video. The link may be relative (a file under the
 * endpoint's uploads); a social video opens as a web page.
 */
public class VideoModel extends AbstractModel implements Parcelable {
    private String linkVideo;
    private String type;
    private String urlWebsite;
    private boolean isSocial;

    public VideoModel() {
    }

    public VideoModel(JSONObject o) {
        super(o);
        // optString with a null fallback leaves absent keys as null rather than an empty string;
        // is_social falls back to false.
        linkVideo = o.optString("link", null);
        type = o.optString("type", null);
        urlWebsite = o.optString("url_website", null);
        isSocial = o.optBoolean("is_social");
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one and not the other,
     * or moved, shifts every value after it.
     */
    protected VideoModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        // Booleans travel as ints: writeToParcel stores 1 or 0, and any non-zero reads back as
        // true.
        isFavorite = in.readInt() != 0;
        linkVideo = in.readString();
        type = in.readString();
        urlWebsite = in.readString();
        isSocial = in.readInt() != 0;
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeString(linkVideo);
        dest.writeString(type);
        dest.writeString(urlWebsite);
        dest.writeInt(isSocial ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = super.toJson();
        o.putOpt("link", linkVideo);
        o.putOpt("type", type);
        o.putOpt("url_website", urlWebsite);
        // is_social is always written, while null strings above are left out by putOpt.
        o.put("is_social", isSocial);
        return o;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public String getType() {
        return type;
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public boolean isSocialVideo() {
        return isSocial;
    }
}
