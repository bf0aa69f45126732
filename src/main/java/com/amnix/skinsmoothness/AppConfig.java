package com.amnix.skinsmoothness;

/** Fixed choices of how the app works. */
public class AppConfig {
    /** "0" picks pictures with the system picker; any other mode with the in-app gallery. */
    private static final String PICK_MODE = "1";

    /**
     * Always "1", so pictures are picked with the in-app gallery.
     */
    public static String getPickMode() {
        return PICK_MODE;
    }
}
