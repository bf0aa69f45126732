/*
 * Fills the screen's two texts and the button label from values the splash stored in
 * AdConsentChecker. The button opens the stored new_link in whatever app handles ACTION_VIEW for
 * it.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.BaseActivity;
import com.beauty.beautycamera.selfiecamera.camera.R;

/** Shown by the splash instead of the app when the settings ask for it: points the user to new_link. */
public class Stay_Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stay_activity);
        final AdConsentChecker prefs = new AdConsentChecker(this);
        ((TextView) findViewById(R.id.stay_txt_1)).setText(prefs.getStayTxt1());
        ((TextView) findViewById(R.id.stay_txt_2)).setText(prefs.getStayTxt2());
        TextView download = findViewById(R.id.btn_download);
        download.setText(prefs.getDownloadAndUpdateText());
        // The link is read when the button is tapped, not at creation, so a value written in the
        // meantime is the one used.
        download.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getNewLink()))));
    }
}
