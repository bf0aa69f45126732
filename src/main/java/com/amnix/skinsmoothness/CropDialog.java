/*
 * The dialog is built in code as a square preview, a row of ratio buttons and a Cancel/Done row.
 * Each ratio tap replaces the pending result, and only Done hands it to the listener. Cancel
 * dismisses without calling it.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Crops a piece's picture to a chosen ratio, centred; Done hands the cropped bitmap back. */
public class CropDialog {
    public interface OnCropListener {
        void onCropFinished(Bitmap bitmap);
    }

    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {3, 4}, {4, 3}, {16, 9}};

    public static void show(Activity activity, OnCropListener listener, Bitmap bitmap) {
        Dialog dialog = new Dialog(activity);
        ImageView preview = new ImageView(activity);
        // A one-element array lets the click lambdas replace the result. It starts as the
        // uncropped bitmap, so Done without a ratio returns the input unchanged.
        Bitmap[] result = {bitmap};
        preview.setImageBitmap(bitmap);
        LinearLayout ratios = row(activity);
        for (int[] ratio : RATIOS) {
            ratios.addView(button(activity, ratio[0] + ":" + ratio[1], v -> {
                // Every crop starts from the input bitmap, not the previous result, so picking
                // several ratios in a row never compounds.
                result[0] = crop(bitmap, ratio[0], ratio[1]);
                preview.setImageBitmap(result[0]);
            }));
        }
        LinearLayout actions = row(activity);
        actions.addView(button(activity, "Cancel", v -> dialog.dismiss()));
        actions.addView(button(activity, "Done", v -> {
            dialog.dismiss();
            listener.onCropFinished(result[0]);
        }));
        dialog.setContentView(column(activity, preview, ratios, actions));
        dialog.show();
    }

    /** The largest centred part of the bitmap with the ratio width:height. */
    public static Bitmap crop(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Integer maths: each side is capped by the other side times the ratio. Example: 1000×800
        // at 16:9 gives min(1000, 800·16/9=1422)=1000 and min(800, 1000·9/16=562)=562. The crop
        // starts at ((1000−1000)/2, (800−562)/2) = (0, 119).
        int cw = Math.min(w, h * width / height), ch = Math.min(h, w * height / width);
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /** The views one under the other, the first (the preview) taking the room left. */
    static LinearLayout column(Context context, View first, View... rest) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // The preview is a square three quarters of the screen width. The other rows wrap their
        // content.
        int size = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        column.addView(first, new LinearLayout.LayoutParams(size, size));
        for (View view : rest) {
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return column;
    }

    static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        // 10dp padding converted to pixels, so the text buttons get a larger touch area.
        int pad = SystemUtil.dpToPx(context, 10);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(listener);
        return button;
    }
}
