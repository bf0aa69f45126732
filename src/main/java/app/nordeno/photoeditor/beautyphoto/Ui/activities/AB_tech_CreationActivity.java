/*
 * Shows the app's saved pictures newest first in a three-column grid and opens the viewer for the
 * tapped one. The adapter is built once over the shared MediaRepository.creationPaths list, and
 * onResume refills that same list in place and then notifies the adapter. The position handed to
 * the viewer is an index into that list as it is sorted here.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.ImageGridAdapter;
import com.amnix.skinsmoothness.ImageManager;
import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.nordeno.photoeditor.status.AB_tech_CreationSlidingActivity;

/** My creations: a grid of the pictures saved in the creations folder; a tap opens the viewer there. */
public class AB_tech_CreationActivity extends BaseActivity {
    /**
     * Kept as a field because onResume must reach its adapter to refresh the grid.
     */
    public RecyclerView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_creation_activity);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        grid = findViewById(R.id.creation_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ImageGridAdapter(MediaRepository.creationPaths, new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AB_tech_CreationActivity.this, AB_tech_CreationSlidingActivity.class);
                // Index into MediaRepository.creationPaths in newest-first order, as built by
                // onResume.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }));
    }

    /** Lists the folder again each time the screen shows, so pictures deleted in the viewer are gone. */
    @Override
    public void onResume() {
        super.onResume();
        // listFiles returns null when the folder is missing or cannot be read; the loop below
        // treats that as no pictures.
        File[] files = ImageManager.getInstance().getOutputDirectory(this).listFiles();
        ArrayList<File> pictures = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            // Lowercased so that an upper-case extension such as ".JPG" also matches.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                pictures.add(file);
            }
        }
        // newest first
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the order is descending: the newest file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this same list object.
        MediaRepository.creationPaths.clear();
        for (File picture : pictures) {
            MediaRepository.creationPaths.add(picture.getAbsolutePath());
        }
        // The adapter was set in onCreate, which always runs before onResume, so it is not null
        // here.
        grid.getAdapter().notifyDataSetChanged();
    }
}
