/*
 * Shows a fixed privacy-policy page in a full-screen WebView with JavaScript enabled. http and
 * https links load inside the view, and any other scheme is handed to an external app. Load errors
 * show their description in a toast.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.amnix.skinsmoothness.BaseActivity;
import com.beauty.beautycamera.selfiecamera.camera.R;

public class AB_tech_privacy_policy extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_privacy_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Allows page scripts to open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(AB_tech_privacy_policy.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-web schemes open in an external app through ACTION_VIEW, when one is installed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AB_tech_privacy_policy.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                // Returning true stops the WebView from loading a non-web URL, whether or not an
                // external app opened it.
                return true;
            }
        });
        this.webView.loadUrl("https://privacy-policy.example/home");
    }
}
