package com.amnix.skinsmoothness;

/** Which WhatsApp release keeps its statuses under Android/Media rather than the storage root. */
public class VersionHelper {
    /** The WhatsApp versionName whose status folder is the Android/Media one. */
    public static String getVersion() {
        // Compared as text, this sorts before 2.21.9.x, so compare it number by number.
        return "2.21.11.17";
    }
}
