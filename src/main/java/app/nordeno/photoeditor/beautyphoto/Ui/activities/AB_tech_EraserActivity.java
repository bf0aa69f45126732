/*
 * Runs a background-eraser screen. onCreate decodes the image whose path arrives in the "img"
 * intent extra and scales it to fit the area between a 110dp top bar and a 60dp bottom bar. It
 * then adds an EraserView of that area's size to mainLayout. bindViews wires the tool buttons to
 * the single onClick switch, which changes the view's mode, brush offset, magic threshold,
 * rotation or undo history and toggles the eraser and magic-wand option panels. Saving stores the
 * result bitmap in MediaRepository.resultBitmap and opens AB_tech_DripActivity after an ad closes
 * or fails.
 */
package app.nordeno.photoeditor.beautyphoto.Ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.amnix.skinsmoothness.AdCallback;
import com.amnix.skinsmoothness.AdConsentChecker;
import com.amnix.skinsmoothness.AdManager;
import com.amnix.skinsmoothness.EraserView;
import com.amnix.skinsmoothness.MediaRepository;
import com.amnix.skinsmoothness.PermissionHelper;
import com.beauty.beautycamera.selfiecamera.camera.R;

public class AB_tech_EraserActivity extends Activity implements View.OnClickListener{
    /**
     * The only drawing surface. It is created in onCreate before bindViews, because the listeners
     * and updateRedoButton reach it.
     */
    public EraserView eraserView;

    public ImageView eraseButton;
    public ImageView magicButton;
    public ImageView mirrorButton;
    public ImageView positionButton;
    public ImageView colorButton;
    public ImageView rotateButton;

    public ImageView eraseSubButton;
    public ImageView unEraseSubButton;

    public ImageView brushSize1Button;
    public ImageView brushSize2Button;
    public ImageView brushSize3Button;
    public ImageView brushSize4Button;

    public SeekBar magicSeekBar;
    public ImageView magicRemoveButton;
    public ImageView magicRestoreButton;

    public ImageView saveButton;
    public ImageView undoButton;
    public ImageView redoButton;

    public Bitmap sourceBitmap;
    public RelativeLayout mainLayout;
    /**
     * Holds a value from 0 to 2 for setBackgroundMode, so the colour button can advance it modulo
     * 3.
     */
    public int backgroundMode = 0;

    /**
     * Looks up each control and registers this activity as its click listener, so taps on them
     * meet in onClick. It also sets the starting state: erase highlighted, and redo greyed when
     * the view has nothing to redo.
     */
    public void bindViews() {
        eraseButton = findViewById(R.id.eraseButton);
        eraseButton.setOnClickListener(this);

        magicButton = findViewById(R.id.magicButton);
        magicButton.setOnClickListener(this);

        mirrorButton = findViewById(R.id.mirrorButton);
        mirrorButton.setOnClickListener(this);

        positionButton = findViewById(R.id.positionButton);
        // The rotate button has the layout id roted, which is the id onClick matches.
        rotateButton = findViewById(R.id.roted);
        positionButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);


        eraseSubButton = findViewById(R.id.erase_sub_button);
        eraseSubButton.setOnClickListener(this);

        unEraseSubButton = findViewById(R.id.unerase_sub_button);
        unEraseSubButton.setOnClickListener(this);

        brushSize1Button = findViewById(R.id.brush_size_1_button);
        brushSize1Button.setOnClickListener(this);

        brushSize2Button = findViewById(R.id.brush_size_2_button);
        brushSize2Button.setOnClickListener(this);

        brushSize3Button = findViewById(R.id.brush_size_3_button);
        brushSize3Button.setOnClickListener(this);

        brushSize4Button = findViewById(R.id.brush_size_4_button);
        brushSize4Button.setOnClickListener(this);


