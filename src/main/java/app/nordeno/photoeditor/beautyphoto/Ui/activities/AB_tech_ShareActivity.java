/*
 * Opens on the file path in the "url" extra, shows it with Picasso and shares it as a FileProvider
 * content URI. Both the display and the share button check for a null path and show the not_saved
 * message instead.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.amnix.skinsmoothness.BaseActivity;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/** Shows a saved picture ("url") and shares it; a null "url" means saving failed and there is nothing to show. */
public class AB_tech_ShareActivity extends BaseActivity {
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_share_activity);
        url = getIntent().getStringExtra("url");
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        if (url == null) {
            Toast.makeText(this, R.string.not_saved, Toast.LENGTH_SHORT).show();
        } else {
            // fit() waits until the view is measured and scales the picture down to it, so a large
            // file is not decoded at full size.
            Picasso.get().load(new File(url)).fit().centerInside().into((ImageView) findViewById(R.id.share_image));
        }
    }

    public void share() {
        if (url == null) {
            Toast.makeText(this, R.string.not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority must match a provider that the manifest declares as the package name plus
        // ".provider", and the file must lie in a path that provider exposes; otherwise
        // getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(url)));
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown every time, so the user picks the target app.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
