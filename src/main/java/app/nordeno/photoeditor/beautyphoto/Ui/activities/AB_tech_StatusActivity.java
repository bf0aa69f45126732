/*
 * Builds a three-column grid of the files found in one of two status folders on external storage.
 * The folder is chosen by comparing the installed version of the "com.whatsapp" package with
 * VersionHelper.getVersion(). Tapping an item hands the whole list to the static
 * MediaRepository.mediaItems and opens AB_tech_ImageSlidingActivity at that position. A RESULT_OK
 * for request 1000 rebuilds the grid.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nordeno.photoeditor.status.AB_tech_ImageSlidingActivity;

import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.MediaItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.StatusAdapter;
import com.amnix.skinsmoothness.VersionHelper;
import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.File;
import java.util.ArrayList;

public class AB_tech_StatusActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public ArrayList<MediaItem> statusList = new ArrayList<>();
    public File[] statusFiles;
    /**
     * Two candidate folders under external storage; loadStatuses lists only one of them on each
     * call.
     */
    public File whatsAppStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
    public File androidStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/Media/com.whatsapp/WhatsApp/Media/.Statuses");
    public TextView emptyView;
    public StatusAdapter adapter;

    /**
     * Called from onCreate and after the viewer returns with RESULT_OK. Each call installs a new
     * layout manager and a new adapter, so no state from an earlier call carries over.
     */
    public void loadStatuses() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Clearing first keeps a reload from duplicating entries that were already listed.
        if (statusList.size() != 0) {
            statusList.clear();
        }
        try {
            // An exact version match selects androidStatusDir, and any other version selects
            // whatsAppStatusDir. If the package is not installed, NameNotFoundException leaves the
            // list empty and shows emptyView.
            if ((AB_tech_StatusActivity.this).getPackageManager().getPackageInfo("com.whatsapp", 0).versionName.equals(VersionHelper.getVersion())) {
                statusFiles = androidStatusDir.listFiles();
            } else {
                statusFiles = whatsAppStatusDir.listFiles();
            }
            try {
                // listFiles returns null when the folder is missing or unreadable. Reading its
                // length then throws, the inner catch absorbs the error, and the list stays empty.
                for (int i = 0; i < statusFiles.length; i++) {
                    // Names that contain ".nomedia" are skipped, so only the folder's media
                    // entries reach the grid.
                    if (!statusFiles[i].getName().contains(".nomedia")) {
                        statusList.add(new MediaItem(statusFiles[i].getName(), statusFiles[i].getAbsolutePath(), false, false, false));
                    }
                }
            } catch (Exception ignored) {
            }
            if (statusList.size() != 0) {
                emptyView.setVisibility(View.GONE);
                Log.d("Status", "Gone");
            } else {
                emptyView.setVisibility(View.VISIBLE);
                Log.d("Status", "888");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is built even when the list is empty, replacing any grid from an earlier
        // call.
        adapter = new StatusAdapter(this, statusList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StatusAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The viewer receives the same list object through a static field, not through the
                // intent. The request code 1000 is what onActivityResult checks.
                MediaRepository.mediaItems = statusList;
                Intent intent = new Intent(AB_tech_StatusActivity.this, AB_tech_ImageSlidingActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("img", "1");
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.status_activity);
        AdManager.getInstance().showBanner(this,findViewById(R.id.adaptive_banner_status));

        recyclerView = findViewById(R.id.recycle_view);
        emptyView = findViewById(R.id.view_text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Makes sure the save folder exists before listing statuses; mkdirs creates any missing
        // parent folders too.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Status Saver/WhatsApp");
        if (!file.exists()) {
            file.mkdirs();
        }

        loadStatuses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK for request 1000 reloads the grid. Any exception thrown here is
            // ignored.
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                loadStatuses();
            }
        } catch (Exception ignored) {
        }
    }
}
