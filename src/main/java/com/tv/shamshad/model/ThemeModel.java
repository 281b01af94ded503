/*
 * Converts a theme to and from JSON: the JSONObject constructor reads the two colour keys after
 * the parent reads its own, and toJson adds them back under the same keys.
 */
package com.tv.shamshad.model;

import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/** A theme of the themes tab: a name and the gradient's start and end colours ("#RRGGBB"). */
public class ThemeModel extends AbstractModel {
    private String startColor;
    private String endColor;

    public ThemeModel() {
    }

    public ThemeModel(JSONObject o) {
        super(o);
        startColor = o.optString("start_color", null);
        endColor = o.optString("end_color", null);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // putOpt drops null colours, so keys missing from the source JSON stay missing here.
        return super.toJson().putOpt("start_color", startColor).putOpt("end_color", endColor);
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }
}
