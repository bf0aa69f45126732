/*
 * Stand-in for Cloud Firestore (a remote service that cannot be had here): documents are JSON
 * files read from a local folder, <folder>/<collection>/<document>.json. The folder is the system
 * property "firestore.dir", by default stubs/data/firestore. A missing or unreadable document fails
 * the task.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final String id;
    private final JSONObject data;

    DocumentSnapshot(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public Object get(String field) {
        return data.opt(field);
    }

    public Boolean getBoolean(String field) {
        Object value = data.opt(field);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public Long getLong(String field) {
        Object value = data.opt(field);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + id + ", data=" + data + "}";
    }
}
