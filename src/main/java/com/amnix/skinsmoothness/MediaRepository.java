package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/** What one screen hands the next: lists too large for an Intent, and the eraser's result. */
public class MediaRepository {
    /** The status files the status grid shows and the status viewer pages through. */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /** The device's images, filled at start by AppInitializer. */
    public static ArrayList<ImageItem> galleryImages = new ArrayList<>();
    /** The saved creations, filled by the creations screen. */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    /** The eraser's result, shown by the drip screen. */
    public static Bitmap resultBitmap;

    public static Uri getUri(String path) {
        // A file Uri built straight from the path.
        return Uri.fromFile(new File(path));
    }
}
