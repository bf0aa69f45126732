package com.amnix.skinsmoothness;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Decodes pictures within a size and saves the app's creations. */
public class ImageManager {
    private static ImageManager instance;

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /** Decodes the file scaled down by powers of two until it fits within maxWidth x maxHeight. */
    public Bitmap decodeFile(String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that is not a picture leaves the size at 0 or -1.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Integer division. For 4000×3000 into 1080×1920: 4000 and 2000 are too wide, so it stops
        // at sample 4, giving 1000×750.
        while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // Decoding can still fail after the bounds read, e.g. on a truncated file.
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    /** The creations folder: where the editors save and the creations screen looks. */
    public File getOutputDirectory(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeautyCamera");
        // Creates missing parent folders as well; an existing folder is left as it is.
        folder.mkdirs();
        return folder;
    }

    /** Saves the bitmap as a JPEG in the folder and returns its path, or null when it fails. */
    public String saveBitmap(Bitmap bitmap, String folder) {
        // Named by the current time in milliseconds.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 on a 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void scanFile(Context context, String path) {
        // A null path is skipped, so saveBitmap's null result can be passed straight in.
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
