/*
 * Shows the splash screen, reads an "Ads" settings document from Firestore, and copies each of its
 * fields into an AdConsentChecker store. Only after that does it choose one full-screen step
 * before routing on through openNextScreen. When the read succeeds, it first tries a splash
 * interstitial on the network named by the stored priority, then a splash app-open ad, and
 * otherwise shows a skip dialog. Every dismissal, failure or skip in these branches ends in
 * openNextScreen, and a failed read goes there at once. The prefs field is set in onCreate before
 * the read starts, so every callback can use it.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.AdInitializer;
import com.amnix.skinsmoothness.AdManager;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class AB_tech_SplashActivity extends Activity {
    public ProgressBar progressBar;
    /**
     * Built in onCreate before the Firestore read is issued. The success callback writes the
     * settings into it, and openNextScreen reads the stay flag from it, so it is null until
     * onCreate runs.
     */
    public AdConsentChecker prefs;

    public AB_tech_SplashActivity() {
        // Only obtains the Firestore instance and discards it; onCreate fetches the instance again
        // for the actual read.
        FirebaseFirestore.getInstance();
    }

    /**
     * Routes by stored flags: if stay is enabled it opens Stay_Activity, else if terms are
     * accepted it opens home, else it opens the terms screen. For example, stay false and terms
     * accepted leads to AB_tech_HomeActivity. Only the terms branch calls finish, so the other
     * branches leave the splash on the back stack. Several ad callbacks below call this method,
     * and openNextScreen itself does not guard against being entered twice.
     */
    public void openNextScreen() {
        if (prefs.isStayEnabled()) {
            startActivity(new Intent(this, Stay_Activity.class));
        } else {
            // The terms flag is read through a new AdConsentChecker built on this activity, not
            // through the prefs field.
            AdConsentChecker termsPrefs = new AdConsentChecker(this);
            if (termsPrefs.isTermsAccepted()) {
                if (prefs.isStayEnabled()) {
                    startActivity(new Intent(this, Stay_Activity.class));
                } else {
                    startActivity(new Intent(AB_tech_SplashActivity.this, AB_tech_HomeActivity.class));
                }
            } else {
                startActivity(new Intent(AB_tech_SplashActivity.this, Tearm_Condition_Activity.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_activity_splash);

        progressBar = findViewById(R.id.my_progressBar);
        // The progress bar stays visible while the asynchronous settings read is pending; no line
        // in this activity hides it again.
        progressBar.setVisibility(View.VISIBLE);

        prefs = new AdConsentChecker(this);
        // Ad setup is started here, before any callback below loads an ad.
        AdInitializer.initialize(this);
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The collection name comes from the app_name_firebase string resource, and the document
        // id is fixed as "Ads". The result arrives later, through the success or failure listener
        // registered on this task.
        Task<DocumentSnapshot> settingsRead = db.collection(getResources().getString(R.string.app_name_firebase)).document("Ads").get();
        settingsRead.addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>(){
            @Override
            public void onSuccess(DocumentSnapshot dataSnapshot) {
                Log.e("vv", "onDataChange: " + dataSnapshot);

                // Every field is stored before any ad decision below reads prefs. Boolean and long
                // fields come back boxed, and each string field must exist in the document because
                // toString is called directly on the result of get.
                prefs.setInterstitialEnableSplash(dataSnapshot.getBoolean("interstitial_enable_splash"));
                prefs.setAppOpenEnableSplash(dataSnapshot.getBoolean("app_open_enable_splash"));
                prefs.setInterstitialEnable(dataSnapshot.getBoolean("interstitial_enable"));
                prefs.setCustomInterstitialEnable(dataSnapshot.getBoolean("custom_interstitial_enable"));

                prefs.setNativeAdsEnable(dataSnapshot.getBoolean("native_ads_enable"));
                prefs.setStayActEnable(dataSnapshot.getBoolean("stay_act_enable"));

                prefs.setBannerEnable(dataSnapshot.getBoolean("banner_enable"));
                prefs.setCustomAdJsonLink(dataSnapshot.get("custom_ad_json_link").toString());

                prefs.setNativeId(dataSnapshot.get("native_id").toString());
                // The count is read as a Firestore long; it is stored here and not used further in
                // this activity.
                prefs.setAdsCount(dataSnapshot.getLong("ads_count"));
                prefs.setBannerId(dataSnapshot.get("banner_id").toString());

                prefs.setInterstitialId(dataSnapshot.get("interstitial_id").toString());
                prefs.setAppOpenId(dataSnapshot.get("app_open").toString());

                prefs.setFbNativeId(dataSnapshot.get("fb_native_id").toString());

                prefs.setFbBannerId(dataSnapshot.get("fb_banner_id").toString());
                prefs.setOnesignalAppId(dataSnapshot.get("onesignal_app_id").toString());
                prefs.setFbInterstitialId(dataSnapshot.get("fb_interstitial_id").toString());
                // The priority string stored here later selects the interstitial network: "AM" for
                // Google Mobile Ads, "FB" for the Facebook SDK.
                prefs.setPriority(dataSnapshot.get("priority").toString());

                prefs.setNewLink(dataSnapshot.get("new_link").toString());
                prefs.setNewAppIcon(dataSnapshot.get("new_app_icon").toString());
                prefs.setDownloadAndUpdateText(dataSnapshot.get("download_and_update_text").toString());
                prefs.setBackButtonVisibility(dataSnapshot.get("back_button_visibility").toString());
                prefs.setNewAppVersionCheck(dataSnapshot.get("new_app_version_check").toString());
                prefs.setNewAppName(dataSnapshot.get("new_app_name").toString());
                prefs.setStayTxt1(dataSnapshot.get("stay_txt_1").toString());
                prefs.setStayTxt2(dataSnapshot.get("stay_txt_2").toString());

                prefs.setInterQurekaEnable(dataSnapshot.getBoolean("inter_qureka_enable"));
                prefs.setNativeQurekaEnable(dataSnapshot.getBoolean("native_qureka_enable"));
                prefs.setNativeBannerOnOff(dataSnapshot.getBoolean("native_banner_on_off"));

                prefs.setInterstitialBackpressClickModule(dataSnapshot.getLong("interstitial_backpress_click_module"));
                prefs.setInterstitialEnableBackPress(dataSnapshot.getBoolean("interstitial_enable_back_press"));
                prefs.setQurekaOpenTime(dataSnapshot.getLong("qureka_open_time"));
                prefs.setUrlQureka(dataSnapshot.get("urlQureka").toString());
                // Starts the shared ad loading with empty callbacks. The splash flow below does
                // not wait for it and makes its own load requests.
                AdManager.getInstance().loadAds(AB_tech_SplashActivity.this, new AdCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                // Precedence rule: the splash interstitial wins over the splash app-open ad. Both
                // require AdManager.canShowAds, and when neither applies the flow falls through to
                // the skip dialog.
                if (AdManager.getInstance().canShowAds(AB_tech_SplashActivity.this) && prefs.isInterstitialEnableSplash()) {
                    // The priority is compared ignoring case, so "am" and "AM" both choose the
                    // Google Mobile Ads interstitial, loaded with the stored interstitial id.
                    if (new AdConsentChecker(AB_tech_SplashActivity.this).getPriority().equalsIgnoreCase("AM")) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(AB_tech_SplashActivity.this, prefs.getInterstitialId(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The callback is attached before show, so both a dismissal and a
                                // failure to display continue to the next screen.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        openNextScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        openNextScreen();
                                    }
                                });
                                // Only show while the app is at least started
                                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                    interstitialAd.show(AB_tech_SplashActivity.this);
                                } else {
                                    // When the process is in the background, the ad is dropped and
                                    // routing goes on at once, so the splash never waits on an ad
                                    // that was not shown.
                                    openNextScreen();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A load failure skips the ad and routes on.
                                openNextScreen();
                            }
                        });
                    } else if (new AdConsentChecker(AB_tech_SplashActivity.this).getPriority().equalsIgnoreCase("FB")) {
                        // The Facebook SDK interstitial uses the fb interstitial id, read through
                        // a new AdConsentChecker.
                        final com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(AB_tech_SplashActivity.this, new AdConsentChecker(AB_tech_SplashActivity.this).getFbInterstitialId());
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Closing the ad is one of the two listener events that move on;
                                // the displayed, clicked and impression callbacks do nothing.
                                openNextScreen();
                            }


                            @Override
                            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                // A load or display error also routes on, so a failed ad does not
                                // leave the user stuck on the splash.
                                openNextScreen();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The ad is shown as soon as it loads. Unlike the Google branch,
                                // this branch makes no process lifecycle check first.
                                fbInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        };
                        // Loading starts here with the listener attached, so every outcome of this
                        // branch arrives through that listener.
                        fbInterstitial.loadAd(
                                fbInterstitial.buildLoadAdConfig()
                                        .withAdListener(interstitialAdListener)
                                        .build());
                    } else {
                        // No ad network of that name: nothing will call back, so go on now.
                        openNextScreen();
                    }
                } else if (AdManager.getInstance().canShowAds(AB_tech_SplashActivity.this) && prefs.isAppOpenEnableSplash()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The app-open ad is requested in portrait orientation with the stored
                    // app_open id. It is shown straight from onAdLoaded.
                    AppOpenAd.load(AB_tech_SplashActivity.this, prefs.getAppOpenId(), adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                            super.onAdLoaded(appOpenAd);
                            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    openNextScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);

                                    // When the ad fails to display, a full-screen, non-cancelable
                                    // dialog with the qureka_app_open layout takes its place. The
                                    // back key cannot close it, so btnSkip is the only way on.
                                    final Dialog dialog = new Dialog(AB_tech_SplashActivity.this, android.R.style.Theme_DeviceDefault);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.qureka_app_open);
                                    dialog.setCancelable(false);
                                    dialog.show();

                                    RelativeLayout btnSkip = dialog.findViewById(R.id.btnSkip);
                                    btnSkip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            openNextScreen();
                                        }
                                    });

                                }
                            });
                            // The content callback above is set before this call, so a dismissal
                            // routes on and a display failure leads to the dialog.
                            appOpenAd.show(AB_tech_SplashActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // The same non-cancelable dialog covers a load failure; tapping
                            // btnSkip dismisses it and then routes on.
                            final Dialog dialog = new Dialog(AB_tech_SplashActivity.this, android.R.style.Theme_DeviceDefault);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.qureka_app_open);
                            dialog.setCancelable(false);
                            dialog.show();

                            RelativeLayout btnSkip = dialog.findViewById(R.id.btnSkip);
                            btnSkip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    openNextScreen();
                                }
                            });

                        }
                    });
                } else {
                    // This branch runs when ads cannot be shown or neither splash flag is on. Here
                    // the dialog is shown without any ad request, and skipping it is the only path
                    // onward.
                    final Dialog dialog = new Dialog(AB_tech_SplashActivity.this, android.R.style.Theme_DeviceDefault);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.qureka_app_open);
                    dialog.setCancelable(false);
                    dialog.show();

                    RelativeLayout btnSkip = dialog.findViewById(R.id.btnSkip);
                    btnSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openNextScreen();
                        }
                    });
                }

            }
        });
        settingsRead.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed settings read skips every ad step and routes on directly. Any values
                // already held in prefs are not changed here.
                openNextScreen();
            }
        });
    }
}
