/*
 * Shows a native ad and an "allow all" button. If camera, storage-write and storage-read
 * permissions are all granted, the button opens home; otherwise it requests every permission in
 * requiredPermissions with request code 1. onResume runs the same check, so when the user comes
 * back from the system prompt with those three granted, the activity moves on and finishes.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.PermissionHelper;
import com.beauty.beautycamera.selfiecamera.camera.R;

public class Permission_Activity extends BaseActivity {



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_);
        new AdConsentChecker(Permission_Activity.this);
        ViewGroup nativeAds = findViewById(R.id.llNativeLarge);

        // The native ad is placed in the llNativeLarge container before the button is wired.
        AdManager.getInstance().showNative(this, nativeAds,true);


        findViewById(R.id.allow_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAllPermissions(Permission_Activity.this)) {
                    // This path opens home without finishing, while onResume finishes after the
                    // same check.
                    startActivity(new Intent(Permission_Activity.this, AB_tech_HomeActivity.class));
                } else {
                    PermissionHelper.requestPermissions(Permission_Activity.this,
                            Permission_Activity.this.requiredPermissions,
                            1);
                }
            }
        });

    }

    /**
     * The array holds eight permissions, but hasAllPermissions checks only three of them. Granting
     * camera, read and write storage is enough to move on, even if the rest are denied.
     */
    public String[] requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"};

    /**
     * Returns true only when camera, write and read storage are all granted; for example, a
     * granted camera with denied storage returns false.
     */
    public boolean hasAllPermissions(Activity activity) {

        int cameraResult = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);

        int writeResult = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readResult = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate, so a user who
        // already granted all three permissions skips this screen at once.
        if (hasAllPermissions(Permission_Activity.this)) {
            startActivity(new Intent(Permission_Activity.this, AB_tech_HomeActivity.class));
            finish();
        }
    }
}