        magicSeekBar = findViewById(R.id.magic_seekbar);
        // The bar starts at 15, but the view's threshold only gets a value when a drag stops or a
        // magic tool resets it to 0.
        magicSeekBar.setProgress(15);
        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // onProgressChanged is empty and the work happens here, so the magic fill runs once
            // per gesture rather than on every progress step. The fill is repeated only in the two
            // magic modes; in other modes a drag just stores the threshold before the redraw.
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-apply the magic wand with the new threshold
                eraserView.setMagicThreshold(seekBar.getProgress());
                if (eraserView.getMode() == EraserView.MODE_MAGIC_REMOVE) {
                    eraserView.magicRemove();
                } else if (eraserView.getMode() == EraserView.MODE_MAGIC_RESTORE) {
                    eraserView.magicRestore();
                }
                eraserView.refreshView();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        magicRemoveButton = findViewById(R.id.magic_remove_button);
        magicRemoveButton.setOnClickListener(this);

        magicRestoreButton = findViewById(R.id.magic_restore_button);
        magicRestoreButton.setOnClickListener(this);


        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        undoButton = findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);

        redoButton = findViewById(R.id.redoButton);
        redoButton.setOnClickListener(this);
        updateRedoButton();

        eraserLayout = findViewById(R.id.eraser_layout);
        magicWandLayout = findViewById(R.id.magicWand_layout);

        eraseButton.setSelected(true);

        colorButton = findViewById(R.id.colorButton);
        colorButton.setOnClickListener(this);

    }

    /**
     * Called before one size is marked, so exactly one of the four brush buttons shows as
     * selected.
     */
    public void clearBrushSizeSelection() {
        brushSize1Button.setSelected(false);
        brushSize2Button.setSelected(false);
        brushSize3Button.setSelected(false);
        brushSize4Button.setSelected(false);
    }
    public RelativeLayout eraserLayout;
    public RelativeLayout magicWandLayout;

    /**
     * Clears the four main tool highlights. The rotate and colour buttons are outside this group.
     */
    public void clearToolSelection() {
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        mirrorButton.setSelected(false);
        positionButton.setSelected(false);
    }

    /**
     * Sets the bar and the view to 0 together, so the shown value matches the threshold the view
     * uses. The next fill uses 0 until the user drags the bar.
     */
    public void resetMagicThreshold() {
        magicSeekBar.setProgress(0);
        eraserView.setMagicThreshold(0);
    }

    public void clearEraseSubSelection() {
        eraseSubButton.setSelected(false);
        unEraseSubButton.setSelected(false);
    }

    public void clearMagicSubSelection() {
        magicRemoveButton.setSelected(false);
        magicRestoreButton.setSelected(false);
    }

    /**
     * Mode 0 uses the bg drawable, 1 is opaque white and 2 is opaque black. The colour button shows
     * the swatch of the mode that the next tap selects.
     */
    public void setBackgroundMode(int mode) {
        // A value outside 0 to 2 matches no case and leaves the backgrounds unchanged, but it is
        // still stored in backgroundMode.
        switch (mode) {
            case 0:
                mainLayout.setBackgroundResource(R.drawable.bg);
                colorButton.setBackgroundResource(R.drawable.white_drawable);

                break;
            case 1:
                mainLayout.setBackgroundColor(Color.WHITE);
                colorButton.setBackgroundResource(R.drawable.black_drawable);
                break;
            case 2:
                mainLayout.setBackgroundColor(Color.BLACK);
                colorButton.setBackgroundResource(R.drawable.transparent_drawable);
                break;
        }
        backgroundMode = mode;
    }


    /**
     * Display density, used to turn the dp bar heights into pixels.
     */
    public double density;

    public int screenWidth;
    public int toolbarHeight;
    public int bottomBarHeight;
    /**
     * Screen height minus both bars. The EraserView gets exactly this height and the full screen
     * width.
     */
    public int availableHeight;
    public double screenRatio;
    public double imageRatio;
    public int scaledWidth;
    public int scaledHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_tech_activity_eraser);
        // Asks for storage write access at run time only on Android 6.0 and later, using request
        // code 1. onCreate carries on straight after the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // The launching intent must carry the file path under "img". The decoded bitmap is
        // replaced below by a scaled copy.
        this.sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("img"));

        this.mainLayout = findViewById(R.id.mainLayout);

        this.density = getResources().getDisplayMetrics().density;
        // With density 3, the top bar takes 330 px and the bottom bar 180 px. The int cast drops
        // any fraction.
        this.toolbarHeight = (int) (110.0d * this.density);
        this.bottomBarHeight = (int) (this.density * 60.0);
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.availableHeight = this.getResources().getDisplayMetrics().heightPixels - this.toolbarHeight - this.bottomBarHeight;
        // Height over width of the free area. It is compared with the same ratio for the image to
        // choose which side fills the area.
        this.screenRatio = (double) availableHeight / screenWidth;


        this.imageRatio = (double) this.sourceBitmap.getHeight() / this.sourceBitmap.getWidth();

        // Example: a 1080 x 2340 screen at density 3 leaves 1830 px, a ratio of about 1.69. A 4000
        // x 3000 photo (ratio 0.75) is relatively wider and becomes 1080 x 810. A 1000 x 3000
        // photo (ratio 3) is taller and becomes 610 x 1830.
        if (imageRatio < screenRatio) {
            //Relatively wider image -> width = screen
            this.scaledWidth = screenWidth;
            this.scaledHeight = (int) (scaledWidth * ((double) sourceBitmap.getHeight() / sourceBitmap.getWidth()));
        } else {
            //Relatively taller image -> height = screen
            this.scaledHeight = availableHeight;
            this.scaledWidth = (int) (scaledHeight * ((double) sourceBitmap.getWidth() / sourceBitmap.getHeight()));
        }

        // Scales without bilinear filtering. From here on the view works on this copy at its
        // on-screen size.
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false);

        // The view is given both the image size and the larger area size, and it is laid out at
        // the area size.
        eraserView = new EraserView(this,  sourceBitmap, scaledWidth, scaledHeight, screenWidth, availableHeight);
        this.eraserView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, availableHeight));
        this.mainLayout.addView(this.eraserView);
        // Runs last because its listeners and updateRedoButton use eraserView.
        bindViews();
    }

    @Override
    public void onClick(View v) {
        updateUndoButton();
        updateRedoButton();
        switch (v.getId()) {
            case R.id.brush_size_1_button:
                clearBrushSizeSelection();
                // The four sizes map to offsets 40, 60, 80 and 100, which are passed to the view
                // unchanged.
                eraserView.setEraseOffset(40);
                brushSize1Button.setSelected(true);
                break;
            case R.id.brush_size_2_button:
                clearBrushSizeSelection();
                eraserView.setEraseOffset(60);
                brushSize2Button.setSelected(true);
                break;
            case R.id.brush_size_3_button:
                clearBrushSizeSelection();
                eraserView.setEraseOffset(80);
                brushSize3Button.setSelected(true);
                break;
            case R.id.brush_size_4_button:
                clearBrushSizeSelection();
                eraserView.setEraseOffset(100);
                brushSize4Button.setSelected(true);
                break;
            case R.id.colorButton:
                // Cycles 0, 1, 2, 0; for example, from mode 2, (2 + 1) % 3 gives 0.
                setBackgroundMode((this.backgroundMode + 1) % 3);
                break;
            case R.id.eraseButton:
                this.eraserView.setMode(EraserView.MODE_ERASE);

                // A second tap on erase hides its panel. In either case the mode becomes erase,
                // the erase sub-button is highlighted and the magic panel closes.
                if (eraserLayout.getVisibility() == View.VISIBLE) {
                    eraserLayout.setVisibility(View.GONE);
                } else {
                    eraserLayout.setVisibility(View.VISIBLE);
                }

                magicWandLayout.setVisibility(View.GONE);
                clearToolSelection();
                clearEraseSubSelection();
                eraseSubButton.setSelected(true);
                eraseButton.setSelected(true);
                break;
            case R.id.erase_sub_button:
                this.eraserView.setMode(EraserView.MODE_ERASE);
                clearEraseSubSelection();
                eraseSubButton.setSelected(true);
                break;
            // Choosing the magic tool always starts in remove mode with the threshold reset to 0.
            // Both magic sub-buttons also reset it.
            case R.id.magicButton:
                this.eraserView.setMode(EraserView.MODE_MAGIC_REMOVE);
                if (magicWandLayout.getVisibility() == View.VISIBLE) {
                    magicWandLayout.setVisibility(View.GONE);
                } else {
                    magicWandLayout.setVisibility(View.VISIBLE);
                }
                eraserLayout.setVisibility(View.GONE);
                clearToolSelection();
                clearMagicSubSelection();
                resetMagicThreshold();
                magicRemoveButton.setSelected(true);
                magicButton.setSelected(true);
                break;
            case R.id.magic_remove_button:
                clearMagicSubSelection();
                magicRemoveButton.setSelected(true);
                this.eraserView.setMode(EraserView.MODE_MAGIC_REMOVE);
                resetMagicThreshold();
                break;
            case R.id.magic_restore_button:
                clearMagicSubSelection();
                magicRestoreButton.setSelected(true);
                this.eraserView.setMode(EraserView.MODE_MAGIC_RESTORE);
                resetMagicThreshold();
                break;
            // Mirroring closes both panels but keeps the current mode and tool highlight.
            case R.id.mirrorButton:

                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);

                this.eraserView.mirror();
                break;
            case R.id.positionButton:
                // Position mode closes both panels and highlights only the position tool.
                this.eraserView.setMode(EraserView.MODE_POSITION);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                clearToolSelection();
                positionButton.setSelected(true);
                break;
            case R.id.redoButton:
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);

                this.eraserView.redo();
                updateUndoButton();
                updateRedoButton();
                break;
            case R.id.roted:
                // Turns the whole view 90 degrees further on each tap through View rotation. The
                // value keeps growing (90, 180, 270, 360 and on) rather than wrapping.
                this.eraserView.setRotation(this.eraserView.getRotation() + 90);
                   break;
            case R.id.save:
                // The result is stored in a static field of MediaRepository, not in the intent.
                // AB_tech_DripActivity opens and this screen finishes whether the ad closes or
                // fails.
                MediaRepository.resultBitmap = eraserView.getResultBitmap();
                AdManager.getInstance().showAd(this, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), AB_tech_DripActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailed() {
                        Intent intent = new Intent(getApplicationContext(), AB_tech_DripActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });


                break;
            case R.id.undoButton:

                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);

                this.eraserView.undo();

                // After an undo, the undo button stays enabled only while more history remains.
                // This is the same check as updateUndoButton.
                if (this.eraserView.canUndo()) {
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1.0f);
                } else {
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                updateRedoButton();
                break;
            case R.id.unerase_sub_button:
                this.eraserView.setMode(EraserView.MODE_UNERASE);
                clearEraseSubSelection();
                unEraseSubButton.setSelected(true);
                break;
        }
    }

    /**
     * Enabled buttons show at full opacity and disabled ones at 30%, so the state is visible as
     * well as enforced.
     */
    public void updateRedoButton() {
        if (this.eraserView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
            return;
        }
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    public void updateUndoButton() {
        if (this.eraserView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
            return;
        }
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
    }

    /**
     * Ignores the View parameter and routes to onBackPressed.
     */
    public void Back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // With ads allowed, the screen closes once the ad closes or fails to show. Otherwise the
        // default back handling runs.
        if (new AdConsentChecker(this).shouldShowAds()) {
            AdManager.getInstance().showAd(this, new AdCallback() {
                @Override
                public void onAdClosed() {
                    finishEditing();
                }
                @Override
                public void onAdFailed() {
                    finishEditing();
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    public void finishEditing() {
        finish();
    }
}
