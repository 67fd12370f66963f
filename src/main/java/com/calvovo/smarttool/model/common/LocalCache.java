/*
 * Stores one JSON string under a string key as a DBFlow model row with an int id. It does no
 * parsing, so callers serialize and deserialize the json themselves.
 */
package com.calvovo.smarttool.model.common;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A JSON value cached under a key.
 */
public class LocalCache extends BaseModel {
    private int id;
    private String key;
    private String json;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
