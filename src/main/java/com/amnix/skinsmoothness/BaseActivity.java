/*
 * Screens override onPermissionResult. The storage request's grant result is turned into that call
 * with a yes/no outcome and a message.
 */
package com.amnix.skinsmoothness;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens. */
public class BaseActivity extends AppCompatActivity {

    /** Called with the outcome of a permission request made through PermissionUtils. */
    public void onPermissionResult(boolean success, String message) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach the superclass.
        if (requestCode == PermissionUtils.REQUEST_STORAGE) {
            // An empty result array (a cancelled request) counts as denied. Only the first
            // permission's result is checked.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            onPermissionResult(granted, granted ? "Storage permission granted" : "Storage permission denied");
        }
    }
}
