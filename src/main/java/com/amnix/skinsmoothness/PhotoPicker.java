package com.amnix.skinsmoothness;

import android.app.Activity;
import android.content.Intent;

import app.nordeno.photoeditor.beautyphoto.Ui.activities.PickImageActivity;

/**
 * Picks photos for the collage's replace tool through the picture grid. With KEY_PHOTO_PICKER the
 * grid hands the chosen path to PuzzleViewActivity.replaceCurrentPiece instead of starting a
 * collage. The grid shows the device's pictures only: no camera, GIFs or preview page.
 */
public class PhotoPicker {
    public static final String KEY_PHOTO_PICKER = "KEY_PHOTO_PICKER";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * One photo unless set.
         */
        private int photoCount = 1;

        public void setPhotoCount(int count) {
            photoCount = count;
        }

        /**
         * The grid shows no camera, so this has no effect.
         */
        public void setShowCamera(boolean show) {
        }

        public void setShowGif(boolean show) {
        }

        public void setPreviewEnabled(boolean enabled) {
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PickImageActivity.class);
            // The picker reads these extras under these exact keys. The minimum is always one.
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", photoCount);
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            intent.putExtra(KEY_PHOTO_PICKER, true);
            activity.startActivity(intent);
        }
    }
}
