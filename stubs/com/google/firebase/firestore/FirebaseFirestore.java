/*
 * Stand-in for Cloud Firestore (a remote service that cannot be had here): documents are JSON
 * files read from a local folder, <folder>/<collection>/<document>.json. The folder is the system
 * property "firestore.dir", by default stubs/data/firestore. A missing or unreadable document fails
 * the task.
 */
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        File root = new File(System.getProperty("firestore.dir", "stubs/data/firestore"));
        return new CollectionReference(new File(root, collectionPath));
    }
}
