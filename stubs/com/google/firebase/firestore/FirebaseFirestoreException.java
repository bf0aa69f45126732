/*
 * Stand-in for Cloud Firestore (a remote service that cannot be had here): documents are JSON
 * files read from a local folder, <folder>/<collection>/<document>.json. The folder is the system
 * property "firestore.dir", by default stubs/data/firestore. A missing or unreadable document fails
 * the task.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
