/*
 * Records acceptance in AdConsentChecker, moves on to Permission_Activity and closes itself.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.BaseActivity;
import com.beauty.beautycamera.selfiecamera.camera.R;

/** The terms of use, shown until they are accepted; accepting opens the permission gate. */
public class Tearm_Condition_Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tearm_condition_activity);
        findViewById(R.id.btn_accept).setOnClickListener(v -> {
            // Saved before leaving, so isTermsAccepted reads true from then on.
            new AdConsentChecker(this).setTermsAccepted(true);
            startActivity(new Intent(this, Permission_Activity.class));
            // Finishing keeps the back button from returning to the terms.
            finish();
        });
    }
}
