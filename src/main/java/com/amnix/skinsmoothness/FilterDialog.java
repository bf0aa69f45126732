/*
 * Shows the picture above a horizontal strip of filter previews. Each tap filters the original
 * bitmap afresh, so picks replace each other rather than stack. Apply dismisses the dialog and
 * passes on the last result. The thumbnails must follow the order of FilterUtils.FILTERS, since
 * the strip pairs them by index.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/** A filter for one piece: pick one from the previews, Apply hands the filtered bitmap back. */
public class FilterDialog {
    public interface OnFilterListener {
        void onFilterApplied(Bitmap bitmap);
    }

    public static void show(Activity activity, OnFilterListener listener, Bitmap bitmap, java.util.List<Bitmap> thumbnails) {
        Dialog dialog = new Dialog(activity);
        ImageView preview = new ImageView(activity);
        // A one-element array so the lambdas can replace the result; it starts as the input, so
        // Apply with no pick hands back the unfiltered bitmap.
        Bitmap[] result = {bitmap};
        preview.setImageBitmap(bitmap);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FilterViewAdapter(thumbnails, filter -> {
            result[0] = FilterUtils.applyFilter(bitmap, filter);
            preview.setImageBitmap(result[0]);
        }, activity, Arrays.asList(FilterUtils.FILTERS)));
        LinearLayout actions = CropDialog.row(activity);
        // Cancel only dismisses; the listener is not called.
        actions.addView(CropDialog.button(activity, "Cancel", v -> dialog.dismiss()));
        actions.addView(CropDialog.button(activity, "Apply", v -> {
            dialog.dismiss();
            listener.onFilterApplied(result[0]);
        }));
        dialog.setContentView(CropDialog.column(activity, preview, list, actions));
        dialog.show();
    }
}
