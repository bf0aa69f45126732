package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.File;

import app.nordeno.photoeditor.features.puzzle.PuzzleView;

/** Renders the collage for saving and saves pictures into the creations folder. */
public class SaveUtils {

    /** The collage (background and pieces, no stickers) drawn at the given width. */
    public static Bitmap createBitmap(PuzzleView view, int width) {
        // Drawing is done in view coordinates and scaled. A 720 px wide view saved at 1440 px
        // scales by 2, and the height keeps the view's aspect.
        float scale = (float) width / view.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        Drawable background = view.getBackground();
        if (background != null) {
            // The bounds are the view's own size because the canvas is already scaled.
            background.setBounds(0, 0, view.getWidth(), view.getHeight());
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.drawPuzzle(canvas);
        return bitmap;
    }

    /** A JPEG in the creations folder; null when it cannot be written. */
    public static File saveBitmap(Bitmap bitmap) {
        ImageManager manager = ImageManager.getInstance();
        // This needs ResourceUtils.init to have run, since the folder comes from its context.
        String path = manager.saveBitmap(bitmap, manager.getOutputDirectory(ResourceUtils.context).getPath());
        return path == null ? null : new File(path);
    }
}
