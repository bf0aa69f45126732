/*
 * Runs the collage editor screen. Image paths arrive in the launching intent and are decoded with
 * Picasso into the areas of the puzzle view. The user can then change the layout, borders, aspect
 * ratio, background, per-piece filters, stickers and text before saving. A bottom tool strip opens
 * one panel at a time and sets currentMode; onBackPressed and the close buttons use it to undo the
 * panel's unsaved changes from snapshots taken on entry (the layout caches, backgroundOption and
 * originalPieces). Most tool, piece and tab actions share one counter that shows an interstitial
 * before the action once it reaches adThreshold, and slow work runs in AsyncTask subclasses that
 * block touches through setLoading.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.nordeno.photoeditor.features.puzzle.PuzzleLayout;
import app.nordeno.photoeditor.features.puzzle.PuzzleView;
import app.nordeno.photoeditor.features.sticker.adapter.RecyclerTabLayout;

import com.amnix.skinsmoothness.RemoveIconEvent;
import com.amnix.skinsmoothness.PermissionUtils;
import com.amnix.skinsmoothness.EditIconEvent;
import com.amnix.skinsmoothness.FlipIconEvent;
import com.squareup.picasso.Target;
import com.amnix.skinsmoothness.SaveUtils;
import androidx.constraintlayout.widget.ConstraintSet;
import com.amnix.skinsmoothness.LayoutTabAdCallback;
import com.amnix.skinsmoothness.ZoomIconEvent;
import com.amnix.skinsmoothness.RatioTabAdCallback;
import com.amnix.skinsmoothness.TextData;
import com.amnix.skinsmoothness.PuzzleLayoutParser;
import androidx.exifinterface.media.ExifInterface;
import com.amnix.skinsmoothness.ColorTabAdCallback;
import com.amnix.skinsmoothness.TextEditorDialog;
import com.amnix.skinsmoothness.AspectRatio;
import com.amnix.skinsmoothness.PuzzlePiece;
import com.amnix.skinsmoothness.RadianTabAdCallback;
import com.amnix.skinsmoothness.PuzzleAdapter;
import com.amnix.skinsmoothness.BlurTabAdCallback;
import com.amnix.skinsmoothness.BackgroundAdapter;
import com.amnix.skinsmoothness.BorderTabAdCallback;
import com.amnix.skinsmoothness.CropDialog;
import com.amnix.skinsmoothness.StickerAdapter;
import com.amnix.skinsmoothness.AspectRatioAdapter;
import com.amnix.skinsmoothness.StickerTabAdapter;
import com.amnix.skinsmoothness.PhotoPicker;
import com.amnix.skinsmoothness.FilterDialog;
import com.amnix.skinsmoothness.PuzzleUtils;
import com.amnix.skinsmoothness.FilterListener;
import com.amnix.skinsmoothness.ResourceUtils;
import com.amnix.skinsmoothness.FilterUtils;
import com.amnix.skinsmoothness.SystemUtil;
import com.amnix.skinsmoothness.FilterViewAdapter;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.BitmapStickerIcon;
import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.DrawableSticker;
import com.squareup.picasso.Picasso;
import com.amnix.skinsmoothness.EditingToolsAdapter;
import com.amnix.skinsmoothness.BaseActivity;
import com.amnix.skinsmoothness.Sticker;
import com.amnix.skinsmoothness.PieceToolsAdapter;
import com.amnix.skinsmoothness.StickerView;
import com.amnix.skinsmoothness.ToolType;
import com.amnix.skinsmoothness.TextSticker;
import com.squareup.picasso.RequestCreator;
import com.amnix.skinsmoothness.AlignHorizontallyIconEvent;
import com.amnix.skinsmoothness.StickerAssets;
import com.beauty.beautycamera.selfiecamera.camera.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The activity implements every adapter and dialog listener itself, so each picker, list and
 * dialog on the screen reports back into this one object, which holds all editing state and the
 * snapshots used to undo a panel.
 */
