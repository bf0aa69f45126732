/*
 * Displays MediaRepository.resultBitmap, which must be set before this screen starts, in a single
 * image view; it is read once, and a null bitmap leaves the view empty.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.amnix.skinsmoothness.MediaRepository;
import com.beauty.beautycamera.selfiecamera.camera.R;

/** Shows the background eraser's result, handed over through MediaRepository.resultBitmap. */
public class AB_tech_DripActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_activity_drip);
        ((ImageView) findViewById(R.id.drip_image)).setImageBitmap(MediaRepository.resultBitmap);
    }
}
