package com.amnix.skinsmoothness;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a picture behind a content Uri into a file the editors can open by path. */
public class ImageFileManager {
    private static ImageFileManager instance;

    public static ImageFileManager getInstance() {
        if (instance == null) {
            instance = new ImageFileManager();
        }
        return instance;
    }

    /** Copies the picture into the app's cache as a new file with the extension; returns its path, or null when it cannot be read. */
    public String saveImage(Context context, Uri uri, String extension) {
        // The extension is appended as given, so it must include the dot, e.g. ".jpg".
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // OpenInputStream can return null; that is handled like any unreadable source.
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Removes the partly written copy so a failed save leaves no file behind.
            file.delete();
            return null;
        }
    }
}
