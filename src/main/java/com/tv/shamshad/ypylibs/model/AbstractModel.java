/*
 * Base list item with id, name, image, favourite flag, a JSON round trip through the backend's
 * keys, link resolution for the image and a shallow copy. equals and hashCode use only the class
 * and the id, which DataManager relies on for contains and remove in its favourite and history
 * lists.
 */
package com.tv.shamshad.ypylibs.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * An item of the backend's lists: id, name, image and the favourite flag. Two models are equal
 * when they are of the same class and have the same id.
 */
public class AbstractModel implements Cloneable {
    protected long id;
    protected String name;
    protected String image;
    protected boolean isFavorite;

    public AbstractModel() {
    }

    /** Reads the fields the backend's JSON names: id, name, img, favorite. */
    public AbstractModel(JSONObject o) {
        // A missing id reads as 0, and a missing favourite flag reads as false.
        id = o.optLong("id");
        name = o.optString("name", null);
        image = o.optString("img", null);
        isFavorite = o.optBoolean("favorite");
    }

    /** The JSON the model is read back from (device lists and caches). */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        // putOpt leaves out null values, so a null name or image reads back as null through
        // optString(..., null).
        o.putOpt("name", name);
        o.putOpt("img", image);
        o.put("favorite", isFavorite);
        return o;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * A full link is given as it is; a bare file name is resolved under the endpoint's uploads.
     */
    public String getArtWork(String urlEndPoint) {
        // An empty image gives null; a value starting with "http" is returned unchanged.
        if (TextUtils.isEmpty(image) || image.startsWith("http")) {
            return TextUtils.isEmpty(image) ? null : image;
        }
        if (TextUtils.isEmpty(urlEndPoint)) {
            return null;
        }
        // With endpoint "E/" and image "x.png" the result is "E/uploads/images/x.png"; with
        // endpoint "E", a slash is added first.
        return urlEndPoint + (urlEndPoint.endsWith("/") ? "" : "/") + "uploads/images/" + image;
    }

    public String getShareStr() {
        return name;
    }

    public AbstractModel cloneObject() {
        try {
            // The class implements Cloneable, so this is a shallow field copy of the subclass
            // instance.
            return (AbstractModel) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The name, image and flag are ignored, so two copies of one item are equal, but a
        // subclass instance with the same id is not.
        return o != null && o.getClass() == getClass() && ((AbstractModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same class name and id that equals compares, so equal models land in the same
        // bucket.
        return Objects.hash(getClass().getName(), id);
    }
}
