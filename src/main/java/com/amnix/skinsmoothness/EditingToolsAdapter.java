package com.amnix.skinsmoothness;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The collage's tool bar: one labelled button per tool; a tap hands the tool to the screen. */
public class EditingToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    private final List<ToolType> tools = new ArrayList<>();
    private OnItemSelected listener;

    /** With collage true the layout, border and ratio tools come first. */
    public EditingToolsAdapter(OnItemSelected listener, boolean collage) {
        // The protected constructor adds the leading tools and the shared ones are appended, so
        // collage tools come first.
        this(collage ? Arrays.asList(ToolType.LAYOUT, ToolType.BORDER, ToolType.RATIO) : new ArrayList<>());
        this.listener = listener;
        tools.addAll(Arrays.asList(ToolType.FILTER, ToolType.STICKER, ToolType.TEXT, ToolType.BACKGROUND));
    }

    /**
     * Leaves the listener unset. Subclasses handle taps by overriding onClick.
     */
    protected EditingToolsAdapter(List<ToolType> tools) {
        this.tools.addAll(tools);
    }

    protected void onClick(ToolType tool) {
        listener.onToolSelected(tool);
    }

    /** "H_FLIP" reads "H flip". */
    public static String label(ToolType tool) {
        String name = tool.name().replace('_', ' ');
        // The first letter stays as it is and the rest is lower-cased.
        return name.charAt(0) + name.substring(1).toLowerCase();
    }

    /** A cell of a panel list: a padded, centred label in the given colour. */
    static RecyclerView.ViewHolder labelHolder(ViewGroup parent, int textColor) {
        TextView view = new TextView(parent.getContext());
        int pad = SystemUtil.dpToPx(parent.getContext(), 14);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return labelHolder(parent, Color.WHITE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolType tool = tools.get(position);
        ((TextView) holder.itemView).setText(label(tool));
        // Taps go through onClick, so a subclass can change them without rebinding.
        holder.itemView.setOnClickListener(v -> onClick(tool));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }
}
