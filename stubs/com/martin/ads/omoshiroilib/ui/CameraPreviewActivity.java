/*
 * Stand-in for the Omoshiroi camera screen (a device: there is no camera here). The shutter
 * "takes" the picture file named by the system property camera.picture (by default the sample
 * portrait in stubs/data/camera) by copying it into the pictures folder, together with its
 * landmark sidecar (picture path + ".landmarks") when there is one, and returns the copy's path
 * as "path" with RESULT_OK.
 */
package com.martin.ads.omoshiroilib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraPreviewActivity extends Activity {
    public static final String PICTURE_SETTING = "camera.picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview_activity);
        findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    void takePicture() {
        File source = new File(System.getProperty(PICTURE_SETTING, "stubs/data/camera/portrait.jpg"));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File picture = new File(folder, "CAM_" + System.currentTimeMillis() + ".jpg");
        try {
            copy(source, picture);
            File landmarks = new File(source.getPath() + ".landmarks");
            if (landmarks.isFile()) {
                copy(landmarks, new File(picture.getPath() + ".landmarks"));
            }
        } catch (IOException e) {
            Toast.makeText(this, "Camera failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", picture.getAbsolutePath()));
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
