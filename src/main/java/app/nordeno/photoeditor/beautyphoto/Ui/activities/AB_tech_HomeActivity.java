/*
 * Runs the home screen of a photo editor. It shows a sliding banner, a navigation drawer and
 * buttons that check the camera and storage permissions, show an interstitial ad through
 * AdManager, and then open a camera, gallery, collage picker, eraser or saved-creations screen.
 * Picker screens are started for a result with a request code, and onActivityResult turns each
 * reply into an image path for openMakeUpEditor or the eraser screen. Missing permissions open a
 * dialog held in permissionDialog, and onRequestPermissionsResult dismisses it once the
 * permissions are granted. A Timer advances a static banner index, and a rate dialog is posted 30
 * seconds after creation.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.AppInitializer;
import com.amnix.skinsmoothness.AppConfig;
import com.amnix.skinsmoothness.BannerAdapter;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.ImageFileManager;
import com.amnix.skinsmoothness.PermissionHelper;
import com.amnix.skinsmoothness.ResultListener;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.google.android.material.navigation.NavigationView;
import com.martin.ads.omoshiroilib.ui.CameraPreviewActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AB_tech_HomeActivity extends BaseActivity implements PermissionHelper.Callback, ResultListener {
    public Dialog permissionDialog;
    /**
     * The three permissions that every launch method checks one at a time. Any that are not yet
     * granted are requested together in a single call.
     */
    public String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public ViewPager bannerPager;
    public BannerAdapter bannerAdapter;
    /**
     * Static, so every instance of this screen shares one position. The slide runnable in init
     * resets it to 0 when it reaches the number of banner images.
     */
    public static int bannerIndex;
    public Timer bannerTimer;
    public NavigationView navigationView;
    public ArrayList<String> permissionList = new ArrayList<>();
    public DrawerLayout drawerLayout;
    public TextView footerVersionText;
    /**
     * Timer.schedule in init reads this field and bannerStartDelay when it sets up the banner: the
     * first slide comes after bannerStartDelay milliseconds and then one comes every
     * bannerInterval milliseconds.
     */
    public int bannerInterval = 3000;
    public int bannerStartDelay = 3000;
    public ArrayList<Integer> bannerIds = new ArrayList<>();
    public int[] bannerImages = {
            R.drawable.banner,
            R.drawable.banner1,
            R.drawable.banner2
    };

    /**
     * Kept as fields so that onDestroy can remove the pending rate-dialog callback from the same
     * handler it was posted to.
     */
    public Handler delayHandler;
    public Runnable rateDialogTask;
    /**
     * onCreate reads this flag before it posts the rate dialog. The dialog's close button sets it
     * to false.
     */
    public boolean rateDialogEnabled = true;

    public ImageFileManager imageFileManager;
    /**
     * Read only when a reply with request code 202 arrives. While it is null, that reply opens
     * nothing.
     */
    public Uri pendingImageUri;

    /**
     * Each of the four static helpers forwards to the matching instance method on callerActivity
     * and passes the request code through unchanged. The home buttons and the permission dialog
     * call them only on API 23 and above.
     */
    public static boolean launchCameraWithPermissions(AB_tech_HomeActivity callerActivity, int permissionRequestCode) {
        return callerActivity.launchCameraPreview(permissionRequestCode);
    }
    public static boolean launchEditorWithPermissions(AB_tech_HomeActivity callerActivity, int permissionRequestCode) {
        return callerActivity.launchGallery(permissionRequestCode);
    }
    public static boolean launchCreationsWithPermissions(AB_tech_HomeActivity callerActivity, int permissionRequestCode) {
        return callerActivity.launchCreations(permissionRequestCode);
    }
    public static boolean requestAllPermissions(AB_tech_HomeActivity callerActivity, int permissionRequestCode) {
        return callerActivity.checkAllPermissions(permissionRequestCode);
    }

    /**
     * Builds a full-screen dialog from rate_us_dialog whose title includes the store app name
     * resource. onCreate posts this method to run 30000 ms after the screen is created.
     */
    public void showRateDialog() {
        final Dialog rateDialog = new Dialog(this);
        rateDialog.setContentView(R.layout.rate_us_dialog);
        rateDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ImageView closeButton = rateDialog.findViewById(R.id.img_close);
        TextView titleText = rateDialog.findViewById(R.id.title_text);
        RelativeLayout ratingBar = rateDialog.findViewById(R.id.rating_bar_basic);

        titleText.setText("Enjoying " + getString(R.string.play_store_app_name));

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateDialog.dismiss();
                rateDialogEnabled = false;
            }
        });

        // A touch outside does not close the dialog. The close button is set visible 2000 ms after
        // the dialog is built, through a handler on the current thread.
        rateDialog.setCanceledOnTouchOutside(false);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 2000L);

        ratingBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens this package's store listing through the market scheme. If no installed
                // app handles that scheme, startActivity throws ActivityNotFoundException and a
                // toast is shown instead.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AB_tech_HomeActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.show();
    }

    public void Camera(View view) {
    }

    /** The eraser's entry: picks a picture the way Edit does, for request code 121. */
    public void Eraser(View view) {
        // Without all three permissions, only the permission dialog appears. Pick mode "0" opens
        // the system picker, which replies with a content URI. Any other mode opens the in-app
        // gallery, which replies with a string extra. onActivityResult handles both replies under
        // 121.
        if (!hasCameraAndStoragePermissions(this)) {
            showPermissionDialog();
        } else {
            startActivityForResult(AppConfig.getPickMode().equals("0") ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    : new Intent(this, AB_tech_GalleryActivity.class), 121);
        }
    }

    /**
     * Requires all three permissions. Below API 23 it shows the interstitial and opens
     * PickImageActivity itself. From API 23 on, launchMultiPicker checks each permission again and
     * then does the same. Both paths ask for 2 to 9 images under request code 1001.
     */
    public void Collage(View view) {
        if(hasCameraAndStoragePermissions(this)){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                    // The closed and failed callbacks run the same code, so the collage picker
                    // opens whether or not the ad is shown.
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(AB_tech_HomeActivity.this, PickImageActivity.class);
                        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                        startActivityForResult(intent, 1001);
                    }

                    @Override
                    public void onAdFailed() {
                        Intent intent = new Intent(AB_tech_HomeActivity.this, PickImageActivity.class);
                        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                        startActivityForResult(intent, 1001);
                    }
                });

            } else {
                launchMultiPicker(0);
            }
        }else {
            showPermissionDialog();
        }
    }

    /**
     * Returns true only when camera, write storage and read storage are all granted. A single
     * missing permission makes the Camera, Edit, MyDocs, Eraser and Collage actions show the
     * permission dialog instead of opening anything.
     */
    public boolean hasCameraAndStoragePermissions(Activity act) {
        int camPerm = ContextCompat.checkSelfPermission(act.getApplicationContext(), Manifest.permission.CAMERA);
        int writePerm = ContextCompat.checkSelfPermission(act.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPerm = ContextCompat.checkSelfPermission(act.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return camPerm == PackageManager.PERMISSION_GRANTED && writePerm == PackageManager.PERMISSION_GRANTED && readPerm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A plain startActivity wrapper that the ad callbacks use to start the editor and eraser
     * screens.
     */
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }
    /**
     * Shown on every back press. Its later button closes the dialog, finishes every activity in
     * this task's affinity with finishAffinity, and then ends the process with System.exit(0).
     */
    public void showExitDialog()
    {
        final Dialog exitDialog=new Dialog(this, R.style.FullWidth_Dialog);
        exitDialog.setContentView(R.layout.home_exit_dialog);
        exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView laterButton = exitDialog.findViewById(R.id.later_button);
        AdManager.getInstance().loadNativeAd( this, findViewById(R.id.llNativeLarge), true);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finishAffinity();
                System.exit(0);
            }

        });

        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        exitDialog.show();



    }

    public static int getBannerIndex() {
        return bannerIndex;
    }

    public static int setBannerIndex(int index) {
        bannerIndex = index;
        return index;
    }

    /**
     * Post-increment: this returns the current index and then adds one. For example, with the
     * index at 2 it returns 2 and leaves 3, and the slide runnable resets 3 to 0 before its next
     * call.
     */
    public static int nextBannerIndex() {
        return bannerIndex++;
    }
    /**
     * Collects the required permissions that are not yet granted. If any are missing, it requests
     * only those and returns false, and the answer arrives in onRequestPermissionsResult under the
     * same request code. If none are missing, it dismisses permissionDialog and returns true. It
     * therefore expects showPermissionDialog to have run first, as it has when the dialog's button
     * calls it.
     */
    public final boolean checkAllPermissions(int requestCode) {
        final ArrayList<String> neededPermissions = new ArrayList<String>();
        for (String perm: this.requiredPermissions)
        {
            if ( ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
            {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty())
        {
            PermissionHelper.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);
            // The answer comes later, so nothing is checked again here.
            return false;
        }
        permissionDialog.dismiss();
        return true;
    }
    /**
     * When every permission is granted, it shows an interstitial, opens CameraPreviewActivity
     * under request code 1001 and returns true. onActivityResult reads the camera's reply from a
     * "path" extra. When any permission is missing, it requests the missing ones and returns
     * false.
     */
    public final boolean launchCameraPreview(int requestCode) {
        final ArrayList<String> neededPermissions = new ArrayList<String>();
        for (String perm: this.requiredPermissions)
        {
            if ( ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
            {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty())
        {
            PermissionHelper.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);

            launchCameraPreview(0);

            return false;
        }

        // Both ad callbacks start the same screen, so the camera opens whether the ad is closed or
        // fails to show.
        AdManager.getInstance().showInterstitial(this, new AdCallback() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(AB_tech_HomeActivity.this, CameraPreviewActivity.class);
                startActivityForResult(i, 1001);
            }

            @Override
            public void onAdFailed() {
                Intent i = new Intent(AB_tech_HomeActivity.this, CameraPreviewActivity.class);
                startActivityForResult(i, 1001);
            }
        });

        return true;
    }

    /**
     * Uses the same permission check as launchCameraPreview. Pick mode "0" starts the system
     * picker directly, with no ad. Any other mode shows the interstitial first and then the in-app
     * gallery. Both reply under request code 100.
     */
    public final boolean launchGallery(int requestCode) {
        final ArrayList<String> neededPermissions = new ArrayList<String>();
        for (String perm: this.requiredPermissions)
        {
            if ( ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
            {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty())
        {
            PermissionHelper.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);
            launchGallery(0);
            return false;
        }

        if (AppConfig.getPickMode().equals("0")) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 100);

        } else {
            AdManager.getInstance().showInterstitial(this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_GalleryActivity.class);
                    startActivityForResult(i, 100);
                }

                @Override
                public void onAdFailed() {
                    Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_GalleryActivity.class);
                    startActivityForResult(i, 100);
                }
            });

        }
        return true;
    }

    /**
     * Opens the saved-creations screen after an interstitial. It uses startActivity rather than a
     * result request, so no reply reaches onActivityResult, and requestCode is used only for the
     * permission request.
     */
    public final boolean launchCreations(int requestCode)
    {
        final ArrayList<String> neededPermissions = new ArrayList<String>();
        for (String perm: this.requiredPermissions)
        {
            if ( ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
            {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty())
        {
            PermissionHelper.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);
            launchCreations(0);
            return false;
        }

        AdManager.getInstance().showInterstitial(this, new AdCallback() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_CreationActivity.class);
                startActivity(i);
            }

            @Override
            public void onAdFailed() {
                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_CreationActivity.class);
                startActivity(i);
            }
        });

        return true;

    }
    /**
     * Opens PickImageActivity with a maximum of 9 and a minimum of 2 images under request code
     * 1001. That is the same code the camera uses, so onActivityResult reads both replies through
     * the one "path" extra.
     */
    public final boolean launchMultiPicker(int requestCode) {
        final ArrayList<String> neededPermissions = new ArrayList<String>();
        for (String perm: this.requiredPermissions)
        {
            if ( ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
            {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty())
        {
            PermissionHelper.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), requestCode);
            launchMultiPicker(0);
            return false;
        }
        AdManager.getInstance().showInterstitial(this, new AdCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(AB_tech_HomeActivity.this, PickImageActivity.class);
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                startActivityForResult(intent, 1001);

            }

            @Override
            public void onAdFailed() {
                Intent intent = new Intent(AB_tech_HomeActivity.this, PickImageActivity.class);
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                startActivityForResult(intent, 1001);
           }
        });

        return true;
    }

    /**
     * Dispatches on the request code. 100 opens the makeup editor with the chosen image, 121 opens
     * the eraser with it, 202 saves pendingImageUri and opens the editor, and 1001 or 105 reads a
     * "path" extra. Only 100, 121 and 202 require RESULT_OK; the last branch does not look at
     * resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The shape of the reply follows the current pick mode. Mode "0" gives the system
            // picker's content URI, which getImagePathFromUri resolves to a path; any other mode
            // gives the gallery's "key" extra. A null path from either source makes
            // openMakeUpEditor do nothing.
            if (AppConfig.getPickMode().equals("0")) {
                openMakeUpEditor(getImagePathFromUri(data.getData()));
            } else {
                openMakeUpEditor(data.getStringExtra("key"));
            }
        } else if (requestCode == 121 && resultCode == RESULT_OK) {


            // The image path is read inside the ad callbacks, after the ad has finished, from the
            // data intent captured here. Both callbacks start the eraser screen with the path
            // under "img".
            AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_EraserActivity.class);

                    if (AppConfig.getPickMode().equals("0")) {
                        i.putExtra("img", getImagePathFromUri(data.getData()));
                    } else {
                        i.putExtra("img", data.getStringExtra("key"));

                    }
                    launchIntent(i);

                }

                @Override
                public void onAdFailed() {
                    Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_EraserActivity.class);

                    if (AppConfig.getPickMode().equals("0")) {
                        i.putExtra("img", getImagePathFromUri(data.getData()));
                    } else {
                        i.putExtra("img", data.getStringExtra("key"));

                    }
                    launchIntent(i);

                }
            });

        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            if (pendingImageUri != null) {
                // saveImage is given the ".jpg" suffix, and the path it returns goes straight to
                // the editor.
                final String imagePath = imageFileManager.saveImage(this, pendingImageUri, ".jpg");
                openMakeUpEditor(imagePath);
            }

        } else if (requestCode == 1001 || requestCode == 105) {
            try {
                // If the data intent is missing, calling getStringExtra throws, and the empty
                // catch drops the exception, so a cancelled camera or picker opens nothing. A
                // missing "path" extra yields null, which openMakeUpEditor also ignores.
                String imagePath = data.getStringExtra("path");
                openMakeUpEditor(imagePath);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Queries the content resolver for the "_data" column of the URI and returns the value in the
     * first row. It returns null for a null URI, a null cursor or a cursor without that column.
     */
    public String getImagePathFromUri(Uri uri) {

       String fileName = null;
        if (uri == null) {
            return null;
        }
        String[] projection = new String[]{"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                fileName = cursor.getString(columnIndex);
            } catch (IllegalArgumentException e) {
                // no "_data" column; the cursor is closed below
            } catch (Throwable error) {
                // Any other error closes the cursor before it is rethrown, so the caller still
                // receives the original exception.
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e2) {
                }
                throw error;
            }
            try {
                // Reached after a successful read or after the missing-column case, and closes the
                // cursor in both.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return fileName;
    }

    /**
     * Does nothing when the path is null. Otherwise, once the interstitial closes or fails, it
     * opens the makeup screen with the single path under "SELECTED_IMAGES".
     */
    public final void openMakeUpEditor(final String imagePath) {
        if (imagePath != null) {
            AdManager.getInstance().showInterstitial(this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(AB_tech_HomeActivity.this, AB_tech_MakUpActivity.class);
                    intent.putExtra("SELECTED_IMAGES", imagePath);
                    launchIntent(intent);
                }

                @Override
                public void onAdFailed() {
                    Intent intent = new Intent(AB_tech_HomeActivity.this, AB_tech_MakUpActivity.class);
                    intent.putExtra("SELECTED_IMAGES", imagePath);
                    launchIntent(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes this screen by itself.
        // It shows the exit dialog and also closes the drawer if the drawer is open.
        showExitDialog();

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
    /**
     * Builds a new dialog on each call and stores it in permissionDialog, which
     * checkAllPermissions and onRequestPermissionsResult dismiss later. On API 23 and above its
     * button requests the missing permissions. Below that, the platform grants permissions at
     * install time, so the button simply closes the dialog.
     */
    public void showPermissionDialog() {

        permissionDialog = new Dialog(this, R.style.FullWidth_Dialog1);

        permissionDialog.setContentView(R.layout.permission_dialog);
        permissionDialog.setCancelable(true);

        permissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView allow = permissionDialog.findViewById(R.id.allow_all_button);

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestAllPermissions(AB_tech_HomeActivity.this, 0);
                } else {
                    permissionDialog.dismiss();
                }


            }
        });

        permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        permissionDialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById call below and the native ad
        // container depend on it.
        setContentView(R.layout.ab_tech_home_activity);

        new AppInitializer(AB_tech_HomeActivity.this);

        permissionList.add("android.permission.CAMERA");
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
        AdManager.getInstance().loadNativeAd(this, findViewById(R.id.llNativeLarge), true);

        // The permission dialog appears immediately whenever any of the three permissions is
        // missing, before any button is pressed.
        if (!hasCameraAndStoragePermissions(this)) {
            showPermissionDialog();
        }

        // rateDialogEnabled starts true on every new instance, so delayHandler and rateDialogTask
        // are always assigned here, and onDestroy relies on that. The rate dialog then runs 30000
        // ms later on the main thread.
        if (rateDialogEnabled) {
            delayHandler = new Handler();
            this.rateDialogTask = new Runnable() {
                public void run() {
                    showRateDialog();
                }
            };

            delayHandler.postDelayed(rateDialogTask, 30000);
        }


        bannerPager = findViewById(R.id.viewPagerMain);
        bannerAdapter = new BannerAdapter(this, bannerImages);
        // The adapter must be set before init starts the timer, because the slide runnable calls
        // setCurrentItem on this pager.
        bannerPager.setAdapter(bannerAdapter);

        init();

        footerVersionText = findViewById(R.id.footer_item_1);
        footerVersionText.setText("Version 1.1.3");
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        // For every item, the title is set to the item's title and the drawer is closed. Returning
        // false leaves the tapped item unselected in the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.privacy:

                        // The privacy screen opens after the interstitial, whether the ad closes
                        // or fails to show.
                        AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(AB_tech_HomeActivity.this, AB_tech_privacy_policy.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailed() {
                                Intent intent = new Intent(AB_tech_HomeActivity.this, AB_tech_privacy_policy.class);
                                startActivity(intent);

                            }
                        });


                        break;

                    case R.id.rate:

                        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AB_tech_HomeActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                        }

                        break;

                    case R.id.share:

                        // Shares a plain-text message containing the store link for this package
                        // through a chooser. The subject comes from the app_name string in the
                        // Dexter library's R class.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(com.karumi.dexter.R.string.app_name));
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                        startActivity(Intent.createChooser(shareIntent, "choose one"));

                        break;

                }
                setTitle(menuItem.getTitle());
                drawerLayout.closeDrawers();

                return false;
            }
        });


        // Taken from the singleton here, and used only when a reply with request code 202 arrives.
        imageFileManager = ImageFileManager.getInstance();

        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasCameraAndStoragePermissions(AB_tech_HomeActivity.this)){
                    // On API 23 and above, the camera is launched through launchCameraPreview,
                    // which uses result code 1001. The pre-23 path below uses 105 instead, and
                    // onActivityResult reads both the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        launchCameraWithPermissions(AB_tech_HomeActivity.this, 0);

                    } else {

                        AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, CameraPreviewActivity.class);
                                startActivityForResult(i, 105);

                            }

                            @Override
                            public void onAdFailed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, CameraPreviewActivity.class);
                                startActivityForResult(i, 105);

                            }
                        });


                    }
                }else {
                    showPermissionDialog();
                }
            }
        });

        findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings icon opens the navigation drawer from the start edge.
                AB_tech_HomeActivity.this.drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, this goes through launchGallery. Below API 23 it makes the same
                // choice by pick mode right here, so both paths reply under request code 100.
                if(hasCameraAndStoragePermissions(AB_tech_HomeActivity.this)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        launchEditorWithPermissions(AB_tech_HomeActivity.this, 0);

                    } else if (AppConfig.getPickMode().equals("0")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);

                    } else {
                        AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_GalleryActivity.class);
                                startActivityForResult(i, 100);

                            }

                            @Override
                            public void onAdFailed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_GalleryActivity.class);
                                startActivityForResult(i, 100);

                            }
                        });

                    }
                }else {
                    showPermissionDialog();
                }
            }
        });

        findViewById(R.id.btnMyDocs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, launchCreations checks the permissions again before opening.
                // Below API 23 the interstitial and the creations screen are started here.
                if(hasCameraAndStoragePermissions(AB_tech_HomeActivity.this)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        launchCreationsWithPermissions(AB_tech_HomeActivity.this, 0);

                    } else {
                        AdManager.getInstance().showInterstitial(AB_tech_HomeActivity.this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_CreationActivity.class);
                                startActivity(i);
                            }

                            @Override
                            public void onAdFailed() {
                                Intent i = new Intent(AB_tech_HomeActivity.this, AB_tech_CreationActivity.class);
                                startActivity(i);
                            }
                        });
                    }

                }else {
                    showPermissionDialog();
                }

            }
        });


    }

    /**
     * Copies the image ids into bannerIds. It then schedules a Timer that posts slideRunnable to a
     * Handler created here, first after bannerStartDelay milliseconds and then every
     * bannerInterval milliseconds. The Timer runs on its own thread, so posting moves the page
     * change onto the thread that created the Handler, which is the main thread when onCreate
     * calls this.
     */
    public final void init() {
        for (int i : bannerImages) {
            this.bannerIds.add(i);
        }
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            public void run() {
                // A trace with 3 images: index 0, 1 and 2 show pages 0, 1 and 2 and leave the
                // index at 3. The next run resets it to 0 and shows page 0 again.
                if (AB_tech_HomeActivity.getBannerIndex() == AB_tech_HomeActivity.this.bannerImages.length) {
                    AB_tech_HomeActivity.setBannerIndex(0);
                }
                AB_tech_HomeActivity.this.bannerPager.setCurrentItem(AB_tech_HomeActivity.nextBannerIndex(), true);
            }
        };
        // Kept in a field so that onDestroy can cancel it.
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            public void run() {
                Log.d("hjgv", "yughi");
                handler.post(slideRunnable);
            }
        }, bannerStartDelay, bannerInterval);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 0 is the permission dialog's button: the dialog closes once all three are
        // granted. For 101, 104 and 105 only the first grant result is examined.
        if (requestCode == 0 && hasCameraAndStoragePermissions(this)) {
            // If any of the three permissions is denied under code 0, nothing happens and the
            // dialog stays open.
            permissionDialog.dismiss();
        } else if (requestCode == 101) {
            // grantResults can be empty when the permission request is interrupted, which is why
            // the length is checked before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                permissionDialog.dismiss();

            } else {
                Toast.makeText(this, "first", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionDialog.dismiss();

            } else {
                Toast.makeText(this, "second", Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionDialog.dismiss();


            } else {
                Toast.makeText(this, "third", Toast.LENGTH_SHORT).show();

            }
        }


    }

    @Override
    public void onRestart() {
        super.onRestart();
        this.bannerStartDelay = 2500;
        this.bannerInterval = 2500;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.bannerStartDelay = 0;
        this.bannerInterval = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finished screen turns no banners and shows no rate dialog.
        bannerTimer.cancel();
        // Removes the pending rate dialog if it has not shown yet, so it cannot run against a
        // destroyed screen.
        delayHandler.removeCallbacks(rateDialogTask);
    }
}
