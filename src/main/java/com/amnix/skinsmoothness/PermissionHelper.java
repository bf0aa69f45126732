package com.amnix.skinsmoothness;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Hands runtime permission requests to the platform. */
public class PermissionHelper {

    /** Receives the platform's answer to a request. */
    public interface Callback extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
