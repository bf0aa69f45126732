/*
 * A dialog with no title that edits a text and lets the user pick its colour from a fixed row of
 * swatches. The chosen colour lives in a field that swatch clicks update and that Done reads.
 * Cancel, back and an empty Done all go through cancel(), whose listener calls onCancel. A filled
 * Done dismisses the dialog, which does not fire that listener, and then calls onDone. show()
 * returns a dialog that is already showing, so the listener is set afterwards and is only read
 * when the dialog closes.
 */
package com.amnix.skinsmoothness;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beauty.beautycamera.selfiecamera.camera.R;

/**
 * Edits a text and its colour. Done hands the listener the new {@link TextData}; Cancel, back or an
 * empty text hand it nothing (onCancel).
 */
public class TextEditorDialog extends Dialog {
    public interface TextEditorListener {
        void onDone(TextData textData);

        default void onCancel() {
        }
    }

    /**
     * Each entry becomes one swatch, in this order; a colour taken from an existing TextData that
     * is not in the list still applies until a swatch is tapped.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFFEB3B, 0xFF43A047, 0xFF1E88E5, 0xFFFF4081};
    private TextEditorListener listener;
    private int color;

    /** Shows the editor filled from textData, or empty in white when it is null. */
    public static TextEditorDialog show(Activity activity, TextData textData) {
        TextEditorDialog dialog = new TextEditorDialog(activity, textData);
        dialog.show();
        return dialog;
    }

    private TextEditorDialog(Activity activity, TextData textData) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_editor_dialog);
        EditText input = findViewById(R.id.text_input);
        color = textData == null ? Color.WHITE : textData.textColor;
        input.setText(textData == null ? "" : textData.text);
        input.setTextColor(color);
        LinearLayout colorList = findViewById(R.id.color_list);
        // 36 dp in pixels, cut off rather than rounded, for example 99 at density 2.75.
        int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
        for (int c : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                color = c;
                input.setTextColor(c);
            });
            // With width 0 and weight 1, the swatches share the row equally, and each has a side
            // margin of size/9 (11 px when size is 99).
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(size / 9, 0, size / 9, 0);
            colorList.addView(swatch, params);
        }
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(v -> cancel());
        findViewById(R.id.done_button).setOnClickListener(v -> {
            String text = input.getText().toString();
            // A text of only whitespace counts as empty and cancels, but a kept text is passed on
            // with its spaces untrimmed.
            if (text.trim().isEmpty()) {
                cancel();
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onDone(new TextData(text, color));
            }
        });
    }

    public void setOnTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }
}
