/*
 * Lets the user tap pictures from MediaRepository.galleryImages into an ordered selection capped
 * at max, shows the count as "n / max", and checks the minimum only when Done is pressed. The
 * adapter reads galleryImages for both its count and its paths, so that list must be filled before
 * this screen opens. Done either starts the collage with the selection or, in picker mode, hands
 * the first selected path to the running collage screen. In both cases this screen then finishes.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.PhotoPicker;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of the device's pictures to pick between "KEY_LIMIT_MIN_IMAGE" and "KEY_LIMIT_MAX_IMAGE"
 * of. Done opens the collage on them ("KEY_DATA_RESULT"), or, for the photo picker, hands the one
 * picked to the open collage's selected piece.
 */
public class PickImageActivity extends BaseActivity {
    /**
     * Paths in the order they were tapped; picker mode uses only the first one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Defaults to 2 when the caller passes no limit.
     */
    private int min;
    /**
     * Defaults to 9; taps that would go past it are refused with a message.
     */
    private int max;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_image_activity);
        min = getIntent().getIntExtra("KEY_LIMIT_MIN_IMAGE", 2);
        max = getIntent().getIntExtra("KEY_LIMIT_MAX_IMAGE", 9);
        countView = findViewById(R.id.pick_count);
        findViewById(R.id.pick_done).setOnClickListener(v -> done());
        RecyclerView grid = findViewById(R.id.pick_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(PickImageActivity.this);
                // A third of the screen width, so that three square cells fill a row.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                // The padding leaves a margin where the accent background shows as a frame around
                // a selected picture.
                view.setPadding(6, 6, 6, 6);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView view = (ImageView) holder.itemView;
                String path = MediaRepository.galleryImages.get(position).getPath();
                // Decoded at 200 by 200 pixels to keep the grid light; the cell's CENTER_CROP
                // scales it up to fit.
                Picasso.get().load(new File(path)).resize(200, 200).centerCrop().into(view);
                view.setBackgroundColor(selected.contains(path) ? ContextCompat.getColor(PickImageActivity.this, R.color.colorAccent) : Color.TRANSPARENT);
                view.setAlpha(selected.contains(path) ? 0.6f : 1f);
                view.setOnClickListener(v -> {
                    // A tap toggles the picture: a selected one is removed, an unselected one is
                    // added if there is room, and otherwise a toast names the cap.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < max) {
                        selected.add(path);
                    } else {
                        Toast.makeText(PickImageActivity.this, getString(R.string.pick_at_most, max), Toast.LENGTH_SHORT).show();
                    }
                    // getAdapterPosition gives the cell's current position, so only the tapped
                    // cell is redrawn even after the list has shifted.
                    notifyItemChanged(holder.getAdapterPosition());
                    showCount();
                });
            }

            @Override
            public int getItemCount() {
                return MediaRepository.galleryImages.size();
            }
        });
        showCount();
    }

    private void showCount() {
        // For example, two picks with the default cap read "2 / 9".
        countView.setText(selected.size() + " / " + max);
    }

    private void done() {
        // The minimum is checked only here, so the user can pass below it while choosing.
        if (selected.size() < min) {
            Toast.makeText(this, getString(R.string.pick_at_least, min), Toast.LENGTH_SHORT).show();
            return;
        }
        if (getIntent().getBooleanExtra(PhotoPicker.KEY_PHOTO_PICKER, false)) {
            // Picker mode changes the piece in the collage screen that is already open instead of
            // starting a new one; only selected.get(0) is used.
            PuzzleViewActivity.getInstance().replaceCurrentPiece(selected.get(0));
        } else {
            // The paths go to the collage as a string list, in tap order.
            startActivity(new Intent(this, PuzzleViewActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", selected));
        }
        // Finished in both branches, so back never returns to the picker.
        finish();
    }
}
