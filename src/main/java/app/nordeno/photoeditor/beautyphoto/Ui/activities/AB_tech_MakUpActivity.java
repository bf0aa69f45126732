/*
 * Lets the user apply skin smoothing, makeup layers and a color filter to one picture that has a
 * detectable face, then saves the result and opens the share screen. onCreate decodes the picture,
 * detects faces, builds a MakeupProcessor on a mutable copy and wires up the item lists, strength
 * bars and tabs; if decoding or face detection fails, the screen closes instead. Edits run as
 * background tasks chained in a fixed order: smoothing first, then makeup, then display on the GPU
 * view. The loading indicator's visibility is the shared busy flag that makes new jobs and user
 * exports return early. Bottom tabs map by position onto MakeupFeature, and feature switches are
 * counted toward an interstitial ad shown after a configurable number of switches.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nordeno.photoeditor.beautyphoto.Ui.view_all.TouchImageView;

import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.BlushAdapter;
import com.amnix.skinsmoothness.FilterAdapter;
import com.amnix.skinsmoothness.FilterHelper;
import com.amnix.skinsmoothness.ImageManager;
import com.amnix.skinsmoothness.Initializer;
import com.amnix.skinsmoothness.LipstickAdapter;
import com.amnix.skinsmoothness.MakeupAssets;
import com.amnix.skinsmoothness.MakeupItem;
import com.amnix.skinsmoothness.MakeupItemAdapter;
import com.amnix.skinsmoothness.MakeupProcessor;
import com.amnix.skinsmoothness.OnCompleteListener;
import com.amnix.skinsmoothness.PanelAnimator;
import com.amnix.skinsmoothness.RecyclerViewHelper;
import com.beauty.beautycamera.selfiecamera.camera.R;
import com.cloudream.ishow.algorithm.Feature;
import com.cloudream.ishow.algorithm.Makeup;
import com.cloudream.ishow.gpuimage.GPUImageView;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.xw.repo.BubbleSeekBar;

public class AB_tech_MakUpActivity extends Activity implements View.OnClickListener {


    /**
     * Latest makeup job started by applyMakeup, kept so that a newer request that passes the busy
     * check can cancel it before starting its own.
     */
    public AsyncTask<Void, Void, Void> autoTask;
    /**
     * Latest smoothing job started by applySmooth, cancelled the same way when another smoothing
     * request gets past the busy check.
     */
    public AsyncTask<Void, Void, Void> smoothTask;
    /**
     * Shared editing state: adapter callbacks write chosen item values into it, the makeup task's
     * onPreExecute writes strengths from the bars, and its bitmap is what the GPU view and the
     * compare release show.
     */
    public MakeupProcessor makeupParams;
    /**
     * Adapters are built once in onCreate with position 1 preselected, matching the values written
     * into makeupParams just before.
     */
    public LipstickAdapter lipstickAdapter;
    public BlushAdapter blushAdapter;
    public MakeupItemAdapter browAdapter,
            eyelashAdapter,
            irisAdapter;
    public MakeupItemAdapter eyeShadowAdapter;
    public FilterAdapter filterAdapter;
    /**
     * Horizontal item lists. Each one is a panel that showFeature animates in and out.
     */
    public RecyclerView lipstickList,
            blushList,
            browList,
            eyelashList,
            eyeShadowList,
            irisList;
    public RecyclerView filtersList;
    /**
     * Strength bars. Each background task disables them in onPreExecute and enables them again
     * when it finishes.
     */
    public BubbleSeekBar smoothSeekBar,
            blushSeekBar,
            browSeekBar,
            eyelashSeekBar,
            eyeShadowSeekBar,
            lipstickSeekBar;
    public TabLayout tabLayout;

    /**
     * Its background is cast to AnimationDrawable when the first makeup pass finishes. Its
     * visibility also marks that this one-time step has already run.
     */
    public View sparkleView;
    /**
     * Besides showing progress, its visibility is checked by onClick, applySmooth, applyMakeup and
     * user exports as the busy flag. Any path that sets it VISIBLE must set it back to GONE, or
     * those paths stay blocked.
     */
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Latest save job. exportImage cancels the previous one before replacing it.
     */
    public AsyncTask<Void, Void, String> exportTask;

    /**
     * Intent extra holding either a string of digits, read as a drawable resource id, or a file
     * path. It is passed on unchanged to the share screen as "url_old".
     */
    public String selectedImagePath;
    /**
     * Unedited decoded picture, never handed to the processor. The compare button shows it, and
     * its size sets both the frame's aspect ratio and the capture size at export. It stays null
     * when decoding fails.
     */
    public Bitmap originalBitmap;
    /**
     * Singleton used here for decoding, saving, the output directory and media scanning.
     */
    public ImageManager imageManager;
    public ImageView doneButton;
    public View compareButton;
    public ImageView backButton;
    public View bottomToolbar;
    public LinearLayout autoButton;

    public GPUImageView gpuImageView;
    public TouchImageView imageView;
    /**
     * Drawable id last set by updateAutoButton. Both branches set the same drawable; only the tint
     * differs.
     */
    public int autoIconRes;

    public FrameLayout mainFrame;
    /**
     * Source of the lipstick, blush, brow, eyelash and iris item lists. Index 1 of each list is
     * the default selection.
     */
    public MakeupAssets assetProvider;

    /**
     * Feature whose panel is showing. It is null before the first showFeature call, which then has
     * nothing to animate out.
     */
    public MakeupFeature selectedFeature;
    /**
     * Measured size of the main frame, filled in by the layout listener in fitViewToImage.
     */
    public Point viewSize;
    /**
     * Face points returned by Feature.detectFaces. An empty array is treated the same as no face.
     */
    public PointF[] faces;
    /**
     * Starts true. It is set false when the picture cannot be decoded or no face is found, which
     * makes onBackPressed leave without the confirmation dialog.
     */
    public boolean facesDetected = true;

    /**
     * Full-screen overlay shown just before the share screen starts and hidden again in onResume.
     */
    public RelativeLayout loadingView;
    /**
     * Read once in onCreate for the ad interval; onCreate builds a second checker for the
     * native-ad test.
     */
    public AdConsentChecker prefs;
    /**
     * Number of feature selections allowed between interstitials, read from prefs once in
     * onCreate.
     */
    public long adInterval;

    /**
     * Feature selections shown since the last interstitial attempt, compared against
     * actionsBeforeAd in selectFeature.
     */
    public int actionsSinceAd = 0;
    /**
     * Threshold for actionsSinceAd, reloaded from adInterval after every interstitial attempt,
     * whether the ad closed or failed.
     */
    public int actionsBeforeAd;

    @Override
    public void onResume() {
        super.onResume();
        // Back from the share screen: the overlay shown while it was starting comes down.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With no picture or no face there is no work to lose, so the screen exits at once;
        // otherwise the user is asked first.
        if (!facesDetected) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }



    /**
     * Builds a fullscreen confirmation dialog with a transparent window background. Confirming
     * shows an interstitial and leaves when the ad either closes or fails to load, so the exit
     * happens on both outcomes. Cancel only dismisses the dialog.
     */
    public void showExitDialog() {

        final Dialog dialog = new Dialog(AB_tech_MakUpActivity.this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView btnOk = dialog.findViewById(R.id.ok_button);

        TextView btnCancel = dialog.findViewById(R.id.cancle_button);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        dialog.dismiss();
                        // Calls the superclass directly because going through this class's
                        // onBackPressed would open the dialog again while facesDetected is still
                        // true.
                        AB_tech_MakUpActivity.super.onBackPressed();
                    }

                    @Override
                    public void onAdFailed() {
                        dialog.dismiss();
                        AB_tech_MakUpActivity.super.onBackPressed();
                    }
                });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }




    @Override
    public void onClick(View view) {
        // The auto and done buttons do nothing while a job is running, as judged by the loading
        // indicator. Back is always handled.
        switch (view.getId()) {
            case R.id.beautyAuto:
                if (loadingIndicator.getVisibility() == View.VISIBLE)
                    break;

                // Flipping the flag alone changes nothing visible. updateAutoButton restyles the
                // button and starts a new smoothing pass, which chains into makeup and refreshes
                // the image.
                makeupParams.autoBeautify = !makeupParams.autoBeautify;
                updateAutoButton();
                break;
            case R.id.fabDone:
                if (loadingIndicator.getVisibility() == View.VISIBLE)
                    break;

                // Passing false marks a user export: it takes the busy flag, saves the file and
                // opens the share screen on success.
                exportImage(false);
                break;

            case R.id.fabBack:
                onBackPressed();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_makup_activity);
        prefs = new AdConsentChecker(this);

        // Exactly one of a native ad or a banner is requested, depending on the consent checker's
        // setting.
        if (new AdConsentChecker(this).useNativeAd()) {
            AdManager.getInstance().showNativeAd(this, findViewById(R.id.llNativeSmall),false);
        } else {
            AdManager.getInstance().showBanner(this, findViewById(R.id.adViewmakup));
        }
        // number of feature selections between interstitial ads
        adInterval = prefs.getAdInterval();

        // The threshold starts at the configured interval, so the first interstitial comes only
        // after that many selections.
        actionsBeforeAd = (int) adInterval;
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        selectedImagePath = getIntent().getStringExtra("SELECTED_IMAGES");

        imageManager = ImageManager.getInstance();
        Initializer.init();
        assetProvider = MakeupAssets.getInstance(getResources());

        blushList = findViewById(R.id.rvBlush);
        browList = findViewById(R.id.rvEyeBrow);
        eyelashList = findViewById(R.id.rvEyeLash);
        eyeShadowList = findViewById(R.id.rvEyeShadow);
        filtersList = findViewById(R.id.rvFilters);
        irisList = findViewById(R.id.rvIris);
        lipstickList = findViewById(R.id.rvLipstick);

        blushSeekBar = findViewById(R.id.sbBlush);
        browSeekBar = findViewById(R.id.sbEyeBrow);
        eyelashSeekBar = findViewById(R.id.sbEyeLash);
        eyeShadowSeekBar = findViewById(R.id.sbEyeShadow);
        lipstickSeekBar = findViewById(R.id.sbLipstick);
        smoothSeekBar = findViewById(R.id.sbSmooth);
        tabLayout = findViewById(R.id.tlBottomLayout);

        sparkleView = findViewById(R.id.viewSparkleEffect);
        loadingIndicator = findViewById(R.id.progressBar);
        gpuImageView = findViewById(R.id.ivInstafilter);
        imageView = findViewById(R.id.ivImage);
        autoButton = findViewById(R.id.beautyAuto);
        compareButton = findViewById(R.id.imgCompare);
        mainFrame = findViewById(R.id.flMain);
        bottomToolbar = findViewById(R.id.bottomToolbar);
        doneButton = findViewById(R.id.fabDone);
        backButton = findViewById(R.id.fabBack);


        // Registers a one-shot layout listener that fires after onCreate returns and the frame is
        // measured. By then originalBitmap, set below, is either decoded or left null.
        fitViewToImage(mainFrame);
        // Hold-to-compare is driven by touch events rather than clicks so that press and release
        // can be told apart.
        compareButton.setOnTouchListener(new CompareTouchListener());

        // A path made only of digits is taken as a drawable resource id; anything else is decoded
        // as a file.
        if(TextUtils.isDigitsOnly(selectedImagePath)) {
            originalBitmap = imageManager.decodeResource(getResources(), Integer.parseInt(selectedImagePath));
        } else {
            try {
                //original image basically its original and full image
                originalBitmap = imageManager.decodeFile(selectedImagePath, 1000, 1000);
            } catch (Exception e) {
                // Posting defers the exit until onCreate has returned. With no picture there is
                // nothing to set up or to lose, so setup ends here and the exit needs no confirm.
                facesDetected = false;
                gpuImageView.post(new BackPressedRunnable());
                return;
            }
        }

        // Makeup works on this mutable copy, so originalBitmap stays exactly as decoded for the
        // compare view and the export size.
        Bitmap bitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

        try {
            // The path is passed along with the pixels. A thrown exception and an empty result
            // both take the same exit path.
            faces = Feature.detectFaces(this, bitmap, selectedImagePath);
            if(faces.length <= 0) {
                Toast.makeText(this, R.string.no_face_detected, Toast.LENGTH_LONG).show();

                facesDetected = false;
                // Same deferred exit as a decode failure, with a toast telling the user why the
                // screen closes.
                gpuImageView.post(new BackPressedRunnable());

                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_face_detected, Toast.LENGTH_LONG).show();

            facesDetected = false;
            gpuImageView.post(new BackPressedRunnable());
            return;
        }


        if(makeupParams == null)
            makeupParams = new MakeupProcessor(this, bitmap, faces);
        // Shows the processor's starting image at once, before the first smoothing and makeup pass
        // finishes.
        gpuImageView.setImage(makeupParams.getBitmap());

        filtersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(filterAdapter == null)
            filterAdapter = new FilterAdapter(this, loadingIndicator, FilterHelper.getFilters(), new FilterCallback());
        filtersList.setAdapter(filterAdapter);

        lipstickList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(lipstickAdapter == null) {
            // Index 1 of each asset list is preselected both in the parameters and as the
            // adapter's selected position, so the highlighted entry and the applied makeup agree
            // from the start. Each list therefore needs at least two entries.
            makeupParams.lipstick = assetProvider.getLipsticks()[1].value;
            lipstickAdapter = new LipstickAdapter(this, loadingIndicator, 1,
                    assetProvider.getLipsticks(), new LipstickCallback());
        }
        lipstickList.setAdapter(lipstickAdapter);

        blushList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(blushAdapter == null) {
            // Blush also gets a fixed disk shape, which no callback here changes.
            makeupParams.blushShape = Makeup.BlushShape.DISK;
            makeupParams.blush = assetProvider.getBlushes()[1].value;
            blushAdapter = new BlushAdapter(this, loadingIndicator, 1,
                    assetProvider.getBlushes(), new BlushCallback());
        }
        blushList.setAdapter(blushAdapter);

        browList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(browAdapter == null) {
            makeupParams.brow = assetProvider.getBrows()[1].value;
            // Brows are drawn in black, and no callback here changes the color.
            makeupParams.browColor = Color.BLACK;
            browAdapter = new MakeupItemAdapter(this, loadingIndicator, 1,
                    assetProvider.getBrows(), new BrowCallback());
        }
        browList.setAdapter(browAdapter);

        eyelashList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(eyelashAdapter == null) {
            makeupParams.eyelash = assetProvider.getEyelashes()[1].value;
            // Lashes are likewise fixed to black.
            makeupParams.eyelashColor = Color.BLACK;
            eyelashAdapter = new MakeupItemAdapter(this, loadingIndicator, 1,
                    assetProvider.getEyelashes(), new EyelashCallback());
        }
        eyelashList.setAdapter(eyelashAdapter);

        irisList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if(irisAdapter == null) {
            makeupParams.iris = assetProvider.getIrises()[1].value;
            irisAdapter = new MakeupItemAdapter(this, loadingIndicator, 1,
                    assetProvider.getIrises(), new IrisCallback());
        }
        irisList.setAdapter(irisAdapter);

        eyeShadowList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        eyeShadowList.setAdapter(eyeShadowAdapter);

        RecyclerViewHelper.setUp(filtersList, 1);
        RecyclerViewHelper.setUp(lipstickList, 1);
        RecyclerViewHelper.setUp(blushList, 1);
        RecyclerViewHelper.setUp(browList, 1);
        RecyclerViewHelper.setUp(eyelashList, 1);
        RecyclerViewHelper.setUp(irisList, 1);
        RecyclerViewHelper.setUp(eyeShadowList, 1);

        // Default strengths are set before any listener is attached. Smoothing at 15 gives a
        // strength of 150 in applySmooth, and lipstick at 70 gives 150 in applyMakeup.
        lipstickSeekBar.setProgress(70);
        blushSeekBar.setProgress(60);
        browSeekBar.setProgress(60);
        eyelashSeekBar.setProgress(70);
        eyeShadowSeekBar.setProgress(70);
        smoothSeekBar.setProgress(15);

        // All six bars share one listener class, which picks the job to run by comparing the bar
        // reference.
        smoothSeekBar.setOnProgressChangedListener(new SeekBarListener(smoothSeekBar));
        lipstickSeekBar.setOnProgressChangedListener(new SeekBarListener(lipstickSeekBar));
        blushSeekBar.setOnProgressChangedListener(new SeekBarListener(blushSeekBar));
        browSeekBar.setOnProgressChangedListener(new SeekBarListener(browSeekBar));
        eyelashSeekBar.setOnProgressChangedListener(new SeekBarListener(eyelashSeekBar));
        eyeShadowSeekBar.setOnProgressChangedListener(new SeekBarListener(eyeShadowSeekBar));

        Log.d("Beauty", "123");
        // First pass. Its onPreExecute shows the indicator synchronously, so the updateAutoButton
        // call at the end of onCreate finds the app busy and does not start a second pass.
        applySmooth(false);
        Log.d("Beauty", "1234");


        // Gives each tab a custom view. Position n maps to MakeupFeature ordinal n, so positions 0
        // to 6 are BEAUTYFI, FILTERS, LIPSTICK, BLUSHES, IRIS, BROWS and EYElASH. Reordering
        // either the tabs or the enum breaks onTabSelected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.ab_tech_custom_tab, null);
            ImageView icon = tab.findViewById(R.id.img_icon);
            TextView text = tab.findViewById(R.id.txt_tab_name);
            if (i == 0) {
                icon.setImageResource(R.drawable.beauty_smooth);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.smoothing));
            }
            else if (i == 1) {
                icon.setImageResource(R.drawable.beauty_filter);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.colors));
            }
            else if (i == 2) {
                icon.setImageResource(R.drawable.beauty_lipstick);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.lipstick));
            }
            else if (i == 3) {
                icon.setImageResource(R.drawable.beauty_blsh);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.blushes));
            }
            else if (i == 4) {
                icon.setImageResource(R.drawable.beauty_lance);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.contacts));
            }
            else if (i == 5) {
                icon.setImageResource(R.drawable.beuty_brows);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.brows));
            }
            else if (i == 6) {
                icon.setImageResource(R.drawable.beauty_mascara);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                text.setText(getString(R.string.maskara));
            }
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Indexes the enum by tab position. This relies on the order kept above, and on
                // the removed eye tabs being the last two so that no earlier position shifts.
                selectFeature(MakeupFeature.values()[tab.getPosition()]);
                styleTab(true, tab.getPosition(), tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(false, tab.getPosition(), tab);
            }
        });
        // The listener is added after the first tab is already selected, so the initial styling is
        // applied by hand here and the first panel is opened below.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) styleTab(true, i, tabLayout.getTabAt(i));
            else styleTab(false, i, tabLayout.getTabAt(i));
        }

        // Opens the smoothing panel. This call also counts as one feature selection toward the
        // next ad.
        selectFeature(MakeupFeature.BEAUTYFI);

        // Colors the auto button to match the processor's flag. Its applySmooth call returns early
        // because the first pass is already running.
        updateAutoButton();

        autoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs smoothing in the background, then hands off to applyMakeup, so every smoothing change
     * is followed by a full makeup pass and a display refresh. It returns at once while anything
     * holds the busy flag.
     */
    public final void applySmooth(boolean isAutoSmooth) {
        if(loadingIndicator.getVisibility() == View.VISIBLE)
            return;

        // Strength is the bar progress times ten, so the default 15 gives 150.
        final float strength = (float) (smoothSeekBar.getProgress()) * 10;
        Log.d("Beauty", "on"+strength);

        // Cancels the previous smoothing job, if any, before starting the new one.
        if(smoothTask != null)
            smoothTask.cancel(true);


        smoothTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                makeupParams.smoothSkin(strength);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


                // The busy flag must drop before applyMakeup is called; otherwise that method's
                // own busy check would return and skip the makeup and display step.
                loadingIndicator.setVisibility(View.GONE);

                smoothSeekBar.setEnabled(true);
                lipstickSeekBar.setEnabled(true);
                blushSeekBar.setEnabled(true);
                browSeekBar.setEnabled(true);
                eyelashSeekBar.setEnabled(true);
                eyeShadowSeekBar.setEnabled(true);

                applyMakeup();
            }

            @Override
            public void onPreExecute() {
                Log.d("Beauty", "on");
                super.onPreExecute();


                // onPreExecute runs on the main thread before the background work is queued, so
                // the busy flag is up as soon as executeOnExecutor returns.
                loadingIndicator.setVisibility(View.VISIBLE);

                // Disabling the bars keeps a drag from starting a new job while this one runs.
                smoothSeekBar.setEnabled(false);
                lipstickSeekBar.setEnabled(false);
                blushSeekBar.setEnabled(false);
                browSeekBar.setEnabled(false);
                eyelashSeekBar.setEnabled(false);
                eyeShadowSeekBar.setEnabled(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Renders the makeup layers in the background and shows the processor's bitmap on the GPU view
     * when done. It does nothing while the busy flag is up.
     */
    public final void applyMakeup() {
        if(loadingIndicator.getVisibility() == View.VISIBLE)
            return;

        // Cancels the previous makeup job, if any, before starting the new one.
        if(autoTask != null)
            autoTask.cancel(true);

        autoTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                makeupParams.applyMakeup();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                loadingIndicator.setVisibility(View.GONE);
                // Only the makeup pass pushes a new image into the GPU view; smoothing alone never
                // updates it.
                gpuImageView.setImage(makeupParams.getBitmap());

                smoothSeekBar.setEnabled(true);
                lipstickSeekBar.setEnabled(true);
                blushSeekBar.setEnabled(true);
                browSeekBar.setEnabled(true);
                eyelashSeekBar.setEnabled(true);
                eyeShadowSeekBar.setEnabled(true);

                // Once this block makes the sparkle view visible, nothing in this class hides it
                // again, so it runs only on the first pass that finds the view hidden.
                if (sparkleView.getVisibility() != View.VISIBLE) {

                    sparkleView.setVisibility(View.VISIBLE);
                    sparkleView.post(new SparkleRunnable());
                    // A serial export renders a capture without saving it and leaves the busy flag
                    // and the bars alone.
                    exportImage(true);

                    // Without detected eyes, the eyelash and brow tabs are dropped. The first tab
                    // is selected beforehand so the current tab is not one being removed, and the
                    // higher position goes first so the brow index is still valid.
                    if (!makeupParams.eyesDetected) {
                        tabLayout.getTabAt(0).select();
                        tabLayout.removeTabAt(MakeupFeature.EYElASH.ordinal());
                        tabLayout.removeTabAt(MakeupFeature.BROWS.ordinal());


                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();


                // Strengths are read on the main thread before the job runs. Lipstick is the bar
                // value plus 80, so the default 70 gives 150.
                makeupParams.lipstickStrength = (lipstickSeekBar.getProgress() + 80);
                // Blush is the bar's fraction of its max, divided by five. For example, 60 on a
                // bar with a max of 100 gives 0.12.
                makeupParams.blushStrength = blushSeekBar.getProgress() / (5.0F * blushSeekBar.getMax());

                // Brow, lash and shadow strengths are the bar value divided by the bar's max.
                makeupParams.browStrength = browSeekBar.getProgress() / browSeekBar.getMax();
                makeupParams.eyelashStrength = eyelashSeekBar.getProgress() / eyelashSeekBar.getMax();
                makeupParams.eyeShadowStrength = eyeShadowSeekBar.getProgress() / eyeShadowSeekBar.getMax();

                loadingIndicator.setVisibility(View.VISIBLE);

                smoothSeekBar.setEnabled(false);
                lipstickSeekBar.setEnabled(false);
                blushSeekBar.setEnabled(false);
                browSeekBar.setEnabled(false);
                eyelashSeekBar.setEnabled(false);
                eyeShadowSeekBar.setEnabled(false);
            }

            // Restarts the sparkle frame animation from its first frame and plays a sound once.
            // The player releases itself when playback ends.
            public class SparkleRunnable implements Runnable {
                @Override
                public void run() {
                    AnimationDrawable frameAnimation = (AnimationDrawable) sparkleView.getBackground();
                    // Stopping a running animation before start makes it begin again from the
                    // first frame.
                    if(frameAnimation.isRunning())
                        frameAnimation.stop();
                    frameAnimation.start();
                    MediaPlayer player = MediaPlayer.create(AB_tech_MakUpActivity.this, R.raw.magic);
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finds the largest size with the image's aspect ratio that fits inside the bounds. Width
     * fills the bounds first; if the resulting height overflows, height is pinned and width
     * shrinks. For example, 1000x500 in 1080x1500 gives 1080x540, while 500x1000 first gives a
     * height of 2160 and so becomes 750x1500.
     */
    public Point fitSize(Point size, Point bounds) {
        float ratio = (float) size.x / (float) size.y;
        float targetHeight = bounds.x / ratio;
        float targetWidth = bounds.x;
        if (targetHeight > bounds.y) {
            targetHeight = bounds.y;
            targetWidth = targetHeight * ratio;
        }
        return new Point((int) targetWidth, (int) targetHeight);
    }

    /**
     * Hold to compare: a press shows the unedited picture over the GPU view, and a release hides
     * it and loads the current processor bitmap into it. Returning true consumes the down event,
     * which Android requires for the later up event to reach this listener.
     */
    public class CompareTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                compareButton.setActivated(false);
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(makeupParams.getBitmap());
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                compareButton.setActivated(true);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(originalBitmap);
            }
            return true;
        }
    }

    /**
     * Captures the GPU view, including any filter, at the original picture's size on the calling
     * background thread. With serial true, the capture is only recycled and null is returned.
     * Otherwise the file is saved in the output directory, handed to the media scanner and its
     * path returned. An interruption also yields null.
     */
    public final String renderAndSave(boolean serial) {
        String resultString = null;
        try {
            System.out.println("start:" + System.currentTimeMillis());
            Bitmap resultBitmap = gpuImageView.capture(originalBitmap.getWidth(), originalBitmap.getHeight());

            System.out.println("complete: " + System.currentTimeMillis());
            if (!serial) {
                resultString = imageManager.saveBitmap(resultBitmap, ImageManager.getInstance().getOutputDirectory(this).toString());
                imageManager.scanFile(this, resultString);
            }
            // Once the file is written the bitmap is no longer needed, and recycling frees its
            // pixels at once.
            resultBitmap.recycle();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Starts a save job. A user export (serial false) respects and takes the busy flag and opens
     * the share screen on success. A serial export skips the busy check and touches no UI.
     */
    public final void exportImage(boolean serial) {
        if(!serial && loadingIndicator.getVisibility() == View.VISIBLE)
            return;

        // Only one save job is kept; a new request cancels the one still held.
        if(exportTask != null)

            exportTask.cancel(true);

        exportTask = new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                return renderAndSave(serial);
            }

            @Override
            public void onPostExecute(String resultPath) {
                super.onPostExecute(resultPath);

                // Only a user export took the controls in onPreExecute, so only it gives them back.
                if (!serial) {
                    loadingIndicator.setVisibility(View.GONE);
                    smoothSeekBar.setEnabled(true);
                    lipstickSeekBar.setEnabled(true);
                    blushSeekBar.setEnabled(true);
                    browSeekBar.setEnabled(true);
                    eyelashSeekBar.setEnabled(true);
                    eyeShadowSeekBar.setEnabled(true);
                    // A null path means the capture was interrupted, so the screen stays where it
                    // is.
                    if (resultPath != null) {

                        // The overlay covers this screen while the share screen starts; onResume
                        // hides it on return.
                        loadingView.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(AB_tech_MakUpActivity.this, AB_tech_ShareActivity.class);
                        // The share screen receives the saved file's path and the original extra
                        // value.
                        intent.putExtra("url", resultPath);
                        intent.putExtra("url_old", selectedImagePath);
                        startActivity(intent);


                    }
                }

            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                if(!serial) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    smoothSeekBar.setEnabled(false);
                    lipstickSeekBar.setEnabled(false);
                    blushSeekBar.setEnabled(false);
                    browSeekBar.setEnabled(false);
                    eyelashSeekBar.setEnabled(false);
                    eyeShadowSeekBar.setEnabled(false);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tints the auto button's icon and label, children 0 and 1 of its layout, with the accent
     * color when auto beautify is on and the plain color when it is off. It then starts a
     * smoothing pass so the change takes effect through the usual chain.
     */
    public final void updateAutoButton() {
        int themeColor;
        if (makeupParams.autoBeautify) {
            themeColor = ContextCompat.getColor(this, R.color.colorAccent);
            autoIconRes = R.drawable.beaty_auto;
            ((ImageView) autoButton.getChildAt(0)).setImageResource(autoIconRes);
            ((ImageView) autoButton.getChildAt(0)).setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            themeColor = ContextCompat.getColor(this, R.color.beauty_color);
            autoIconRes = R.drawable.beaty_auto;
            ((ImageView) autoButton.getChildAt(0)).setImageResource(autoIconRes);
            ((ImageView) autoButton.getChildAt(0)).setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        ((TextView) autoButton.getChildAt(1)).setTextColor(themeColor);
        applySmooth(true);
    }


    /**
     * Restyles one tab's custom view. A selected tab uses themecolor for both label and icon tint;
     * an unselected tab gets a fixed grey label and a beauty_color tint. Positions 0 to 6 carry
     * the same icons as in onCreate, and any other position is left unchanged. The custom view
     * must already be set.
     */
    public final void styleTab(boolean selected, int pos, TabLayout.Tab tab) {
        if (selected) {
            if (pos == 0) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_smooth);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            else if (pos == 1) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_filter);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            else if (pos == 2) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_lipstick);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 3) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_blsh);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 4) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_lance);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 5) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beuty_brows);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 6) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_mascara);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(getResources().getColor(R.color.themecolor));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.themecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (pos == 0) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_smooth);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            else if (pos == 1) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_filter);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            else if (pos == 2) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_lipstick);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 3) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_blsh);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 4) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_lance);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 5) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beuty_brows);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            else if (pos == 6) {
                View view = tab.getCustomView();
                ImageView iv = view.findViewById(R.id.img_icon);
                iv.setImageResource(R.drawable.beauty_mascara);
                ((TextView) view.findViewById(R.id.txt_tab_name)).setTextColor(Color.parseColor("#8F909B"));
                iv.setColorFilter(ContextCompat.getColor(this, R.color.beauty_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Each item callback receives the tapped MakeupItem, writes its value into the processor and
     * reruns makeup. A value of 0 hides that feature's strength bar, and any other value shows it.
     */
    public class LipstickCallback implements OnCompleteListener {

        @Override
        public void onComplete(Object result) {
            MakeupItem item = (MakeupItem) result;
            makeupParams.lipstick = item.value;
            applyMakeup();
            if (makeupParams.lipstick == 0)
                lipstickSeekBar.setVisibility(View.GONE);
            else lipstickSeekBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same pattern for blush: the value goes into the processor, makeup reruns, and the bar is
     * hidden for 0.
     */
    public class BlushCallback implements OnCompleteListener {
        @Override
        public void onComplete(Object result) {
            MakeupItem item = (MakeupItem) result;
            makeupParams.blush = item.value;
            applyMakeup();
            if (makeupParams.blush == 0) blushSeekBar.setVisibility(View.GONE);
            else blushSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for brows. The brow color set in onCreate is left as it is.
     */
    public class BrowCallback implements OnCompleteListener {
        @Override
        public void onComplete(Object result) {
            MakeupItem item = (MakeupItem) result;
            makeupParams.brow = item.value;
            applyMakeup();
            if (makeupParams.brow == 0) browSeekBar.setVisibility(View.GONE);
            else browSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for eyelashes. The lash color set in onCreate is left as it is.
     */
    public class EyelashCallback implements OnCompleteListener {

        @Override
        public void onComplete(Object result) {
            MakeupItem item = (MakeupItem) result;
            makeupParams.eyelash = item.value;
            applyMakeup();
            if (makeupParams.eyelash == 0) eyelashSeekBar.setVisibility(View.GONE);
            else eyelashSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Iris has no strength bar, so only the value is stored and makeup is rerun.
     */
    public class IrisCallback implements OnCompleteListener {

        @Override
        public void onComplete(Object result) {
            MakeupItem item = (MakeupItem) result;
            makeupParams.iris = item.value;
            applyMakeup();
        }
    }


    /**
     * Switches the visible panel for a feature, gated by the ad counter. Below the threshold the
     * panel shows at once and the counter rises. At or above it, an interstitial is shown, and
     * both the panel switch and the counter reset wait for the ad to close or fail. With an
     * interval of 3, selections 1 to 3 show directly and the 4th brings an ad, so ads fall on the
     * 4th, 8th and 12th selections; an interval of 0 makes every selection show one.
     */
    public final void selectFeature(final MakeupFeature feature) {

        switch (feature) {
            case BEAUTYFI:

                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {

                            showFeature(smoothSeekBar, feature);

                            // The selection that brought the ad does not itself count, so the
                            // count restarts at 0.
                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(smoothSeekBar, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(smoothSeekBar, feature);
                    actionsSinceAd++;
                }

                break;
            case LIPSTICK:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {

                            showFeature(lipstickList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(lipstickList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(lipstickList, feature);
                    actionsSinceAd++;
                }
                break;
            case BLUSHES:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(blushList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(blushList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(blushList, feature);
                    actionsSinceAd++;
                }
                break;
            case BROWS:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(browList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(browList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(browList, feature);
                    actionsSinceAd++;
                }
                break;
            case EYElASH:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(eyelashList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(eyelashList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(eyelashList, feature);
                    actionsSinceAd++;
                }
                break;
            case IRIS:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(irisList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(irisList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(irisList, feature);
                    actionsSinceAd++;
                }
                break;
            case EYE_SHADOW:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(eyeShadowList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(eyeShadowList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(eyeShadowList, feature);
                    actionsSinceAd++;
                }
                break;
            case FILTERS:
                if (actionsSinceAd >= actionsBeforeAd) {

                    AdManager.getInstance().showInterstitial(AB_tech_MakUpActivity.this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            showFeature(filtersList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }

                        @Override
                        public void onAdFailed() {
                            showFeature(filtersList, feature);

                            actionsSinceAd = 0;
                            actionsBeforeAd = (int) adInterval;
                        }
                    });
                } else {
                    showFeature(filtersList, feature);
                    actionsSinceAd++;
                }
                break;

        }
    }

    /**
     * Sets the chosen filter, built from the list position, on the GPU view only; the makeup
     * parameters are not touched. Because export captures this view, the filter is part of the
     * saved picture.
     */
    public class FilterCallback implements FilterAdapter.OnFilterClickListener {
        @Override
        public void onFilterClick(FilterHelper.FilterType filterType, int position) {
            gpuImageView.setFilter(FilterHelper.createFilter(AB_tech_MakUpActivity.this, position));
        }
    }

    /**
     * Reacts only when the finger lifts, so a drag starts one job rather than one per step. The
     * smoothing bar reruns smoothing, which chains into makeup; the five makeup bars rerun makeup
     * only.
     */
    public class SeekBarListener implements BubbleSeekBar.OnProgressChangedListener {
        public BubbleSeekBar seekBar;

        public SeekBarListener(BubbleSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        @Override
        public void getProgressOnActionUp(int progress, float progressFloat) {
            if(seekBar == smoothSeekBar)
                applySmooth(false);
            else if(seekBar == lipstickSeekBar || seekBar == blushSeekBar
                    || seekBar == browSeekBar || seekBar == eyelashSeekBar
                    || seekBar == eyeShadowSeekBar)
                applyMakeup();
        }

        @Override
        public void onProgressChanged(int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnFinally(int progress, float progressFloat) {
        }
    }

    /**
     * Posted from onCreate so that it runs after onCreate returns. With facesDetected already
     * false, onBackPressed exits without the dialog.
     */
    public class BackPressedRunnable implements Runnable {
        @Override
        public void run() {
            onBackPressed();
        }
    }

    /**
     * Resizes the view to the original image's aspect ratio once it has been laid out.
     * */

    public final void fitViewToImage(final View view) {
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself first, so resizing the frame, which
                            // causes another layout pass, does not run it again.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // A picture that could not be decoded leaves nothing to fit; the editor is
                        // leaving.
                        if (originalBitmap == null) {
                            return;
                        }
                        // The frame's measured size becomes the bounds, and its layout params are
                        // replaced by the fitted size. For example, a 1080x1500 frame holding a
                        // 1000x500 picture is shrunk to 1080x540.
                        viewSize = new Point(view.getWidth(), view.getHeight());
                        Point fitSize = fitSize(new Point(originalBitmap.getWidth(), originalBitmap.getHeight()), viewSize);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = fitSize.x;
                        params.height = fitSize.y;
                        view.setLayoutParams(params);
                    }
                });
            }
        }
    }

    /**
     * Animates out the previous feature's panel and hides all five strength bars. It then shows
     * the new feature's bar only if an item is chosen for it, and animates in the new panel. A
     * null feature view leaves only the hiding steps.
     */
    public final void showFeature(View feature, MakeupFeature name) {
        if(selectedFeature != null) {
            if(selectedFeature == MakeupFeature.BEAUTYFI)
                PanelAnimator.getInstance().animateOut(smoothSeekBar, null);
            else if(selectedFeature == MakeupFeature.LIPSTICK)
                PanelAnimator.getInstance().animateOut(lipstickList, null);
            else if(selectedFeature == MakeupFeature.BLUSHES)
                PanelAnimator.getInstance().animateOut(blushList, null);
            else if(selectedFeature == MakeupFeature.BROWS)
                PanelAnimator.getInstance().animateOut(browList, null);
            else if(selectedFeature == MakeupFeature.EYElASH)
                PanelAnimator.getInstance().animateOut(eyelashList, null);
            else if(selectedFeature == MakeupFeature.IRIS)
                PanelAnimator.getInstance().animateOut(irisList, null);
            else if(selectedFeature == MakeupFeature.EYE_SHADOW)
                PanelAnimator.getInstance().animateOut(eyeShadowList, null);
            else if(selectedFeature == MakeupFeature.FILTERS)
                PanelAnimator.getInstance().animateOut(filtersList, null);
        }
        // Stored before the bar checks below, which test the new feature rather than the old one.
        selectedFeature = name;


        lipstickSeekBar.setVisibility(View.GONE);
        blushSeekBar.setVisibility(View.GONE);
        browSeekBar.setVisibility(View.GONE);
        eyelashSeekBar.setVisibility(View.GONE);
        eyeShadowSeekBar.setVisibility(View.GONE);

        if (selectedFeature == MakeupFeature.LIPSTICK) {
            if (makeupParams.lipstick != 0) {
                lipstickSeekBar.setVisibility(View.VISIBLE);
            }
        } else  if (selectedFeature == MakeupFeature.BLUSHES) {
            if (makeupParams.blush != 0) {
                blushSeekBar.setVisibility(View.VISIBLE);
            }
        } else if (selectedFeature == MakeupFeature.BROWS) {
            if (makeupParams.brow != 0) {
                browSeekBar.setVisibility(View.VISIBLE);
            }
        } else if (selectedFeature == MakeupFeature.EYElASH) {
            if (makeupParams.eyelash != 0) {
                eyelashSeekBar.setVisibility(View.VISIBLE);
            }
        } else if (selectedFeature == MakeupFeature.EYE_SHADOW) {
            // Eye shadow is held as a reference rather than a number, so null rather than 0 means
            // nothing is chosen.
            if (makeupParams.eyeShadow != null) {
                eyeShadowSeekBar.setVisibility(View.VISIBLE);
            }
        }

        if (feature != null) {
            // The panel is made visible before animateIn so the animation has something on screen
            // to move.
            if (feature.getVisibility() != View.VISIBLE) feature.setVisibility(View.VISIBLE);

            PanelAnimator.getInstance().animateIn(feature, null);
        }
    }

    /**
     * Declaration order matters: onTabSelected picks the constant whose ordinal equals the tab
     * position, and the no-eyes branch removes tabs at the ordinals of EYElASH and BROWS.
     */
    public enum MakeupFeature {
        BEAUTYFI,
        FILTERS,
        LIPSTICK,
        BLUSHES,
        IRIS,
        BROWS,
        EYElASH,
        EYE_SHADOW
    }

}