public class PuzzleViewActivity extends BaseActivity implements EditingToolsAdapter.OnItemSelected,
        AspectRatioAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener,
        BackgroundAdapter.BackgroundChangeListener, FilterListener, CropDialog.OnCropListener,
        FilterDialog.OnFilterListener, PieceToolsAdapter.OnPieceFuncItemSelected, PuzzleAdapter.OnItemClickListener {
    /**
     * Set at the end of onCreate, so it refers to the most recently created editor and stays null
     * until an onCreate has run to its end; getInstance returns it.
     */
    public static PuzzleViewActivity instance;
    /**
     * Assigned together with instance near the end of onCreate, so both static fields point at the
     * same activity.
     */
    public static PuzzleViewActivity currentInstance;
    /**
     * Radian the view had when the layout, border or ratio panel was opened or last kept;
     * onBackPressed writes it back to drop slider changes made since.
     */
    public float pieceRadianCache;
    /**
     * Ad interval read once in onCreate; after every interstitial shown by a gated action,
     * adThreshold is reset to this value, narrowed to int.
     */
    public long adThresholdValue;
    public Dialog loadingDialog;
    public ImageView addStickerButton;
    public LinearLayout changeBorderLayout;
    /**
     * Overlay shown and hidden by setLoading while background tasks run.
     */
    public RelativeLayout loadingView;
    public SeekBar radiusSeekBar;
    public TextView saveButton;
    public ConstraintLayout changeBackgroundLayout;
    public RecyclerView toolsRecycler;
    /**
     * Layout to restore on back from the layout, border or ratio panel. It starts as the first
     * layout PuzzleUtils offers for the image count, and its area count also limits how many
     * images loadPuzzlePieces decodes.
     */
    public PuzzleLayout puzzleLayout;
    public PuzzleView puzzleView;
    public TextEditorDialog.TextEditorListener textEditorListener;
    public TextEditorDialog textEditor;
    /**
     * Aspect ratio snapshot for the same restore path; it starts at 1:1 to match the square size
     * given to the puzzle view in onCreate.
     */
    public AspectRatio aspectRatio;
    /**
     * Background snapshot taken when the background panel opens and when it is kept, and restored
     * by onBackPressed. isColor selects the color in value; otherwise isBlur selects blurred mode
     * 2 over resource mode 1.
     */
    public BackgroundAdapter.BackgroundItem backgroundOption;
    public AdConsentChecker adConsentChecker;
    /**
     * Which panel is open. onBackPressed switches on it, so each panel sets it on entry and the
     * close or keep paths put it back to NONE. It is null until onCreate sets NONE.
     */
    public ToolType currentMode;
    public float piecePaddingCache;
    public LinearLayout stickerListLayout;
    public SeekBar borderSeekBar;
    public TextView blurTab;
    public ConstraintLayout changeLayoutLayout;
    public RecyclerView puzzleListRecycler;
    /**
     * Count of gated actions allowed before the next interstitial; every gated action compares
     * adCounter with it.
     */
    public int adThreshold;
    public SeekBar stickerAlphaSeekBar;
    /**
     * Display width in pixels. It is the decode size bound for puzzle images and the width passed
     * to each sticker page adapter.
     */
    public int screenWidth = 0;
    public TextView colorTab;
    public ConstraintLayout filterLayout;
    public RecyclerView filterRecycler;
    public RecyclerView radioRecycler;
    /**
     * Image file paths from the KEY_DATA_RESULT intent extra. onCreate calls size() on it to
     * choose the starting layout and the layout list, so the extra has to be present.
     */
    public List<String> imagePaths;
    public TextView radianTab;
    public ConstraintLayout puzzleContainer;
    public RecyclerView backgroundRecycler;
    public TextView borderTab;
    public ConstraintLayout saveControl;
    /**
     * Filtered thumbnails of the first piece, refilled on a background thread by
     * FilterThumbnailTask and then handed to FilterViewAdapter.
     */
    public List<Bitmap> filterThumbs = new ArrayList<>();
    public RecyclerView colorRecycler;
    public TextView layoutTab;
    public ConstraintLayout stickerLayout;
    public RecyclerView radianRecycler;
    public TextView ratioTab;
    public ConstraintLayout textControl;
    public ConstraintLayout puzzleWrapper;
    public RecyclerView pieceControlRecycler;
    /**
     * Piece drawables, in piece order, as they were before any collage-wide filter; an empty list
     * means no snapshot is held. ApplyFilterTask filters from these, and back in FILTER mode puts
     * them back by index.
     */
    public List<Drawable> originalPieces = new ArrayList<>();
    /**
     * Gated actions taken since the last interstitial; each ad path resets it to 0 after the ad
     * closes or fails to show.
     */
    public int adCounter = 0;
    /**
     * Main bottom tool strip; its choices arrive in onToolSelected.
     */
    public EditingToolsAdapter toolsAdapter = new EditingToolsAdapter(this, true);
    /**
     * Image loader registered with the CGE native filter library in onCreate. It decodes the
     * requested name from the app's assets and returns null when the asset cannot be opened.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            // try-with-resources closes the asset stream whether decoding succeeds or throws.
            try (InputStream asset = getAssets().open(name)) {
                return BitmapFactory.decodeStream(asset);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Recycles each bitmap the library reports as loaded, freeing its pixel memory without
            // waiting for garbage collection.
            bmp.recycle();
        }
    };

    /**
     * Returns the static instance field, so callers get null before the first onCreate has
     * finished.
     */
    public static PuzzleViewActivity getInstance() {
        return instance;
    }
    /**
     * Shared by the radius and padding seek bars. The bar's id picks which puzzle property the
     * progress sets, and the view is redrawn after each change so the new radian or padding shows
     * while dragging.
     */
    public SeekBar.OnSeekBarChangeListener borderSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border_radius:
                    puzzleView.setPieceRadian(progress);
                    break;
                case R.id.sk_border:
                    puzzleView.setPiecePadding(progress);
                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Keeps the sticker opacity bar in step with the active sticker: it appears with that
     * sticker's alpha when a sticker is added or touched, and hides when a sticker is deleted or a
     * touch lands outside all stickers.
     */
    public StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerDeleted(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onAddSticker(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
            stickerAlphaSeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
        }

        @Override
        public void onStickerTouchOutside() {
            stickerAlphaSeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
            stickerAlphaSeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // Only text stickers react to a double tap; any other sticker kind ignores it.
            if (sticker instanceof TextSticker) {
                // Hides the sticker and clears the handling sticker while the editor is open, so
                // the old text is neither drawn nor dragged under the dialog; onDone and onCancel
                // below decide what becomes of it.
                sticker.setShow(false);
                puzzleView.setHandlingSticker(null);
                textEditor = TextEditorDialog.show(PuzzleViewActivity.this, ((TextSticker) sticker).getTextData());
                textEditorListener = new TextEditorDialog.TextEditorListener() {
                    @Override
                    public void onDone(TextData textData) {
                        // Done replaces rather than edits: the sticker last handled, the one
                        // double-tapped, is removed and a new TextSticker is built from the edited
                        // data.
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        puzzleView.addSticker(new TextSticker(PuzzleViewActivity.this, textData));
                    }

                    @Override
                    public void onCancel() {
                        // Cancel brings the hidden sticker back unchanged.
                        puzzleView.restoreLastHandlingSticker();
                    }
                };
                textEditor.setOnTextEditorListener(textEditorListener);
            }
        }

        @Override
        public void onTouchDown(float offsetX, float offsetY) {
        }

        @Override
        public void onTouchDrag(float offsetX, float offsetY) {
        }

        @Override
        public void onTouchUp(float distanceX, float distanceY) {
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
        }
    };

    /**
     * Per-piece tool strip shown while a piece is selected; its choices arrive in
     * onPieceFuncSelected.
     */
    public PieceToolsAdapter pieceControlAdapter = new PieceToolsAdapter(this);
    /**
     * Strong references to Picasso targets still loading. Picasso holds a Target only weakly, so
     * an unreferenced one could be collected before its bitmap arrives; each target removes itself
     * here once delivered.
     */
    public List<Target> pendingTargets = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adConsentChecker = new AdConsentChecker(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.puzzle_layout);
        // Below Android O the soft keyboard is told not to resize or pan the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // The interval becomes both the first threshold and the reset value kept in
        // adThresholdValue.
        adThreshold = (int) (adThresholdValue = adConsentChecker.getAdInterval());
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.ad_loader);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adConsentChecker = new AdConsentChecker(this);
        // Read before loadPuzzlePieces and the sticker pager need it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Shows a small native ad in llNativeSmall when native ads are enabled, otherwise a banner
        // in adView1.
        if(new AdConsentChecker(this).isNativeAdEnabled()){
            AdManager.getInstance().showNativeSmall(this, findViewById(R.id.llNativeSmall), false);
        }else{
            AdManager.getInstance().showBanner(this,findViewById(R.id.adView1));
        }
        ResourceUtils.init(getApplicationContext());
        // The in-layout exit button asks before leaving instead of closing straight away.
        findViewById(R.id.exitEditMode).setOnClickListener(view -> showExitDialog());
        loadingView = findViewById(R.id.loadingView);
        puzzleView = findViewById(R.id.puzzle_view);
        puzzleWrapper = findViewById(R.id.wrapPuzzleView);
        filterLayout = findViewById(R.id.filterLayout);
        filterRecycler = findViewById(R.id.rvFilterView);
        toolsRecycler = findViewById(R.id.rvConstraintTools);
        toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsRecycler.setAdapter(toolsAdapter);
        pieceControlRecycler = findViewById(R.id.rvPieceControl);
        pieceControlRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pieceControlRecycler.setAdapter(pieceControlAdapter);
        borderSeekBar = findViewById(R.id.sk_border);
        borderSeekBar.setOnSeekBarChangeListener(borderSeekListener);
        radiusSeekBar = findViewById(R.id.sk_border_radius);
        radiusSeekBar.setOnSeekBarChangeListener(borderSeekListener);
        // The image count drives both the starting layout, the first entry of the list PuzzleUtils
        // returns, and the layout list filled below.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        puzzleLayout = PuzzleUtils.getPuzzleLayouts(imagePaths.size()).get(0);
        puzzleView.setPuzzleLayout(puzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        // Starting look: no grid lines, line size 4, padding 6 and radian 15. These are the values
        // first cached when a layout tool opens.
        puzzleView.setLineSize(4);
        puzzleView.setPiecePadding(6);
        puzzleView.setPieceRadian(15);
        puzzleView.setLineColor(ContextCompat.getColor(this, R.color.white));
        puzzleView.setSelectedLineColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setHandleBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setAnimateDuration(300);
        // Selecting a piece swaps the main strip for the piece strip, hides the save bar, lifts
        // the piece strip 10 dp from the bottom and enters PIECE mode so back knows how to leave
        // it.
        puzzleView.setOnPieceSelectedListener((piece, position) -> {
            slideDown(toolsRecycler);
            slideUp(pieceControlRecycler);
            hideSaveControl();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
            layoutParams.bottomMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
            pieceControlRecycler.setLayoutParams(layoutParams);
            currentMode = ToolType.PIECE;
        });
        // Unselecting reverses each step of the selection listener, clearing the margin and
        // returning to NONE.
        puzzleView.setOnPieceUnSelectedListener(() -> {
            slideDown(pieceControlRecycler);
            slideUp(toolsRecycler);
            showSaveControl();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
            layoutParams.bottomMargin = 0;
            pieceControlRecycler.setLayoutParams(layoutParams);
            currentMode = ToolType.NONE;
        });
        // Save bar toggled by showSaveControl and hideSaveControl as panels open and close.
        saveControl = findViewById(R.id.saveControl);
        // Posted so the images start loading only after onCreate returns and the view is attached,
        // with the layout set above already in place.
        puzzleView.post(() -> loadPuzzlePieces());
        // Every close and keep button, and the six tab labels, share clickListener, which tells
        // them apart by view id.
        findViewById(R.id.imgCloseLayout).setOnClickListener(clickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(clickListener);
        findViewById(R.id.imgCloseSticker).setOnClickListener(clickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(clickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(clickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener(clickListener);
        findViewById(R.id.imgCloseText).setOnClickListener(clickListener);
        findViewById(R.id.imgSaveText).setOnClickListener(clickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(clickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(clickListener);
        changeLayoutLayout = findViewById(R.id.changeLayoutLayout);
        changeBorderLayout = findViewById(R.id.change_border);
        layoutTab = findViewById(R.id.tv_change_layout);
        layoutTab.setOnClickListener(clickListener);
        borderTab = findViewById(R.id.tv_change_border);
        borderTab.setOnClickListener(clickListener);
        ratioTab = findViewById(R.id.tv_change_ratio);
        ratioTab.setOnClickListener(clickListener);
        colorTab = findViewById(R.id.tv_color);
        colorTab.setOnClickListener(clickListener);
        radianTab = findViewById(R.id.tv_radian);
        radianTab.setOnClickListener(clickListener);
        blurTab = findViewById(R.id.tv_blur);
        blurTab.setOnClickListener(clickListener);
        PuzzleAdapter puzzleListAdapter = new PuzzleAdapter();
        puzzleListRecycler = findViewById(R.id.puzzleList);
        puzzleListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        puzzleListRecycler.setAdapter(puzzleListAdapter);
        // The layout list holds every layout PuzzleUtils offers for this image count, with null as
        // the second argument; taps arrive in onItemClick.
        puzzleListAdapter.refreshData(PuzzleUtils.getPuzzleLayouts(imagePaths.size()), null);
        puzzleListAdapter.setOnItemClickListener(this);
        // Ratio choices arrive in onNewAspectRatioSelected.
        AspectRatioAdapter radioAdapter = new AspectRatioAdapter(true);
        radioAdapter.setListener(this);
        radioRecycler = findViewById(R.id.radioLayout);
        radioRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        radioRecycler.setAdapter(radioAdapter);
        textControl = findViewById(R.id.textControl);
        stickerListLayout = findViewById(R.id.wrapStickerList);
        ViewPager pager = findViewById(R.id.sticker_viewpaper);
        stickerLayout = findViewById(R.id.stickerLayout);
        stickerAlphaSeekBar = findViewById(R.id.stickerAlpha);
        // Hidden until a sticker is added or touched.
        stickerAlphaSeekBar.setVisibility(View.GONE);
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the alpha of whichever sticker is current; when there is none the move does
                // nothing.
                Sticker sticker = puzzleView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saveButton = findViewById(R.id.save);
        // Without the permission nothing is saved here; onPermissionResult runs the same save
        // steps when it reports success.
        saveButton.setOnClickListener(view -> {
            if (PermissionUtils.isPermissionGranted(this)) {
                // Captures the collage with 1920 passed as the size argument and the stickers as a
                // separate bitmap; SaveImageTask merges the two off the main thread.
                Bitmap bmpThumbnail = SaveUtils.createBitmap(puzzleView, 1920);
                Bitmap bmpOverlay = puzzleView.createStickerBitmap();
                new SaveImageTask().execute(bmpThumbnail, bmpOverlay);
            }
        });
        addStickerButton = findViewById(R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        // The add button reopens the sticker list and hides itself; addSticker does the reverse
        // after a pick.
        addStickerButton.setOnClickListener(v -> {
            addStickerButton.setVisibility(View.GONE);
            slideUp(stickerListLayout);
        });
        // Controls drawn around the active sticker; each icon's event decides what tapping or
        // dragging that icon does.
        BitmapStickerIcon removeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.sticker_ic_close_white_18dp), 0, "REMOVE");
        removeIcon.setIconEvent(new RemoveIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.ic_sticker_ic_scale_black_18dp), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.ic_sticker_ic_flip_black_18dp), 1, "FLIP");
        flipIcon.setIconEvent(new FlipIconEvent());
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.ic_rotate_black_18dp), 3, "ROTATE");
        rotateIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.ic_edit_black_18dp), 1, "EDIT");
        editIcon.setIconEvent(new EditIconEvent());
        BitmapStickerIcon alignIcon = new BitmapStickerIcon(ContextCompat.getDrawable(PuzzleViewActivity.this, R.drawable.ic_center_black_18dp), 2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyIconEvent());
        puzzleView.setIcons(Arrays.asList(removeIcon, zoomIcon, flipIcon, editIcon, rotateIcon, alignIcon));
        puzzleView.setConstrained(true);
        puzzleView.setOnStickerOperationListener(stickerListener);
        // Thirteen sticker pages, one per StickerAssets list. Each page is built when the pager
        // asks for it, as a four-column grid, and removed when the pager drops it.
        pager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so equality is
                // the match test.
                return view.equals(object);
            }

            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Has to match the number of cases in instantiateItem; a higher count would give
                // pages whose grid has no adapter.
                return 13;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and added to the container by hand below, since
                // PagerAdapter leaves adding page views to the adapter.
                View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.sticker_items, null, false);
                RecyclerView rv = layout.findViewById(R.id.rv);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                switch (position) {
                    case 0:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.firstPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 1:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.secondPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 2:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.thirdPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 3:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.fourthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 4:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.fifthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 5:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.sixthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 6:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.seventhPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 7:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.eighthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 8:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.ninthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 9:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.tenthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 10:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.eleventhPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 11:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.twelfthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                    case 12:
                        rv.setAdapter(new StickerAdapter(getApplicationContext(), StickerAssets.thirteenthPageStickers(), screenWidth, PuzzleViewActivity.this));
                        break;
                }
                container.addView(layout);
                return layout;
            }
        });
        // Tab strip bound to the same pager, so tapping a tab turns the page and swiping moves the
        // tab highlight.
        RecyclerTabLayout recyclerTabLayout = findViewById(R.id.recycler_tab_layout);
        recyclerTabLayout.setUpWithAdapter(new StickerTabAdapter(pager, getApplicationContext()));
        recyclerTabLayout.setPositionThreshold(0.5f);
        recyclerTabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_grey_more));
        changeBackgroundLayout = findViewById(R.id.changeBackgroundLayout);
        puzzleContainer = findViewById(R.id.puzzle_layout);
        // Panels start transparent because they cannot be slid away yet: their heights are zero
        // until the first layout. The posted slideDown calls run after that layout gives them a
        // height, and a second later the panels become opaque, by then sitting below their resting
        // place.
        changeLayoutLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        textControl.setAlpha(0);
        filterLayout.setAlpha(0);
        changeBackgroundLayout.setAlpha(0);
        pieceControlRecycler.setAlpha(0);
        puzzleContainer.post(() -> {
            slideDown(changeLayoutLayout);
            slideDown(stickerLayout);
            slideDown(textControl);
            slideDown(changeBackgroundLayout);
            slideDown(filterLayout);
            slideDown(pieceControlRecycler);
        });
        new Handler().postDelayed(() -> {
            changeLayoutLayout.setAlpha(1);
            stickerLayout.setAlpha(1);
            textControl.setAlpha(1);
            filterLayout.setAlpha(1);
            changeBackgroundLayout.setAlpha(1);
            pieceControlRecycler.setAlpha(1);
        }, 1000);
        ResourceUtils.load(getApplicationContext(), 0);
        // Starts with touches enabled and the loading overlay hidden.
        setLoading(false);
        // Initial background snapshot: plain white color.
        backgroundOption = new BackgroundAdapter.BackgroundItem(Color.parseColor("#ffffff"), "", true);
        colorRecycler = findViewById(R.id.colorList);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setHasFixedSize(true);
        // The color and radian lists both use BackgroundAdapter, the radian one through the
        // constructor with the extra true argument; the blur list gets its adapter later from
        // showBlurPanel, built from the pieces.
        colorRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this));
        radianRecycler = findViewById(R.id.radianList);
        radianRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        radianRecycler.setHasFixedSize(true);
        radianRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this, true));
        backgroundRecycler = findViewById(R.id.backgroundList);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setHasFixedSize(true);
        // Sizes the puzzle view as a square as wide as the display, matching the 1:1 ratio set
        // just after.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        layoutParams.width = layoutParams.height = point.x;
        puzzleView.setLayoutParams(layoutParams);
        aspectRatio = new AspectRatio(1, 1);
        puzzleView.setAspectRatio(new AspectRatio(1, 1));
        currentInstance = this;
        currentMode = ToolType.NONE;
        // Registers loadImageCallback with the native filter library, with null as its argument
        // object.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        instance = this;
    }

    @Override
    public void onPermissionResult(boolean success, String message) {
        if (success) {
            Bitmap bmpThumbnail = SaveUtils.createBitmap(puzzleView, 1920);
            Bitmap bmpOverlay = puzzleView.createStickerBitmap();
            new SaveImageTask().execute(bmpThumbnail, bmpOverlay);
        }
    }

    /**
     * Asks before leaving. Confirming shows an interstitial and then leaves through the base back
     * handling whether the ad closes or fails to show, skipping this class's own onBackPressed.
     */
    public void showExitDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TextView okBtn = dialog.findViewById(R.id.ok_button);
        TextView cancelBtn = dialog.findViewById(R.id.cancle_button);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AdManager.getInstance().showInterstitial(PuzzleViewActivity.this, new AdCallback(){
                    @Override
                    public void onAdClosed(){
                        dialog.dismiss();
                        // super.onBackPressed is used so the mode switch in this class's
                        // onBackPressed does not run again.
                        PuzzleViewActivity.super.onBackPressed();
                    }
                    @Override
                    public void onAdFailed(){
                        dialog.dismiss();
                        PuzzleViewActivity.super.onBackPressed();
                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Fits a ratio into the wrapper's current height and the display width point.x, treating
     * getRatio as width over height. Wider ratios start from full height and shrink when too wide;
     * others start from full width and shrink when too tall. Example with height 1000 and width
     * 1080: 16:9 gives 1777 wide, too wide, so 1080 x 607; 3:4 gives 1440 high, too tall, so 750 x
     * 1000; 1:1 gives 1080 high, too tall, so 1000 x 1000.
     */
    public final int[] computeSize(AspectRatio aspectRatio, Point point) {
        int availableWidth;
        int availableHeight;

        int viewWidth;
        int viewHeight;

        // The wrapper has to be laid out: with height 0 both branches produce 0 x 0.
        availableHeight = puzzleWrapper.getHeight();

        if (aspectRatio.getWidth() > aspectRatio.getHeight()) {
            viewHeight = availableHeight;

            viewWidth = (int) (viewHeight * aspectRatio.getRatio());
            availableWidth = point.x;

            if (viewWidth >= availableWidth) {
                viewHeight = (int) (availableWidth / aspectRatio.getRatio());
                viewWidth = availableWidth;
            }
        } else {
            viewHeight = (int) (point.x / aspectRatio.getRatio());
            if (viewHeight > availableHeight) {
                viewHeight = availableHeight;
                viewWidth = (int) (viewHeight * aspectRatio.getRatio());
            } else {
                viewWidth = point.x;
            }
        }
        return new int[]{viewWidth, viewHeight};
    }

    /**
     * Decodes at most as many images as the layout has areas, each through its own Picasso target,
     * and hands them to the view only when the last of the batch arrives, so the pieces are added
     * in one go.
     */
    public void loadPuzzlePieces() {
        List<Bitmap> bitmaps = new ArrayList<>();
        int thresh;
        // thresh is the smaller of image count and area count: five images into a four-area layout
        // loads only the first four paths.
        if (imagePaths.size() > puzzleLayout.getAreaCount()) {
            thresh = puzzleLayout.getAreaCount();
        } else {
            thresh = imagePaths.size();
        }
        for (int i = 0; i < thresh; i++) {
            // Copied into a final local so the anonymous target can read it.
            final int threshold = thresh;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso already fits each image inside a screenWidth square; this scale only
                    // applies if a side still exceeds screenWidth. Example: 2160 x 1080 with
                    // screenWidth 1080 gives max 2 and a 1080 x 540 copy.
                    float widthScl = (float) bitmap.getWidth();
                    float heightScl = (float) bitmap.getHeight();
                    float max = Math.max(widthScl / screenWidth, heightScl / screenWidth);
                    if (max > 1) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (widthScl / max), (int) (heightScl / max), false);
                    }
                    // Bitmaps are kept in arrival order, which can differ from path order because
                    // each load finishes on its own.
                    bitmaps.add(bitmap);
                    // True only on the callback that brings the count up to threshold, so the
                    // pieces are added once.
                    if (bitmaps.size() == threshold) {
                        if (imagePaths.size() < puzzleLayout.getAreaCount()) {
                            // fewer images than areas: repeat the loaded images
                            for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                                // Example: two images and four areas fill the areas with bitmaps
                                // 0, 1, 0, 1.
                                puzzleView.addPiece(bitmaps.get(i % bitmaps.size()));
                            }
                        } else {
                            puzzleView.addPieces(bitmaps);
                        }
                    }
                    // Drops the strong reference now that Picasso has delivered this target's
                    // bitmap.
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapFailed(Exception exception, Drawable drawable) {

                }
            };
            // Each path becomes a file URI. resize with centerInside keeps the image inside a
            // screenWidth square, and RGB_565 stores two bytes per pixel instead of ARGB_8888's
            // four, with no alpha channel.
            RequestCreator requestCreator = Picasso.get().load("file:///" + imagePaths.get(i));
            requestCreator.resize(screenWidth, screenWidth);
            requestCreator.centerInside();
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(target);
            pendingTargets.add(target);
        }
    }

    /**
     * Loads the given file off the main thread; LoadImageTask then puts it into the selected
     * piece.
     */
    public void replaceCurrentPiece(String path) {
        new LoadImageTask().execute(path);
    }

    /**
     * Builds the blur choices from the pieces' drawables as they are now, so they follow any
     * filter or replacement, and makes the blur list the only visible one of the three background
     * tabs.
     */
    public void showBlurPanel() {
        List<Drawable> drawables = new ArrayList<>();
        for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
            drawables.add(piece.getDrawable());
        }
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this, drawables);
        // No item has index -1, so no choice starts highlighted.
        backgroundAdapter.setSelectedIndex(-1);
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundRecycler.setVisibility(View.VISIBLE);
        blurTab.setBackgroundResource(R.drawable.border_bottom);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        radianRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        colorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    public void onPieceFuncSelected(ToolType currentMode) {
        switch (currentMode) {
            case FILTER:
                // FILTER makes filter previews of the selected piece in ExtractPieceTask, which
                // then opens FilterDialog.
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            new ExtractPieceTask().execute();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            new ExtractPieceTask().execute();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    new ExtractPieceTask().execute();
                    adCounter++;
                }
                break;
            // REPLACE opens the photo picker for one still picture, with camera and GIFs off and
            // preview on, hosted by this activity.
            case REPLACE:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            PhotoPicker.Builder builder = PhotoPicker.builder();
                            builder.setPhotoCount(1);
                            builder.setShowCamera(false);
                            builder.setShowGif(false);
                            builder.setPreviewEnabled(true);
                            builder.start(PuzzleViewActivity.this);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            PhotoPicker.Builder builder = PhotoPicker.builder();
                            builder.setPhotoCount(1);
                            builder.setShowCamera(false);
                            builder.setShowGif(false);
                            builder.setPreviewEnabled(true);
                            builder.start(PuzzleViewActivity.this);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    PhotoPicker.Builder builder = PhotoPicker.builder();
                    builder.setPhotoCount(1);
                    builder.setShowCamera(false);
                    builder.setShowGif(false);
                    builder.setPreviewEnabled(true);
                    builder.start(this);
                    adCounter++;
                }
                break;
            // Both flips and the 90 degree rotation act on the view's selected piece.
            case H_FLIP:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleView.flipHorizontally();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleView.flipHorizontally();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    puzzleView.flipHorizontally();
                    adCounter++;
                }
                break;
            case V_FLIP:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleView.flipVertically();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleView.flipVertically();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    puzzleView.flipVertically();
                    adCounter++;
                }
                break;
            case ROTATE:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleView.rotate(90);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleView.rotate(90);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    puzzleView.rotate(90);
                    adCounter++;
                }
                break;
            // The selected piece's drawable is cast to BitmapDrawable, so cropping needs a
            // selected piece that holds a bitmap; the cropped result returns in onCropFinished.
            case CROP:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            CropDialog.show(PuzzleViewActivity.this, PuzzleViewActivity.this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            CropDialog.show(PuzzleViewActivity.this, PuzzleViewActivity.this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    CropDialog.show(PuzzleViewActivity.this, PuzzleViewActivity.this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                    adCounter++;
                }
                break;
        }
    }

    /**
     * Shows the color list scrolled to its start with no highlight, and hides the radian and blur
     * lists with their tab styles reset.
     */
    public void showColorPanel() {
        colorRecycler.setVisibility(View.VISIBLE);
        colorTab.setBackgroundResource(R.drawable.border_bottom);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        colorRecycler.scrollToPosition(0);
        ((BackgroundAdapter) colorRecycler.getAdapter()).setSelectedIndex(-1);
        // Rebinds the rows so the cleared selection is drawn.
        colorRecycler.getAdapter().notifyDataSetChanged();
        radianRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        backgroundRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    public void onFilterSelected(String text) {
        new ApplyFilterTask().execute(text);
    }

    /**
     * Same pattern as showColorPanel for the radian list, hiding the color and blur lists.
     */
    public void showRadianPanel() {
        radianRecycler.setVisibility(View.VISIBLE);
        radianTab.setBackgroundResource(R.drawable.border_bottom);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        radianRecycler.scrollToPosition(0);
        ((BackgroundAdapter) radianRecycler.getAdapter()).setSelectedIndex(-1);
        radianRecycler.getAdapter().notifyDataSetChanged();
        colorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        backgroundRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    public void onCropFinished(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
        originalPieces.clear();
    }

    /**
     * Besides switching tabs, it loads both sliders from the view, truncating the float values to
     * int; when the progress differs, setProgress calls borderSeekListener, which writes the
     * truncated value back to the view.
     */
    public void showBorderPanel() {
        changeBorderLayout.setVisibility(View.VISIBLE);
        borderTab.setBackgroundResource(R.drawable.border_bottom);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        puzzleListRecycler.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        radioRecycler.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        radiusSeekBar.setProgress((int) puzzleView.getPieceRadian());
        borderSeekBar.setProgress((int) puzzleView.getPiecePadding());
    }

    @Override
    public void onItemClick(PuzzleLayout puzzleLayout, int position) {
        PuzzleLayout layout = PuzzleLayoutParser.parse(puzzleLayout.getInfo());
        puzzleLayout.setRadian(puzzleView.getPieceRadian());
        puzzleLayout.setPadding(puzzleView.getPiecePadding());
        puzzleView.updateLayout(layout);
    }

    /**
     * One of three tabs in the layout panel: shows the layout list and hides the border controls
     * and ratio list, resetting their tab styles.
     */
    public void showLayoutPanel() {
        puzzleListRecycler.setVisibility(View.VISIBLE);
        layoutTab.setBackgroundResource(R.drawable.border_bottom);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        changeBorderLayout.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        radioRecycler.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Ratio tab of the same panel, hiding the layout list and border controls.
     */
    public void showRatioPanel() {
        radioRecycler.setVisibility(View.VISIBLE);
        ratioTab.setTextColor(ContextCompat.getColor(this, R.color.themecolor));
        ratioTab.setBackgroundResource(R.drawable.border_bottom);
        puzzleListRecycler.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(ContextCompat.getColor(this, R.color.black));
        changeBorderLayout.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Offered by back in NONE mode. Discard leaves through the base back handling; Cancel only
     * closes the dialog.
     */
    public final void confirmDiscard() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_discard_title)
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PuzzleViewActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio ratio) {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int[] size = computeSize(ratio, point);
        puzzleView.setLayoutParams(new ConstraintLayout.LayoutParams(size[0], size[1]));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleWrapper);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.TOP, puzzleWrapper.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.LEFT, puzzleWrapper.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.BOTTOM, puzzleWrapper.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.RIGHT, puzzleWrapper.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleWrapper);
        puzzleView.setAspectRatio(ratio);
    }

    /**
     * Pins the wrapper's bottom to the top of the main tool strip, used when a panel closes;
     * constrainBelow does the same against an open panel.
     */
    public void setConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleContainer);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.LEFT, puzzleContainer.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.BOTTOM, toolsRecycler.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.RIGHT, puzzleContainer.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleContainer);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while loading, so nothing can
     * change mid-task. Each task here clears it in onPostExecute, so a task that never reaches
     * onPostExecute would leave the screen untouchable.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackgroundSelected(BackgroundAdapter.BackgroundItem op) {
        if (op.isColor) {
            puzzleView.setBackgroundColor(op.value);
            puzzleView.setBackgroundResourceMode(0);
        } else {
            if (op.drawable != null) {
                // The mode is set at once, but the blurred background only appears in
                // onPostExecute.
                puzzleView.setBackgroundResourceMode(2);
                new AsyncTask<Void, Bitmap, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        // The item's drawable has to be a BitmapDrawable for this cast.
                        return FilterUtils.blurBitmap(((BitmapDrawable) op.drawable).getBitmap(), 5);
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        setLoading(false);
                        puzzleView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }

                    @Override
                    public void onPreExecute() {
                        setLoading(true);
                    }
                }.execute();
            } else {
                puzzleView.setBackgroundResource(op.value);
                puzzleView.setBackgroundResourceMode(1);
            }
        }
    }


    /**
     * Pins the wrapper's bottom to the top of the given panel, so the collage sits above an open
     * panel rather than under it.
     */
    public final void constrainBelow(View top) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleContainer);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.LEFT, puzzleContainer.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.BOTTOM, top.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleWrapper.getId(), ConstraintSet.RIGHT, puzzleContainer.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleContainer);
    }

    public void showSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    public void hideSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    @Override
    public void addSticker(Bitmap bitmap) {
        puzzleView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerListLayout);
        addStickerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToolSelected(ToolType item) {
        // currentMode is set at once, even when the panel itself only opens after an interstitial.
        currentMode = item;
        switch (item) {
            case LAYOUT:
            case BORDER:
            case RATIO:
                // LAYOUT, BORDER and RATIO share one panel with three tabs. On entry the current
                // layout, ratio, radian and padding are cached for back to restore, the list
                // selections are cleared, the matching tab is shown and piece touch is turned off
                // while the panel is open.
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleLayout = puzzleView.getPuzzleLayout();
                            aspectRatio = puzzleView.getAspectRatio();
                            pieceRadianCache = puzzleView.getPieceRadian();
                            piecePaddingCache = puzzleView.getPiecePadding();
                            puzzleListRecycler.scrollToPosition(0);
                            ((PuzzleAdapter) puzzleListRecycler.getAdapter()).setSelectedIndex(-1);
                            puzzleListRecycler.getAdapter().notifyDataSetChanged();
                            radioRecycler.scrollToPosition(0);
                            ((AspectRatioAdapter) radioRecycler.getAdapter()).setSelectedIndex(-1);
                            radioRecycler.getAdapter().notifyDataSetChanged();
                            if (item == ToolType.LAYOUT) {
                                showLayoutPanel();
                            } else if (item == ToolType.BORDER) {
                                showBorderPanel();
                            } else if (item == ToolType.RATIO) {
                                showRatioPanel();
                            }
                            hideSaveControl();
                            slideUp(changeLayoutLayout);
                            slideDown(toolsRecycler);
                            // The collage is pinned above the open panel so the panel does not
                            // cover it.
                            constrainBelow(changeLayoutLayout);
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleLayout = puzzleView.getPuzzleLayout();
                            aspectRatio = puzzleView.getAspectRatio();
                            pieceRadianCache = puzzleView.getPieceRadian();
                            piecePaddingCache = puzzleView.getPiecePadding();
                            puzzleListRecycler.scrollToPosition(0);
                            ((PuzzleAdapter) puzzleListRecycler.getAdapter()).setSelectedIndex(-1);
                            puzzleListRecycler.getAdapter().notifyDataSetChanged();
                            radioRecycler.scrollToPosition(0);
                            ((AspectRatioAdapter) radioRecycler.getAdapter()).setSelectedIndex(-1);
                            radioRecycler.getAdapter().notifyDataSetChanged();
                            if (item == ToolType.LAYOUT) {
                                showLayoutPanel();
                            } else if (item == ToolType.BORDER) {
                                showBorderPanel();
                            } else if (item == ToolType.RATIO) {
                                showRatioPanel();
                            }
                            hideSaveControl();
                            slideUp(changeLayoutLayout);
                            slideDown(toolsRecycler);
                            constrainBelow(changeLayoutLayout);
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    puzzleLayout = puzzleView.getPuzzleLayout();
                    aspectRatio = puzzleView.getAspectRatio();
                    pieceRadianCache = puzzleView.getPieceRadian();
                    piecePaddingCache = puzzleView.getPiecePadding();
                    puzzleListRecycler.scrollToPosition(0);
                    ((PuzzleAdapter) puzzleListRecycler.getAdapter()).setSelectedIndex(-1);
                    puzzleListRecycler.getAdapter().notifyDataSetChanged();
                    radioRecycler.scrollToPosition(0);
                    ((AspectRatioAdapter) radioRecycler.getAdapter()).setSelectedIndex(-1);
                    radioRecycler.getAdapter().notifyDataSetChanged();
                    if (item == ToolType.LAYOUT) {
                        showLayoutPanel();
                    } else if (item == ToolType.BORDER) {
                        showBorderPanel();
                    } else if (item == ToolType.RATIO) {
                        showRatioPanel();
                    }
                    hideSaveControl();
                    slideUp(changeLayoutLayout);
                    slideDown(toolsRecycler);
                    constrainBelow(changeLayoutLayout);
                    puzzleView.setPieceEditable(false);
                    puzzleView.setTouchEnable(false);
                    adCounter++;
                }
                break;
            case FILTER:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            // The piece drawables are captured on the first filter entry, and again
                            // after a filter is kept or a piece's picture changes. Each filter is
                            // applied to these originals, so filters never stack, and back restores
                            // them.
                            if (originalPieces.isEmpty()) {
                                for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
                                    originalPieces.add(piece.getDrawable());
                                }
                            }
                            // When it finishes, FilterThumbnailTask repeats the panel slides and
                            // also turns off piece touch.
                            new FilterThumbnailTask().execute();
                            slideDown(toolsRecycler);
                            slideUp(filterLayout);
                            hideSaveControl();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            if (originalPieces.isEmpty()) {
                                for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
                                    originalPieces.add(piece.getDrawable());
                                }
                            }
                            new FilterThumbnailTask().execute();
                            slideDown(toolsRecycler);
                            slideUp(filterLayout);
                            hideSaveControl();
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    adCounter++;
                    if (originalPieces.isEmpty()) {
                        for (PuzzlePiece piece : puzzleView.getPuzzlePieces()) {
                            originalPieces.add(piece.getDrawable());
                        }
                    }
                    new FilterThumbnailTask().execute();
                    slideDown(toolsRecycler);
                    slideUp(filterLayout);
                    hideSaveControl();
                }
                break;
            case STICKER:
                // Pieces cannot be touched or edited while the sticker panel is open.
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleView.setTouchEnable(false);
                            hideSaveControl();
                            slideDown(toolsRecycler);
                            slideUp(stickerLayout);
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleView.setTouchEnable(false);
                            hideSaveControl();
                            slideDown(toolsRecycler);
                            slideUp(stickerLayout);
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    puzzleView.setTouchEnable(false);
                    hideSaveControl();
                    slideDown(toolsRecycler);
                    slideUp(stickerLayout);
                    puzzleView.setPieceEditable(false);
                    puzzleView.setTouchEnable(false);
                    adCounter++;
                }
                break;
            case TEXT:
                // Text mode shows the text panel (imgSaveText leaves it); Done adds the text as a sticker.
                puzzleView.setPieceEditable(false);
                puzzleView.setTouchEnable(false);
                hideSaveControl();
                slideDown(toolsRecycler);
                slideUp(textControl);
                TextEditorDialog.show(this, null).setOnTextEditorListener(data -> puzzleView.addSticker(new TextSticker(this, data)));
                break;
            // The ad gate and panel steps match the other tools; the snapshot step is what makes
            // back restore the background.
            case BACKGROUND:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new AdCallback() {
                        @Override
                        public void onAdClosed() {
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            hideSaveControl();
                            showColorPanel();
                            slideDown(toolsRecycler);
                            slideUp(changeBackgroundLayout);
                            constrainBelow(changeBackgroundLayout);
                            // Snapshot for back: mode 0 is read as a ColorDrawable color, mode 2
                            // or any ColorDrawable background is kept as the blurred drawable, and
                            // a GradientDrawable is kept as a plain drawable. Any other background
                            // leaves the previous snapshot as it was.
                            if (puzzleView.getBackgroundResourceMode() == 0) {
                                backgroundOption.isColor = true;
                                backgroundOption.isBlur = false;
                                backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                            } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                                backgroundOption.isBlur = true;
                                backgroundOption.isColor = false;
                                backgroundOption.drawable = puzzleView.getBackground();
                            } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                                backgroundOption.isBlur = false;
                                backgroundOption.isColor = false;
                                backgroundOption.drawable = puzzleView.getBackground();
                            }
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                        @Override
                        public void onAdFailed() {
                            puzzleView.setPieceEditable(false);
                            puzzleView.setTouchEnable(false);
                            hideSaveControl();
                            showColorPanel();
                            slideDown(toolsRecycler);
                            slideUp(changeBackgroundLayout);
                            constrainBelow(changeBackgroundLayout);
                            if (puzzleView.getBackgroundResourceMode() == 0) {
                                backgroundOption.isColor = true;
                                backgroundOption.isBlur = false;
                                backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                            } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                                backgroundOption.isBlur = true;
                                backgroundOption.isColor = false;
                                backgroundOption.drawable = puzzleView.getBackground();
                            } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                                backgroundOption.isBlur = false;
                                backgroundOption.isColor = false;
                                backgroundOption.drawable = puzzleView.getBackground();
                            }
                            adCounter = 0;
                            adThreshold = (int) adThresholdValue;
                        }
                    });
                } else {
                    adCounter++;
                    puzzleView.setPieceEditable(false);
                    puzzleView.setTouchEnable(false);
                    hideSaveControl();
                    showColorPanel();
                    slideDown(toolsRecycler);
                    slideUp(changeBackgroundLayout);
                    constrainBelow(changeBackgroundLayout);
                    if (puzzleView.getBackgroundResourceMode() == 0) {
                        backgroundOption.isColor = true;
                        backgroundOption.isBlur = false;
                        backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                    } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                        backgroundOption.isBlur = true;
                        backgroundOption.isColor = false;
                        backgroundOption.drawable = puzzleView.getBackground();
                    } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                        backgroundOption.isBlur = false;
                        backgroundOption.isColor = false;
                        backgroundOption.drawable = puzzleView.getBackground();
                    }
                }
                break;
        }
    }

    @Override
    public void onFilterApplied(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
        originalPieces.clear();
    }

    /**
     * Undoes the open panel according to currentMode; in NONE it asks before leaving. Exceptions
     * from any branch are caught and printed, so a restore that throws leaves the screen as far as
     * it got.
     */
    @Override
    public void onBackPressed() {
        // null only before onCreate assigns NONE.
        if (currentMode == null) {
            super.onBackPressed();
            return;
        }
        try {
            switch (currentMode) {
                case BACKGROUND:
                    slideUp(toolsRecycler);
                    slideDown(changeBackgroundLayout);
                    puzzleView.setPieceEditable(true);
                    puzzleView.setTouchEnable(true);
                    // Restores the snapshot taken on entry or at the last keep, choosing color,
                    // blurred or resource mode by its flags.
                    if (backgroundOption.isColor) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(backgroundOption.value);
                    } else {
                        if (backgroundOption.isBlur) {
                            puzzleView.setBackgroundResourceMode(2);
                            puzzleView.setBackground(backgroundOption.drawable);
                        } else {
                            puzzleView.setBackgroundResourceMode(1);
                            if (backgroundOption.drawable != null) {
                                puzzleView.setBackground(backgroundOption.drawable);
                            } else {
                                puzzleView.setBackgroundResource(backgroundOption.value);
                            }
                        }
                    }
                    showSaveControl();
                    setConstraint();
                    currentMode = ToolType.NONE;
                    break;
                case STICKER:
                    // With no stickers, back closes the sticker panel. With stickers and the list
                    // hidden, the add button showing, back discards every sticker and closes. With
                    // the list open, back only hides the list and shows the add button.
                    if (puzzleView.getStickers().size() <= 0) {
                        slideUp(stickerListLayout);
                        slideDown(stickerLayout);
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(toolsRecycler);
                        puzzleView.setPieceEditable(true);
                        puzzleView.setTouchEnable(true);
                        currentMode = ToolType.NONE;
                    } else {
                        if (addStickerButton.getVisibility() == View.VISIBLE) {
                            puzzleView.getStickers().clear();
                            addStickerButton.setVisibility(View.GONE);
                            puzzleView.setHandlingSticker(null);
                            slideUp(stickerListLayout);
                            slideDown(stickerLayout);
                            slideUp(toolsRecycler);
                            puzzleView.setPieceEditable(true);
                            puzzleView.setTouchEnable(true);
                            currentMode = ToolType.NONE;
                        } else {
                            slideDown(stickerListLayout);
                            addStickerButton.setVisibility(View.VISIBLE);
                        }
                    }
                    showSaveControl();
                    break;
                case FILTER:
                    slideUp(toolsRecycler);
                    slideDown(filterLayout);
                    puzzleView.setPieceEditable(true);
                    puzzleView.setTouchEnable(true);
                    // Puts the snapshot back by index; an empty snapshot leaves the pieces as they
                    // are.
                    for (int i = 0; i < originalPieces.size(); i++) {
                        puzzleView.getPuzzlePieces().get(i).setDrawable(originalPieces.get(i));
                    }
                    puzzleView.invalidate();
                    showSaveControl();
                    currentMode = ToolType.NONE;
                    break;

                // Back does nothing in TEXT mode; the text panel is left through imgSaveText.
                case TEXT:

                    break;
                case PIECE:
                    slideDown(pieceControlRecycler);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    pieceControlRecycler.setLayoutParams(layoutParams);
                    currentMode = ToolType.NONE;
                    // Clearing both the current and previous handling piece deselects without
                    // firing the unselect listener's work a second time, since those steps are
                    // done just above.
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    currentMode = ToolType.NONE;
                    break;
                case LAYOUT:
                case BORDER:
                case RATIO:
                    slideDown(changeLayoutLayout);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    setConstraint();
                    // Restores the layout, padding, radian and ratio from the caches, dropping
                    // unsaved changes made in any of the three tabs; onNewAspectRatioSelected also
                    // resizes the view to the restored ratio.
                    puzzleView.updateLayout(puzzleLayout);
                    puzzleView.setPiecePadding(piecePaddingCache);
                    puzzleView.setPieceRadian(pieceRadianCache);
                    currentMode = ToolType.NONE;
                    onNewAspectRatioSelected(aspectRatio);
                    puzzleView.setAspectRatio(aspectRatio);
                    puzzleView.setPieceEditable(true);
                    puzzleView.setTouchEnable(true);
                    break;
                case NONE:
                    confirmDiscard();
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close buttons all route to onBackPressed, so closing a panel discards its changes the same
     * way back does. Keep buttons instead update the snapshots and close. The tab labels are
     * ad-gated like the tools, with the tab callback classes taking the ad path.
     */
    public View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.imgCloseLayout:
            case R.id.imgCloseBackground:
            case R.id.imgCloseFilter:
            case R.id.imgCloseSticker:
            case R.id.imgCloseText:
                showSaveControl();
                onBackPressed();
                break;
            case R.id.tv_radian:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new RadianTabAdCallback(this));
                } else {
                    showRadianPanel();
                    adCounter++;
                }
                break;
            case R.id.tv_blur:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new BlurTabAdCallback(this));
                } else {
                    adCounter++;
                    showBlurPanel();
                }
                break;
            case R.id.tv_color:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new ColorTabAdCallback(this));
                } else {
                    adCounter++;
                    showColorPanel();
                }
                break;
            case R.id.imgSaveLayout:
                slideUp(toolsRecycler);
                slideDown(changeLayoutLayout);
                showSaveControl();
                setConstraint();
                // Keeping makes the current layout, radian, padding and ratio the new caches, so a
                // later back restores to them.
                puzzleLayout = puzzleView.getPuzzleLayout();
                pieceRadianCache = puzzleView.getPieceRadian();
                piecePaddingCache = puzzleView.getPiecePadding();
                puzzleView.setPieceEditable(true);
                puzzleView.setTouchEnable(true);
                aspectRatio = puzzleView.getAspectRatio();
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveBackground:
                slideDown(changeBackgroundLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                setConstraint();
                puzzleView.setPieceEditable(true);
                puzzleView.setTouchEnable(true);
                // Records the kept background as the new snapshot by mode: 0 stores the color and
                // clears the drawable, 1 keeps the drawable as a plain background, and any other
                // mode keeps it as blurred.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundOption.isColor = true;
                    backgroundOption.isBlur = false;
                    backgroundOption.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                    backgroundOption.drawable = null;
                } else if (puzzleView.getBackgroundResourceMode() == 1) {
                    backgroundOption.isColor = false;
                    backgroundOption.isBlur = false;
                    backgroundOption.drawable = puzzleView.getBackground();
                } else {
                    backgroundOption.isColor = false;
                    backgroundOption.isBlur = true;
                    backgroundOption.drawable = puzzleView.getBackground();
                }
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveFilter:
                slideDown(filterLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setPieceEditable(true);
                puzzleView.setTouchEnable(true);
                // The kept filter is the new starting point: the next filter entry takes a fresh
                // snapshot.
                originalPieces.clear();
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveSticker:
                // Keeping leaves the stickers on the collage and resets the sticker panel and add
                // button for the next entry.
                puzzleView.setHandlingSticker(null);
                stickerAlphaSeekBar.setVisibility(View.GONE);
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListLayout);
                slideDown(stickerLayout);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setPieceEditable(true);
                puzzleView.setTouchEnable(true);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveText:
                // Keeping text clears the handling sticker and gives touch back to the pieces.
                puzzleView.setHandlingSticker(null);
                puzzleView.setPieceEditable(true);
                slideDown(textControl);
                slideUp(toolsRecycler);
                showSaveControl();
                puzzleView.setPieceEditable(true);
                puzzleView.setTouchEnable(true);
                currentMode = ToolType.NONE;
                break;
            case R.id.tv_change_layout:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new LayoutTabAdCallback(this));
                } else {
                    adCounter++;
                    showLayoutPanel();
                }
                break;
            case R.id.tv_change_border:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new BorderTabAdCallback(this));
                } else {
                    adCounter++;
                    showBorderPanel();
                }
                break;
            case R.id.tv_change_ratio:
                if (adCounter >= adThreshold) {
                    AdManager.getInstance().showInterstitial(this, new RatioTabAdCallback(this));
                } else {
                    adCounter++;
                    showRatioPanel();
                }
                break;
        }
    };



    /**
     * Animates translationY from 0 to the view's height, moving it down by its own height; a view
     * with height 0 does not move.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
                .start();
    }

    /**
     * Animates translationY from the view's height back to 0. Both animations start from fixed
     * values, so sliding up a view that is already in place makes it jump down and rise again.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
                .start();
    }

    /**
     * Merges the collage and sticker bitmaps, writes the result through SaveUtils, asks the media
     * scanner to index it and opens the share screen with the saved path, which is null when the
     * write or scan fails.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, String, String> {


        @Override
        public String doInBackground(Bitmap... bitmaps) {
            Bitmap bmpThumbnail = bitmaps[0];
            Bitmap bmpOverlay = bitmaps[1];
            Bitmap finalBitmap = Bitmap.createBitmap(bmpThumbnail.getWidth(), bmpThumbnail.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            // The overlay is stretched onto the same rectangle as the collage, so both layers line
            // up whatever the overlay's own size.
            canvas.drawBitmap(bmpThumbnail, null, new RectF(0, 0, bmpThumbnail.getWidth(), bmpThumbnail.getHeight()), null);
            canvas.drawBitmap(bmpOverlay, null, new RectF(0, 0, bmpThumbnail.getWidth(), bmpThumbnail.getHeight()), null);
            // Both inputs are recycled here, so the caller must not use them after execute.
            bmpThumbnail.recycle();
            bmpOverlay.recycle();
            File file = SaveUtils.saveBitmap(finalBitmap);
            if (file == null) {
                return null;
            }
            try {
                // scanFile returns at once; the empty listener ignores completion, and the path is
                // returned without waiting for the scan.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{
                                file.getAbsolutePath()
                        }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                finalBitmap.recycle();
                return file.getAbsolutePath();
            }catch (Exception ex){
                finalBitmap.recycle();
                return null;
            }
            catch (Throwable t) {
                finalBitmap.recycle();
                throw t;
            }
        }

        @Override
        public void onPostExecute(String path) {
            // The loading block is lifted before the share screen opens.
            setLoading(false);
            Intent intent = new Intent(PuzzleViewActivity.this, AB_tech_ShareActivity.class);
            intent.putExtra("url", path);
            startActivity(intent);
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }
    }

    /**
     * Decodes the file, turns it upright from its EXIF orientation and caps the longer side at
     * 1280. Example: 4000 x 3000 gives max 3.125 and a 1280 x 960 copy. Any error is printed and
     * null is returned.
     */
    public class LoadImageTask extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            try {
                Uri imageUri = Uri.fromFile(new File(strings[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                ExifInterface exif = new ExifInterface(strings[0]);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                bitmap = SystemUtil.rotateBitmap(bitmap, orientation);

                float threshold = 1280.0f;
                float widthScl = (float) bitmap.getWidth();
                float heightScl = (float) bitmap.getHeight();
                float wScl = widthScl / threshold;
                float hScl = heightScl / threshold;
                float max = Math.max(wScl, hScl);
                if (max > 1) {
                    widthScl = widthScl / max;
                    heightScl = heightScl / max;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) widthScl, (int) heightScl, false);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoading(false);
            // The result goes into the selected piece, and the filter snapshot is cleared because
            // the pieces changed.
            puzzleView.replace(bitmap, "");
            originalPieces.clear();
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }
    }

    /**
     * Applies the named filter to each snapshot bitmap rather than the current drawables, so
     * picking a second filter replaces the first instead of stacking. originalPieces has to be
     * filled first, which the FILTER case of onToolSelected does.
     */
    public class ApplyFilterTask extends AsyncTask<String, List<Bitmap>, List<Bitmap>> {
        @Override
        public List<Bitmap> doInBackground(String... values) {
            List<Bitmap> filterBitmaps = new ArrayList<>();
            for (Drawable drawable : originalPieces) {
                // Each snapshot drawable has to be a BitmapDrawable for this cast.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                filterBitmaps.add(FilterUtils.applyFilter(bitmap, values[0]));
            }
            return filterBitmaps;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            // Result i goes to piece i, so this relies on the snapshot's order matching the view's
            // piece list.
            for (int i = 0; i < bitmaps.size(); i++) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(i));
                drawable.setAntiAlias(true);
                drawable.setFilterBitmap(true);
                puzzleView.getPuzzlePieces().get(i).setDrawable(drawable);
            }
            puzzleView.invalidate();
            setLoading(false);
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }
    }

    /**
     * The previews in the collage-wide filter list all come from a 100 x 100 thumbnail of the
     * first piece only.
     */
    public class FilterThumbnailTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            filterThumbs.clear();
            // Reads the first piece's drawable from the background thread and needs it to be a
            // BitmapDrawable.
            filterThumbs.addAll(FilterUtils.getFilteredThumbnails(ThumbnailUtils.extractThumbnail(((BitmapDrawable) puzzleView.getPuzzlePieces().get(0).getDrawable()).getBitmap(), 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Shows the previews against the FILTERS names; choices then arrive in
            // onFilterSelected.
            filterRecycler.setAdapter(new FilterViewAdapter(filterThumbs, PuzzleViewActivity.this, getApplicationContext(), Arrays.asList(FilterUtils.FILTERS)));
            slideDown(toolsRecycler);
            slideUp(filterLayout);
            setLoading(false);
            puzzleView.setPieceEditable(false);
            puzzleView.setTouchEnable(false);
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }
    }

    /**
     * Builds 100 x 100 filter previews of the selected piece, then opens FilterDialog on the
     * piece's full bitmap if a piece is still selected when the task ends.
     */
    public class ExtractPieceTask extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            Bitmap bitmap = ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap();
            return FilterUtils.getFilteredThumbnails(ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            setLoading(false);
            // The selection may have changed while the previews were built, so it is checked again
            // here.
            if (puzzleView.getHandlingPiece() != null) {
                FilterDialog.show(PuzzleViewActivity.this, PuzzleViewActivity.this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap(), bitmaps);
            }
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }
    }

    /**
     * Any exception from building or showing the exit dialog here is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            showExitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
