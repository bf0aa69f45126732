/*
 * Querying happens in the constructor, so creating an instance refreshes the shared list on the
 * calling thread. The rows come back sorted by DATE_TAKEN descending, and their order in the list
 * is kept.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/** Loads the device's images into MediaRepository.galleryImages, newest first, for the in-app gallery. */
public class AppInitializer {

    public AppInitializer(Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } catch (SecurityException e) {
            // storage permission not granted yet: the list stays as it is
            return;
        }
        if (cursor == null) {
            return;
        }
        // The list is cleared only after a cursor is obtained, so a denied or null query leaves
        // the previous contents in place.
        MediaRepository.galleryImages.clear();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped. The folder comes from the path's parent
                // directory.
                if (path != null) {
                    MediaRepository.galleryImages.add(new ImageItem(path, cursor.getString(1), cursor.getString(2),
                            new File(path).getParent(), cursor.getLong(3)));
                }
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
    }
}
