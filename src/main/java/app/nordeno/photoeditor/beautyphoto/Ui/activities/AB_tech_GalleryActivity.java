/*
 * Shows the images already held in MediaRepository.galleryImages, grouped by folder. onCreate
 * starts FolderLoadTask, whose background step builds one FolderItem per distinct folder;
 * onPostExecute then passes the list to setupFolders on the main thread. setupFolders gives a
 * FolderPagerAdapter one page per folder and links it to a TabLayout whose tabs show each folder's
 * name and cover. finishWithResult returns a chosen path to the caller, and a back press may show
 * an ad before the screen closes.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.EventTracker;
import com.amnix.skinsmoothness.FolderItem;
import com.amnix.skinsmoothness.FolderPagerAdapter;
import com.amnix.skinsmoothness.ImageItem;
import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AB_tech_GalleryActivity extends BaseActivity{
    public RecyclerView folderRecycler;
    public ViewPager imagePager;
    public LinearLayoutManager layoutManager;
    public TabLayout tabLayout;


    public AB_tech_GalleryActivity.FolderLoadTask loadTask;
    /**
     * After onCreate this refers to the shared MediaRepository list itself, not a copy.
     */
    public ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Filled by FolderLoadTask and null until the task runs.
     */
    public ArrayList<FolderItem> folders;

    public AB_tech_GalleryActivity() {
        new EventTracker();
    }

    // Groups the loaded images into folders in the background
    public class FolderLoadTask extends AsyncTask<Void, Void, Void> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Folders are matched with contains and indexOf, so grouping depends on FolderItem
         * equality. Each group's first image supplies its cover path and date, and folders keep
         * the order of first appearance. Example: images in A, B, A give two folders, A with two
         * images and B with one. A null or empty list gives an empty folder list.
         */
        public Void doInBackground(Void... voids) {
            int i;
            folders = new ArrayList<>();
            if (!(images == null || images.size() <= 0)) {
                for (i = 0; i < images.size(); i++) {
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    FolderItem folderItem = new FolderItem();
                    folderItem.setBucketId(images.get(i).getBucketId());
                    folderItem.setBucketName(images.get(i).getBucketName());
                    folderItem.setCoverPath(images.get(i).getPath());
                    folderItem.setFolderPath(images.get(i).getFolderPath());
                    folderItem.setDateTaken(images.get(i).getDateTaken());
                    if (folders.contains(folderItem)) {
                        int index = folders.indexOf(folderItem);
                        if (index != -1) {
                            folders.get(index).getImages().add(images.get(i));
                        }
                    } else {
                        // Each new folder gets its own list, so later matching images append to
                        // that folder only.
                        imageItems.add(images.get(i));
                        folderItem.setImages(imageItems);
                        folders.add(folderItem);
                    }
                }
            }
            return null;
        }

        public void onProgressUpdate(Void... voids) {
            super.onProgressUpdate(voids);
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("", "");
            // Runs on the main thread after doInBackground, so folders holds the finished list
            // here.
            setupFolders(folders);
        }
    }

    public void Back(View view) {
        onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_gallery_activity);
        folderRecycler = findViewById(R.id.folder_recycle);
        imagePager = findViewById(R.id.image_view);
        tabLayout = findViewById(R.id.tab_layout);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        folderRecycler.setLayoutManager(layoutManager);
        this.images = MediaRepository.galleryImages;
        // images must be set before execute, because the background step reads it.
        this.loadTask = new AB_tech_GalleryActivity.FolderLoadTask();
        this.loadTask.execute(new Void[0]);
    }

    public void setupFolders(ArrayList<FolderItem> folderItems) {
        imagePager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(), folderItems));
        imagePager.setCurrentItem(0);
        tabLayout.setupWithViewPager(imagePager);
        // Custom tab views are applied only when setupWithViewPager produced one tab per folder;
        // otherwise the default tabs stay.
        if (tabLayout.getTabCount() == folderItems.size()) {
            for (int i = 0; i < folderItems.size(); i++) {
                tabLayout.getTabAt(i).setCustomView(R.layout.folder_item);
                TextView folderName = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.folder_name);
                ImageView folderThumb = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.folder_thumb);
                folderName.setText(folderItems.get(i).getBucketName() + "");
                // Picasso loads each folder's cover file into its tab thumbnail.
                Picasso.get().load(new File(folderItems.get(i).getCoverPath())).into(folderThumb);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                public void onTabReselected(TabLayout.Tab tab) {
                }

                public void onTabUnselected(TabLayout.Tab tab) {
                }

                // Selecting a tab moves the pager to the same index.
                public void onTabSelected(TabLayout.Tab tab) {
                    imagePager.setCurrentItem(tab.getPosition());
                }
            });
        }
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
            }
        });
    }



    public void finishWithResult(String url) {
        // Writes into the launching intent itself and returns it with RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("key", url);
        // The caller reads the chosen path from the "key" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With ads allowed, the gallery closes once the ad closes or fails to show. Otherwise the
        // default back handling runs.
        if (new AdConsentChecker(this).shouldShowAds()) {
            AdManager.getInstance().showAd(this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    closeGallery();
                }
                @Override
                public void onAdFailed() {
                    closeGallery();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    public void closeGallery() {
        finish();
    }
}
