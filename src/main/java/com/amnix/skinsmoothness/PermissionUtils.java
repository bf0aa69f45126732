package com.amnix.skinsmoothness;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission for saving. It is needed below Android 11 only; from there an app writes its
 * own pictures without it. When missing it is asked for, and BaseActivity hands the answer to
 * onPermissionResult.
 */
public class PermissionUtils {
    /**
     * Matches the platform's answer to this request.
     */
    public static final int REQUEST_STORAGE = 1201;

    public static boolean isPermissionGranted(Activity activity) {
        // From Android 11 (R) on, true is returned without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        // False means a request has just been sent, and the answer arrives later.
        return false;
    }
}
