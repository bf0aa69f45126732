/*
 * Stand-in for Cloud Firestore (a remote service that cannot be had here): documents are JSON
 * files read from a local folder, <folder>/<collection>/<document>.json. The folder is the system
 * property "firestore.dir", by default stubs/data/firestore. A missing or unreadable document fails
 * the task.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {
    private final File file;
    private final String id;

    DocumentReference(File file, String id) {
        this.file = file;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return Tasks.forResult(new DocumentSnapshot(id, new JSONObject(json)));
        } catch (IOException | org.json.JSONException e) {
            return Tasks.forException(new FirebaseFirestoreException("Document " + id + " could not be read: " + e.getMessage()));
        }
    }
}
