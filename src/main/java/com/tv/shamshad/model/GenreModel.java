/*
 * A genre read from JSON with only the shared model fields; the no-argument constructor builds an
 * empty one.
 */
package com.tv.shamshad.model;

import com.tv.shamshad.ypylibs.model.AbstractModel;

import org.json.JSONObject;

/** A genre; its radios are listed by its id (cat_id). */
public class GenreModel extends AbstractModel {
    public GenreModel() {
    }

    public GenreModel(JSONObject o) {
        super(o);
    }
}
