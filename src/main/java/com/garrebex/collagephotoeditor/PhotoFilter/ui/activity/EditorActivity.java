/*
 * Runs the photo editing screen in three modes (single photo, collage and frame) on top of a
 * game-engine scene. In that scene a root touch layer holds a photo layer, a sticker layer and an
 * overlay layer, and an Android sticker view with an alpha slider sits over the GL surface.
 * onCreate reads the mode, paths and grid indices from the launch extras and builds the panels.
 * createScene then starts a background task that builds the layers and the tool manager, followed
 * by the frame, layout asset or photo load. Panel callbacks land here to open sub-screens,
 * transform the selected sprite or add stickers. Results from those sub-screens reload the photo
 * through the tool manager, and the static readyToExit flag, cleared by edits and set by saving,
 * decides how back navigation leaves.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import editor.panel.EditorHelper;
import editor.panel.EditorMode;
import editor.panel.EditorToolsPanel;
import editor.panel.FilterPanel;
import editor.panel.ItemListFactory;
import editor.panel.LayoutPanel;
import editor.panel.MasterMenuPanel;
import editor.panel.OverlayLayer;
import panel.FrameLayer;
import editor.panel.PhotoSaver;
import editor.panel.ScaleRepeatHandler;
import editor.panel.StickerLayer;
import editor.panel.TopBarPanel;
import editor.panel.ToolManager;
import editor.panel.TouchLayer;

import base.libs.andengine.BaseGame;
import base.libs.andengine.ScreenConfig;

import editor.callbacks.ActionListener;
import editor.callbacks.AdjustmentListener;
import editor.callbacks.BitmapReadyListener;
import editor.callbacks.EditorTaskListener;
import editor.callbacks.IntValueListener;
import editor.callbacks.LayerListener;
import callback.LoadListener;
import editor.callbacks.MenuActions;
import editor.callbacks.SeekListener;

import async.TaskCallback;

import background.ColorBackground;
import options.GameOptions;
import options.Orientation;
import sprite.PhotoSprite;
import stage.GameScene;

import com.garrebex.collagephotoeditor.AppConfig;
import com.garrebex.collagephotoeditor.EmptySerializable;
import com.garrebex.collagephotoeditor.InputTextDialog;
import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.StickerResources;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule.MainActivity;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.DeleteIconEvent;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.DrawableSticker;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.FlipIconEvent;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.ScaleIconEvent;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.StickerIcon;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.StickerItem;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.StickerView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import grid.StickerGridAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import loader.Callback;
import permission.PermissionUtils;
import util.AndroidUtil;
import util.AppHelper;
import util.Logger;
import util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.andengine.opengl.view.RenderSurfaceView;

/*Class EditorActivity, hosts the editor panels and implements the callback
methods declared in the respective panel classes.*/
public class EditorActivity extends BaseGame implements ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener, AdjustmentListener, IntValueListener, SeekListener, LayerListener, MenuActions, ActionListener {


    /**
     * Width and height of the photo region, written by updateBounds and onPhotoSet. They are
     * public and static, so one value is shared across instances and visible to other classes.
     */
    public static int photoWidth = 0;
    public static int photoHeight = 0;
    /**
     * Subtracted from the free height in initLayout when the touch layer is sized. Nothing in this
     * class assigns it, so it stays 0 here.
     */
    public static int bottomOffset = 0;
    /**
     * True while there is nothing unsaved. Adding text or stickers, flipping, rotating, scaling
     * and deleting set it false. onCreate and a finished save set it true, and onBackPressed reads
     * it to choose how to leave.
     */
    public static boolean readyToExit = true;
    private DialogFragment stickerDialog;
    /**
     * Taken from the IS_SORT_TAB extra. When true, onCreate asks the menu bar to update its
     * sticker tab.
     */
    private boolean tattooMode;
    private LinearLayout topLayout;
    private LinearLayout leftLayout;
    public OverlayLayer overlayLayer;
    public StickerLayer stickerLayer;
    private EditorToolsPanel toolbarController;
    private LayoutPanel collagePanel;
    private FilterPanel editPanel;
    private MasterMenuPanel menuBar;
    private TopBarPanel topBar;
    private ColorPickerDialog colorPicker;
    private InputTextDialog textDialog;
    private EmptySerializable frameItem;
    private PhotoSaver photoSaver;
    public ToolManager toolManager;
    private String photoPath;
    private String framePath;
    private ArrayList<String> pickedPaths; // pick image choice for layout
    /**
     * Holds the frame or collage layout sprite. Its sprite supplies the starting border color, the
     * dim and restore alpha target, and the height that updateLayout fits the other layers to.
     */
    private FrameLayer photoLayer;
    /**
     * Root layer attached directly to the scene. Its position and size become the save bounds in
     * collage and frame modes.
     */
    private FrameLayer touchLayer;
    private SeekBar alphaSeekBar;
    private StickerView stickerView;
    private EditorMode photoType;
    private MoPubInterstitial interstitialAd;
    /**
     * Once a load finishes, hands the current item's bitmap to the filter panel as its original
     * image. It does nothing when there is no current item or its bitmap is null.
     */
    private Callback photoLoadedListener = new Callback() {
        @Override
        public void onLoaded() {
            if (toolManager.getCurrentItem() != null) {
                Bitmap bitmap = toolManager.getCurrentItem().getBitmap();
                if (bitmap != null) {
                    editPanel.setOriginalImage(bitmap);
                }
            }
        }
    };
    /**
     * Sprite last passed to selectSprite. The flip, zoom and rotate actions act on it and do
     * nothing while it is null, which is what onStickerDeleted sets.
     */
    PhotoSprite currentPhoto;
    ScaleRepeatHandler spriteAdjuster = new ScaleRepeatHandler();
    /**
     * Action code sent to the picker and read back for request 87: 1 means a single path replaces
     * the photo or frame. It stays -1 until pickImage runs.
     */
    private int pickAction = -1;
    /**
     * Picks the collagelayout asset folder and the item list for the tool manager. Editor mode
     * uses 1, collage mode takes it from the extras, and frame mode reuses the frame type.
     */
    private int gridStyle = -1; // Grid Style layout photo style
    /**
     * Zero-based layout index within the grid style. Asset files are numbered from 1, so
     * loadResources loads imageIndex + 1 and onSeek passes seek - 1.
     */
    private int imageIndex = -1;
    private boolean blurApplied = false;
    private boolean cropApplied = false;
    /**
     * ARGB border color, white until the color picker changes it. onSeek reapplies it after
     * swapping the layout asset so a new layout keeps the chosen color.
     */
    private int borderColor = Color.WHITE;
    /**
     * File name given to the saver in mode 3 for the blur flow. The path it reports is handed to
     * the blur screen.
     */
    private final String blurFileName = "tmpBlur.jpg";
    private int frameType = -1;
    /**
     * Kind of the sprite last selected, passed to the scale and rotate handler so it can treat
     * kinds differently.
     */
    int layerKind = -1;
    private String sessionTag = "";
    /**
     * Keeps the alpha slider and tools panel in step with the sticker view. Adding, rotating or
     * scaling a sticker shows the slider and closes the tools, touching shows the slider,
     * deselecting hides it, and release, move and flip change nothing.
     */
    private StickerView.StickerActionListener stickerListener = new StickerView.StickerActionListener() {
        @Override
        public void onStickerAdded(StickerItem activeSticker) {
            setStickerControlsVisible(true);
            toolbarController.setToolsState(View.GONE, true, 1);
        }

        @Override
        public void onStickerRotated(StickerItem activeSticker) {
            setStickerControlsVisible(true);
            toolbarController.setToolsState(View.GONE, true, 1);
        }

        @Override
        public void onStickerScaled(StickerItem activeSticker) {
            setStickerControlsVisible(true);
            toolbarController.setToolsState(View.GONE, true, 1);
        }

        @Override
        public void onStickerDeselected(StickerItem activeSticker) {
            setStickerControlsVisible(false);
        }

        @Override
        public void onStickerTouched(StickerItem activeSticker) {
            setStickerControlsVisible(true);
        }

        @Override
        public void onStickerReleased(StickerItem activeSticker) {

        }

        @Override
        public void onStickerMoved(StickerItem activeSticker) {

        }

        @Override
        public void onStickerFlipped(StickerItem activeSticker) {

        }
    };

    /**
     * Resizes the Android views over the GL surface, on the UI thread. screenHeight becomes the
     * sticker view's height and topSize the top spacer's height. When editHeight is not -1 it
     * becomes the sticker view's width, and the left spacer takes half the leftover width: a
     * 1080-wide screen with editHeight 800 gives a spacer of (1080 - 800) / 2 = 140. With -1 the
     * spacer collapses to 0 and the sticker view keeps its width.
     */
    private void applyLayoutSizes(final int screenHeight, final int editHeight, final int topSize) {
        AppHelper.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                topLayout.getLayoutParams().height = topSize;
                stickerView.getLayoutParams().height = screenHeight;
                if (editHeight != -1) {
                    stickerView.getLayoutParams().width = editHeight;
                    leftLayout.getLayoutParams().width = (ScreenConfig.width - editHeight) / 2;
                } else {
                    leftLayout.getLayoutParams().width = 0;
                }
                // postInvalidate redraws the stickers, and refreshView's visibility toggle gets
                // the changed layout params laid out again.
                stickerView.postInvalidate();
                refreshView(stickerView);

            }
        });

    }


    /**
     * Called when a layer reports a chosen sprite. The sprite becomes the target of later
     * transform actions, and the tools panel opens in a state matching the kind.
     */
    @Override
    public void selectSprite(PhotoSprite layerSprite, int layerKind) {
        // The selected sprite and its kind are kept for the transform callbacks. The kind is
        // stored in the field layerKind.
        currentPhoto = layerSprite;
        this.layerKind = layerKind;
        // Kind 2 and all other kinds set different tool states. Only non-2 kinds clear the sticker
        // layer's focus, and kind 1 also hides the sticker controls.
        if (layerKind == 2) {
            toolbarController.setToolsState(View.VISIBLE, true, 2);
            if (photoType == EditorMode.PHOTO_COLLAGE) {
                toolManager.resetSelection();
            }
        } else {
            if (layerKind == 1) {
                setStickerControlsVisible(false);
            }
            stickerLayer.clearSelection();
            toolbarController.setToolsState(View.VISIBLE, true, 1);
            if (photoType == EditorMode.PHOTO_COLLAGE) {
                toolManager.resetSelection();
                toolManager.refreshControls();
            }
        }
    }

    /**
     * Wraps the bitmap in a drawable sticker with the given alpha (0 to 255) and adds it to the
     * sticker view. The listener is set again so touches on the new sticker update the slider.
     * Text and grid stickers use 255, and tattoo files use 125.
     */
    private void addSticker(Bitmap bitmap, int alpha) {
        stickerView.addSticker(new DrawableSticker(AndroidUtil.toDrawable(getResources(), bitmap))
                .setAlpha(alpha));
        stickerView.setOnStickerListener(stickerListener);
        setStickerControlsVisible(true);
    }

    /**
     * Loads overlay number n from the assets onto the overlay layer: 3 loads
     * overlayfilter/overlay_3.jpg. The empty listener ignores the outcome.
     */
    @Override
    public void onValueChanged(int overlayNumber) {
        overlayLayer.loadOverlay("overlayfilter/overlay_" + overlayNumber + ".jpg", new LoadListener() {
        });
    }

    /**
     * Builds the picker once, seeded with the layout sprite's current color, and shows the same
     * dialog on later calls. If there is no layout sprite on the first call, nothing is built or
     * shown, and the next call tries again.
     */
    public void showColorPicker(Context context) {
        if (colorPicker == null && photoLayer.getSprite() != null) {
            colorPicker = new ColorPickerDialog(context, photoLayer.getSprite().getColor().toArgb());
            colorPicker.setAlphaSliderVisible(true);
            colorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    borderColor = color;
                    // The sprite takes float channels in 0..1, so each 0..255 channel is divided
                    // by 255: red 128 becomes about 0.502. The tool manager's border gets the same
                    // RGB at full opacity, while the sprite keeps the picked alpha.
                    photoLayer.getSprite().setColor((float) Color.red(color) / 255, (float) Color.green(color) / 255, (float) Color.blue(color) / 255, (float) Color.alpha(color) / 255);
                    toolManager.setBorderColor((float) Color.red(color) / 255, (float) Color.green(color) / 255, (float) Color.blue(color) / 255, 1.0f);
                }
            });
        }
        if (colorPicker != null) {
            colorPicker.show();
        }
    }

    /**
     * Each menu entry first hides the alpha slider. The collage and filter panels open in place
     * and hide the top bar, while the other entries open a separate screen or dialog.
     */
    @Override
    public void openCollageMenu() {
        refreshStickerVisibility(false);
        collagePanel.setPanelVisibility(View.VISIBLE);
        topBar.setVisibilityAnimated(View.GONE);
    }

    @Override
    public void openFilterMenu() {
        refreshStickerVisibility(false);
        editPanel.setPanelVisibility(View.VISIBLE);
        topBar.setVisibilityAnimated(View.GONE);
    }

    @Override
    public void openEffects() {
        refreshStickerVisibility(false);
        // Request code 93. onActivityResult reloads the photo from the path the effects screen
        // returns.
        FilterEffectsActivity.startForResult(this, photoPath, 93);
    }

    @Override
    public void openCropper() {
        refreshStickerVisibility(false);
        openCrop();
    }

    @Override
    public void openImagePicker() {
        refreshStickerVisibility(false);
        // Action 1 asks for one image. In editor mode the result replaces the photo path and in
        // frame mode the frame path.
        pickImage(1);
    }

    @Override
    public void openStickerDialog() {
        refreshStickerVisibility(false);
        // A new dialog is made on each open. A tapped sticker is added to this activity from
        // inside the dialog.
        stickerDialog = new StickerDialog();
        stickerDialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        stickerDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }


    @Override
    public void onSaveClicked() {
        // The file goes to external storage, so saving runs only once write permission is held.
        // Otherwise request 37 is issued, and onRequestPermissionsResult resumes the save when it
        // is granted.
        if (AppHelper.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            saveImage();
        else {
            AppHelper.getInstance().requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 37);
        }
    }

    @Override
    public void openTextDialog() {
        refreshStickerVisibility(false);
        // The text dialog is built once and reused. A null bitmap from it adds nothing and leaves
        // readyToExit unchanged.
        if (textDialog == null) {
            textDialog = new InputTextDialog(this, new BitmapReadyListener() {
                @Override
                public void onBitmapReady(Bitmap textBmp) {
                    if (textBmp != null) {
                        addSticker(textBmp, 255);
                        EditorActivity.readyToExit = false;
                    }
                }
            });
        }
        textDialog.showInput();

    }

    @Override
    public void openColorPicker() {
        refreshStickerVisibility(false);
        showColorPicker(EditorActivity.this);
    }

    @Override
    public void onFrameClick() {
        refreshStickerVisibility(false);
        topBar.setVisibilityAnimated(View.GONE);
    }

    @Override
    public void onSeek(int seek) {
        // seek is the 1-based layout number within the current grid style: seek 4 with style 2
        // loads collagelayout/2/4.png and applies layout index 3. The border color is then set on
        // the layout sprite again so the new layout shows the chosen color.
        photoLayer.loadAsset("collagelayout/" + gridStyle + "/" + seek + ".png", new LoadListener() {
        });
        toolManager.applyLayout(touchLayer, gridStyle, seek - 1);
        photoLayer.getSprite().setColor((float) Color.red(borderColor) / 255, (float) Color.green(borderColor) / 255, (float) Color.blue(borderColor) / 255, (float) Color.alpha(borderColor) / 255);
    }

    @Override
    public void openBlur() {
        // Same permission gate as saving, with its own request code, 45.
        if (AppHelper.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            saveForBlur();
        else {
            AppHelper.getInstance().requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 45);
        }
    }

    private void openSharing(String photoName) {
       startSharing(photoName);
    }

    /**
     * Binds the slider, sticker view and spacer layouts from the inflated main layout, so it must
     * run after initGame has built mainLayout. It also gives the sticker view three icons (delete,
     * scale and flip), each bound to its event handler.
     */
    private void initViews() {
        alphaSeekBar = (SeekBar) mainLayout.findViewById(R.id.seekBarAlphaStickerView);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        stickerView = (StickerView) mainLayout.findViewById(R.id.sticker_view);
        topLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_top_sticker_view);
        leftLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_left_sticker_view);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), 3);
        scaleIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(new StickerIcon[]{deleteIcon, scaleIcon, flipIcon}));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

    }

    private void updateLayout() {
        // Free height is the screen minus the top bar and menu: 1920 - (150 + 200) = 1570.
        int parentHeight = ScreenConfig.height - (this.topBar.getTopHeight() + this.menuBar.getMenuHeight());
        PhotoSprite defaultSprite = this.photoLayer.getSprite();
        // The touch layer sits below the top bar when the frame fits in the free height, and at
        // 0 when the frame is taller.
        if (defaultSprite == null || defaultSprite.getHeight() <= ((float) parentHeight)) {
            this.touchLayer.setY(this.topBar.getTopHeight());
        } else {
            this.touchLayer.setY(0.0f);
        }
        // The touch and sticker layers take the frame's height, the layout is reapplied, and the
        // overlay follows the frame sprite. The Android sticker area is then sized to the frame
        // height with its top at the touch layer's y, and -1 leaves its width alone.
        this.touchLayer.setHeight(defaultSprite.getHeight());
        toolManager.applyLayout(this.touchLayer, this.gridStyle, this.imageIndex);
        this.stickerLayer.setHeight(defaultSprite.getHeight());
        this.stickerLayer.fitContainer(defaultSprite, false);
        this.overlayLayer.setTarget(defaultSprite);
        applyLayoutSizes((int) defaultSprite.getHeight(), -1, (int) this.touchLayer.getY());
    }

    public boolean isTattooMode() {
        return tattooMode;
    }

    public StickerLayer getStickerLayer() {
        return stickerLayer;
    }

    /**
     * Renders the stickers to a bitmap (null when there are none), computes the save bounds and
     * saves in mode 3 under blurFileName. On success the blur screen opens with the saved path and
     * request 103. Without a current photo sprite, only a toast is shown.
     */
    public void saveForBlur() {
        if (toolManager.getCurrentItem() != null && toolManager.getCurrentItem().getPhotoSprite() != null) {
            EditorHelper.prepareForSave(this);

            Bitmap stickerOverlay;
            // The sticker layer's selection is cleared before anything is captured, so nothing is
            // left selected in the output.
            stickerLayer.clearSelection();
            stickerOverlay = renderIfStickers();
            updateBounds();
            photoSaver.save(this, blurFileName, 3, stickerOverlay, new EditorTaskListener() {
                @Override
                public void onSaveFailed() {
                    Logger.logError("onSave onFail");
                }

                @Override
                public void onSaved(String message) {
                    ImageBlurActivity.start(EditorActivity.this, message, 103);
                }
            });
            return;
        }
        ToastUtil.showToastResId(R.string.message_add_photo);
    }

    public int getBorderColor() {
        return borderColor;
    }


    /**
     * Reads the mode from the extras and fills the fields it needs. Editor: style 1, index 0 and
     * one photo path. Collage: style, index, the picked paths and the layout panel, which only
     * this mode creates. Frame: frame path and type, where the type doubles as grid style, type 2
     * uses index 1 and other types index 0. Missing extras finish the activity. The menu, top bar,
     * tools and filter panels are built in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        photoType = EditorMode.PHOTO_EDITOR;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.tattooMode = bundle.getBoolean("IS_SORT_TAB", false);
            // photoType defaults to PHOTO_EDITOR above, but this overwrites it with whatever the
            // extra holds.
            photoType = (EditorMode) bundle.getSerializable("BUNDLE_KEY_TYPE_PHOTO_EDITOR");
            Logger.logErrorTagged("EditorActivity", "type_photo_editor = " + photoType);
            if (photoType == EditorMode.PHOTO_EDITOR) {
                gridStyle = 1;
                imageIndex = 0;
                photoPath = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
                Logger.logErrorTagged("EditorActivity", "pathFileEditor = " + photoPath);
            } else if (photoType == EditorMode.PHOTO_COLLAGE) {
                gridStyle = bundle.getInt("BUNDLE_KEY_GRID_STYLE");
                imageIndex = bundle.getInt("BUNDLE_KEY_IMAGE_INDEX");
                pickedPaths = bundle.getStringArrayList("BUNDLE_KEY_LIST_IMG_PICK");
                collagePanel = new LayoutPanel(this, mainLayout, gridStyle);
                Logger.logErrorTagged("EditorActivity", "pathList = " + pickedPaths.toString());
            } else if (photoType == EditorMode.PHOTO_FRAME) {
                framePath = bundle.getString("BUNDLE_KEY_PATH_FILE_FRAME", "");
                frameType = bundle.getInt("BUNDLE_KEY_PHOTO_FRAME_TYPE", -1);
                frameItem = (EmptySerializable) getIntent().getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
                gridStyle = frameType;
                if (frameType == 2) {
                    imageIndex = 1;
                } else {
                    imageIndex = 0;
                }
                Logger.logErrorTagged("EditorActivity", "pathFileFrame = " + framePath);
                Logger.logErrorTagged("EditorActivity", "typeFrame = " + frameType);
            }
            Logger.logErrorTagged("EditorActivity", "indexGridStyle = " + gridStyle);
            Logger.logErrorTagged("EditorActivity", "indexOfStyle = " + imageIndex);
        } else {
            finish();
        }
        // A new screen starts with nothing unsaved, which resets the static flag that a previous
        // instance may have cleared.
        readyToExit = true;
        menuBar = new MasterMenuPanel(this);
        menuBar.initViews(mainLayout);
        topBar = new TopBarPanel(this, mainLayout);
        toolbarController = new EditorToolsPanel(this, mainLayout);
        editPanel = new FilterPanel(this, mainLayout);
        if (tattooMode) {
            menuBar.updateStickerTab();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResumeEngine() {
        super.onResumeEngine();
        // Orientation is set to fixed portrait again each time the engine resumes.
        ScreenConfig.orientation = Orientation.PORTRAIT_FIXED;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 37 resumes the save started in onSaveClicked. Code 44 is the camera request, and when
        // granted it opens capture with request 46.
        if (requestCode == 37) {
            // Access is checked again instead of reading grantResults. On denial, the rationale is
            // shown when the system allows it, otherwise the settings prompt.
            if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                saveImage();
            } else if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", 37);
            } else {
                showSettingsPrompt();
            }
        } else if (requestCode == 44) {
            if (PermissionUtils.hasPermission(this, "android.permission.CAMERA")) {
                capturePhoto(46);
            } else if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                showPermissionRationale("android.permission.CAMERA", 44);
            } else {
                showSettingsPrompt();
            }
        }
    }

    /**
     * Shows the explanation dialog. Its positive button asks again with the same request code, so
     * the answer comes back through onRequestPermissionsResult, and its negative button does
     * nothing.
     */
    void showPermissionRationale(final String permission, final int requestCode) {
        PermissionUtils.showRationaleDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.requestPermission(EditorActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Asks a camera app to write into image.jpg under CAPTURE_DIR in internal storage, exposed
     * through the FileProvider authority. Every capture overwrites that same file, and the result
     * arrives under requestCode.
     */
    public void capturePhoto(int requestCode) {
        File folder = new File(getFilesDir(), AppConfig.CAPTURE_DIR);
        // mkdirs also creates missing parent folders. The image file itself is written by the
        // camera app.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(this, AppConfig.FILE_PROVIDER_AUTHORITY, new File(folder, "image.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // let every camera app that can handle the intent write to the output file
        for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Prepares an empty, touch-enabled scene with a black background and starts the resource load.
     * The layers are attached to it later by initLayout and initEditors.
     */
    @Override
    protected GameScene createScene() {
        super.createScene();
        scene.setTouchEnabled(true);
        this.scene.clearChildren();
        scene.setBackground(new ColorBackground(0.0f, 0.0f, 0.0f));
        loadResources();
        return scene;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The permission helper is initialized with the application context on each resume.
        PermissionUtils.initialize(getApplication());
    }

    /**
     * doInBackground builds the layers and tools and, in frame mode, starts the frame load.
     * onPostExecute then hides the busy indicator and either loads the collage layout asset or, in
     * editor mode, loads the photo and gives its bitmap to the filter panel. Frame mode does all
     * its loading in the background step.
     */
    public void loadResources() {
        final TaskCallback loadTask = new TaskCallback() {
            @Override
            public void onPostExecute() {
                AppHelper.getInstance().hide();
                if (photoType == EditorMode.PHOTO_COLLAGE) {
                    // Style 3 with index 0 loads collagelayout/3/1.png.
                    EditorActivity.this.photoLayer.loadAsset(
                            "collagelayout/" + gridStyle + "/"
                                    + (imageIndex + 1) + ".png", null);
                } else if (photoType == EditorMode.PHOTO_EDITOR) {
                    toolManager.loadPhoto(Uri.fromFile(new File(photoPath)), new Callback() {
                        @Override
                        public void onLoaded() {
                            Bitmap image = toolManager.getCurrentItem().getBitmap();
                            if (image != null) {
                                editPanel.setOriginalImage(image);
                            }
                        }
                    });
                }

            }

            @Override
            public void doInBackground(boolean isCancelled) {
                EditorActivity.this.initEditors();
                if (photoType == EditorMode.PHOTO_FRAME) {
                    EditorActivity.this.loadFrame(false);
                }
            }
        };
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.getInstance().execute(loadTask);
            }
        });
    }

    /**
     * Creates the root touch layer at full screen width. Outside collage mode it sits at the top
     * with the height left above the menu, less bottomOffset. In collage mode it becomes a square
     * whose top is 5% of the screen height below the top bar: height 1920 and a 150 top bar give y
     * = 96 + 150 = 246.
     */
    void initLayout() {

        float y = 0;
        float w = ScreenConfig.width;
        float h = ScreenConfig.height - this.menuBar.getMenuHeight() - bottomOffset;
        float x;
        if (photoType == EditorMode.PHOTO_COLLAGE) {
            // w equals the screen width, so x works out to about 0 and the layer spans the screen.
            x = (ScreenConfig.width / 2) - (w / 2);
            y = ((ScreenConfig.height / 100f) * 5)
                    + this.topBar.getTopHeight();
            // Passing w as the height makes the sticker view as tall as it is wide, matching the
            // square layer.
            applyLayoutSizes((int) w, -1, (int) y);
            h = w;
        } else {
            x = 0;
        }
        // Only the touch layer is attached to the scene; every other layer is attached under it in
        // initEditors.
        this.touchLayer = new FrameLayer(this, x, y, w, h, bufferManager);
        this.scene.attachChild(this.touchLayer);
    }

    /**
     * Builds everything in a fixed order: the saver, then the touch layer, then the tool manager
     * with the item list for the current style and index, then the child layers. The tool manager
     * needs the touch layer to exist first. At the end the filter panel and overlay layer are
     * linked both ways.
     */
    void initEditors() {
        this.photoSaver = new PhotoSaver();
        initLayout();
        this.toolManager = new ToolManager(this);
        this.toolManager.init();
        this.toolManager.setup(this, this.touchLayer, ItemListFactory.buildItemList(this.touchLayer, this.gridStyle, this.imageIndex));
        // pickedPaths holds the collage images from the extras and is null in the other modes.
        this.toolManager.setImagePaths(this.pickedPaths);
        // The photo, sticker and overlay layers all share the touch layer's size and are attached in
        // this order. Later children are drawn above earlier ones.
        this.photoLayer = new FrameLayer(this, 0.0f, 0.0f, this.touchLayer.getWidth(), this.touchLayer.getHeight(), bufferManager);
        this.touchLayer.attachChild(this.photoLayer);
        this.stickerLayer = new StickerLayer(this, 0.0f, 0.0f, this.touchLayer.getWidth(), this.touchLayer.getHeight(), bufferManager);
        this.stickerLayer.setToolListener(this);
        this.stickerLayer.loadDeleteButton();
        this.stickerLayer.createDeleteButton();
        this.touchLayer.attachChild(this.stickerLayer);
        this.overlayLayer = new OverlayLayer(this, 0.0f, 0.0f, this.touchLayer.getWidth(), this.touchLayer.getHeight(), bufferManager);
        this.touchLayer.attachChild(this.overlayLayer);
        this.editPanel.setFilterController(this.overlayLayer);
        this.overlayLayer.setFilterPanel(this.editPanel);
    }

    /**
     * Sets the rectangle the saver captures as left, bottom, width and height, with bottom
     * measured up from the screen's bottom edge. Editor mode uses the photo size clamped to the
     * item, centred horizontally. Collage and frame modes use the touch layer: a 1080x1080 layer
     * at y 246 on a 1080x1920 screen gives left 0 and bottom 1920 - 1080 - 246 = 594.
     */
    private void updateBounds() {
        int left, bottom, height;
        int padding;
        if (photoType == EditorMode.PHOTO_EDITOR) {
            photoWidth = this.toolManager.getCurrentItem().getPhotoWidth();
            photoHeight = this.toolManager.getCurrentItem().getPhotoHeight();
            // padding is the sprite's y minus half the gap between the photo height and the sprite
            // height, giving the region's offset from the top.
            padding = (int) this.toolManager.getCurrentItem().getPhotoSprite().getY()
                    - (int) ((photoHeight - this.toolManager.getCurrentItem().getPhotoSprite().getHeight()) / 2.0f);
            // A photo taller than its item is clamped to the item's height and treated as starting
            // at the top, so padding drops to 0.
            if (photoHeight > ((int) this.toolManager.getCurrentItem().getHeight())) {
                photoHeight = (int) this.toolManager.getCurrentItem().getHeight();
                padding = 0;
            }
            if (photoWidth > ((int) this.toolManager.getCurrentItem().getWidth())) {
                photoWidth = (int) this.toolManager.getCurrentItem().getWidth();
            }
            height = photoHeight;
            left = (ScreenConfig.width - photoWidth) / 2;
            bottom = (ScreenConfig.height - photoHeight) - padding;
            this.photoSaver.setBounds(left, bottom, photoWidth, height);
        } else if (photoType == EditorMode.PHOTO_COLLAGE || photoType == EditorMode.PHOTO_FRAME) {
            photoHeight = (int) this.touchLayer.getHeight();
            photoWidth = (int) this.touchLayer.getWidth();
            padding = (int) this.touchLayer.getY();
            height = photoHeight;
            left = (ScreenConfig.width - photoWidth) / 2;
            bottom = (ScreenConfig.height - photoHeight) - padding;
            this.photoSaver.setBounds(left, bottom, photoWidth, height);
        }
    }

    /**
     * Offers to open this app's system settings page. The negative button only closes the dialog.
     */
    void showSettingsPrompt() {
        PermissionUtils.showSettingsDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidUtil.openAppSettings(EditorActivity.this, EditorActivity.this.getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * This sets the layout sprite to 70% opacity, and restoreFrame restores it to full opacity.
     */
    @Override
    public void dimFrame() {
        if ((photoLayer.getSprite() != null)) {
            photoLayer.getSprite().setAlpha(0.7f);
        }


    }

    @Override
    public void restoreFrame() {
        if ((photoLayer.getSprite() != null)) {
            photoLayer.getSprite().setAlpha(1.0f);
        }
    }

    /**
     * Opens the picker allowing 1 to 9 images and forwards actionType. The action is kept so the
     * result under request 87 can be read the right way.
     */
    public void pickImage(int actionType) {
        this.pickAction = actionType;
        Intent intent = new Intent(this, PickImageExtendsActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
        intent.putExtra("KEY_ACTION", actionType);
        startActivityForResult(intent, 87);
    }

    /**
     * Draws the sticker view into a new ARGB bitmap of the view's size: the background first if
     * there is one, then the view with its stickers. The slider is hidden first.
     */
    private Bitmap renderStickers() {
        refreshStickerVisibility(false);
        Bitmap stickerContent = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stickerContent);
        Drawable baseBackground = stickerView.getBackground();
        if (baseBackground != null) {
            baseBackground.draw(canvas);
        } else {
            // With no background, the bitmap stays transparent except where stickers are drawn.
            canvas.drawColor(Color.TRANSPARENT);
        }
        stickerView.draw(canvas);
        return stickerContent;
    }

    /**
     * Follows the same capture steps as saveForBlur, but in mode 0 with a name built from the
     * current millisecond time. On success it marks the work as saved. When online it loads an
     * interstitial ad and opens sharing once the ad is dismissed or fails to load; offline it
     * opens sharing directly.
     */
    void saveImage() {
        if (toolManager != null && toolManager.getCurrentItem() != null && toolManager.getCurrentItem().getPhotoSprite() != null) {
            EditorHelper.prepareForSave(this);
            Bitmap outputBmp;
            stickerLayer.clearSelection();
            outputBmp = renderIfStickers();
            updateBounds();
            photoSaver.save(this, "Picture" + System.currentTimeMillis() + ".jpg", 0, outputBmp,
                    new EditorTaskListener() {
                        @Override
                        public void onSaveFailed() {
                            Logger.logError("onSave onFail");
                        }

                        @Override
                        public void onSaved(final String pathSaved) {
                            EditorActivity.readyToExit = true;
                            AppHelper.getInstance().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (isNetworkAvailable()==true) {
                                        // A new ad object is created for each save, and it shows
                                        // itself as soon as it loads.
                                        interstitialAd = new MoPubInterstitial(EditorActivity.this,
                                                getString(R.string.mopub_interestial));
                                        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                                interstitial.show();
                                            }

                                            @Override
                                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                                openSharing(pathSaved);
                                            }

                                            @Override
                                            public void onInterstitialShown(MoPubInterstitial interstitial) {
                                            }

                                            @Override
                                            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                                            }

                                            @Override
                                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                                openSharing(pathSaved);
                                            }
                                        });
                                        interstitialAd.load();


                                    }else{
                                        openSharing(pathSaved);
                                    }
                                }
                            });
                        }
            });
            return;
        }
        ToastUtil.showToastResId(R.string.message_add_photo);
    }

    /**
     * A network that is still connecting counts as available. No active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Opens the share screen with the saved file path.
     */
    private void startSharing(String filePath) {
        Intent intent = new Intent(this, ImageSharingActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", filePath);
        startActivity(intent);
    }

    /**
     * Hiding and then showing the view leaves it visible but requests a new layout pass, which
     * applies any layout params changed just before.
     */
    public void refreshView(View v) {
        v.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the sticker view is empty, so the saver gets no sticker overlay.
     */
    private Bitmap renderIfStickers() {
        Bitmap bitmap = null;
        if (stickerView.getStickerCount() > 0) {
            refreshStickerVisibility(false);
            bitmap = renderStickers();
        }
        return bitmap;
    }

    @Override
    public void flipHorizontal() {
        // Mirrors the selected layer horizontally, as flipVertical mirrors it vertically. Both are
        // no-ops when no layer is selected.
        if (currentPhoto != null) {
            currentPhoto.setFlippedHorizontal(!currentPhoto.isFlippedHorizontal());
            readyToExit = false;
        }
    }

    /**
     * Opens the single-image picker like openImagePicker, but without hiding the slider first.
     */
    @Override
    public void changePhoto() {
        pickImage(1);
    }

    @Override
    public void flipVertical() {
        if (currentPhoto != null) {
            currentPhoto.setFlippedVertical(!currentPhoto.isFlippedVertical());
            readyToExit = false;
        }
    }

    /**
     * In editor mode the whole photo is rotated through its item. In collage mode this falls back
     * to one rotateRight step of the selected sprite. Frame mode and a missing item do nothing.
     */
    @Override
    public void rotate90(int action) {
        if (photoType == EditorMode.PHOTO_EDITOR && toolManager.getCurrentItem() != null) {
            toolManager.getCurrentItem().rotatePhoto();
            readyToExit = false;
        } else if (photoType == EditorMode.PHOTO_COLLAGE && toolManager.getCurrentItem() != null) {
            rotateRight(action);
        }
    }

    @Override
    public void zoomOut(int action) {

        if (currentPhoto != null) {
            // Zoom out and zoom in scale the selected layer by -0.01 and +0.01 steps. Rotate left
            // and rotate right turn it by -1 and +1. layerKind is the kind last passed to
            // selectSprite.
            spriteAdjuster.handleScale(this, currentPhoto, layerKind, action, -0.01f);
            readyToExit = false;
        }
    }

    @Override
    public void onToolsVisibilityChanged(int visibility) {

        // Shown tools hide the top bar, and hidden tools show it. Collage mode also hides
        // the item controls while the bar is visible.
        if (visibility == View.VISIBLE) {
            this.topBar.setVisibilityAnimated(View.GONE);
        } else {
            this.topBar.setVisibilityAnimated(View.VISIBLE);
            if (photoType == EditorMode.PHOTO_COLLAGE) {
                toolManager.resetSelection();
            }
        }
    }

    @Override
    public void rotateLeft(int action) {

        if (currentPhoto != null) {
            spriteAdjuster.handleRotate(this, currentPhoto, layerKind, action, -1.0f);
            readyToExit = false;
        }
    }

    @Override
    public void zoomIn(int action) {

        if (currentPhoto != null) {
            spriteAdjuster.handleScale(this, currentPhoto, layerKind, action, 0.01f);
            readyToExit = false;
        }
    }

    @Override
    public void rotateRight(int action) {

        if (currentPhoto != null) {
            spriteAdjuster.handleRotate(this, currentPhoto, layerKind, action, 1.0f);
            readyToExit = false;
        }
    }

    /**
     * Each press closes only the innermost open part: first the tools, then the collage panel,
     * then the filter panel. It stops at the first one that reports it was showing, and only when
     * none was showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (toolbarController == null || !toolbarController.hideToolsIfShown()) {
            if (collagePanel == null || !collagePanel.dismissIfVisible()) {
                if (editPanel == null || !editPanel.dismissIfVisible()) {
                    // readyToExit is static and is cleared by every edit. A clean editor uses
                    // returnToMain, which also finishes this activity. An edited one starts
                    // MainActivity with only FLAG_ACTIVITY_CLEAR_TOP.
                    if (readyToExit) {
                        returnToMain();
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                }
            }
        }
    }

    /*Class For sticker dialog popupwindow*/
    @SuppressLint("ValidFragment")
    public static class StickerDialog extends DialogFragment {
        /**
         * Adapter for the category now shown, replaced on each category tap.
         */
        StickerGridAdapter adapter;
        private GridView stickerGrid;
        private ImageView emotionButton;
        private ImageView heartButton;
        private ImageView loveButton;
        private ImageView smileyButton;
        private ImageView tattooButton;
        private ImageView quoteButton;

        /**
         * Fragments need a public no-argument constructor so the system can recreate them.
         */
        public StickerDialog() {

        }

        /**
         * Inflates the sticker grid, starts on the emotion category and wires six category
         * buttons. Each button swaps the adapter, the label and StickerResources.currentStickers
         * together. Tapping a cell closes the dialog, decodes the resource at that position and
         * adds it as a fully opaque sticker.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View dialogView = inflater.inflate(R.layout.mod_sticker, container, false);
            setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
            this.stickerGrid = (GridView) dialogView.findViewById(R.id.grdview);
            this.emotionButton = (ImageView) dialogView.findViewById(R.id.img1);
            this.heartButton = (ImageView) dialogView.findViewById(R.id.img2);
            this.loveButton = (ImageView) dialogView.findViewById(R.id.img3);
            this.smileyButton = (ImageView) dialogView.findViewById(R.id.img4);
            this.tattooButton = (ImageView) dialogView.findViewById(R.id.img5);
            this.quoteButton = (ImageView) dialogView.findViewById(R.id.img6);
            final TextView labelText = (TextView) dialogView.findViewById(R.id.txtstrlabl);
            labelText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "textFont5.TTF"));
            adapter = new StickerGridAdapter(getActivity(), StickerResources.emotionStickers);
            stickerGrid.setAdapter(this.adapter);
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long resId) {
                    dismiss();
                    // position indexes currentStickers, which the category buttons keep matched to
                    // the adapter on screen.
                    Bitmap sticker = BitmapFactory.decodeResource(StickerDialog.this.getResources(), StickerResources.currentStickers[position].intValue());
                    if (sticker != null) {
                        ((EditorActivity) getActivity()).addSticker(sticker, 255);
                        EditorActivity.readyToExit = false;
                    }
                }

            });
            // Reset to the emotion set to match the first adapter, because the shared static may
            // still hold the category a previous dialog left.
            StickerResources.currentStickers = StickerResources.emotionStickers;
            emotionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.emotionStickers);
                    stickerGrid.setAdapter(adapter);
                    labelText.setText("Emotion");
                    StickerResources.currentStickers = StickerResources.emotionStickers;
                }
            });
            heartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.heartStickers);
                    stickerGrid.setAdapter(adapter);
                    labelText.setText("Heart");
                    StickerResources.currentStickers = StickerResources.heartStickers;
                }
            });
            loveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.loveStickers);
                    stickerGrid.setAdapter(adapter);
                    StickerResources.currentStickers = StickerResources.loveStickers;
                    labelText.setText("Love");
                }
            });
            smileyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.smileyStickers);
                    stickerGrid.setAdapter(adapter);
                    StickerResources.currentStickers = StickerResources.smileyStickers;
                    labelText.setText("Smiley");

                }
            });
            tattooButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.tattooStickers);
                    stickerGrid.setAdapter(adapter);
                    StickerResources.currentStickers = StickerResources.tattooStickers;
                    labelText.setText("Tattoos");
                }
            });
            quoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter = new StickerGridAdapter(getActivity(), StickerResources.quoteStickers);
                    stickerGrid.setAdapter(adapter);
                    StickerResources.currentStickers = StickerResources.quoteStickers;
                    labelText.setText("Quotes");
                }
            });
            return dialogView;
        }

    }

    /**
     * Shows or hides the alpha slider and moves it to the current sticker's alpha. Hidden here
     * means INVISIBLE, so the slider keeps its space.
     */
    private void setStickerControlsVisible(boolean visible) {
        refreshStickerVisibility(visible);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StickerItem stickerItem = stickerView.getCurrentSticker();
                if (stickerItem != null) {
                    // setProgress fires onProgressChanged when the value changes, which writes the
                    // same alpha back to the sticker.
                    alphaSeekBar.setProgress(stickerItem.getDrawable().getAlpha());
                }
                alphaSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Dispatches finished sub-screens by request code, only on RESULT_OK: 109 sticker file, 103
     * blur, 87 picker, 111 crop, 106 frame and 93 effects. Each photo-changing result stores the
     * new path and reloads it through the tool manager, and the loaded bitmap becomes the filter
     * panel's new original.
     */
    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        System.out.println("REQUEST" + requestCode);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 109) {
                if (data != null) {
                    String stickerPath = data.getStringExtra("BUNDLE_KEY_STICKER_PATH");
                    Logger.logDebugTagged("EditorActivity", "STICKER PATH >>" + stickerPath);
                    int alpha = 255;
                    // Paths containing Tattoo get alpha 125 out of 255, about half opacity; all
                    // others are fully opaque.
                    if (stickerPath.contains("Tattoo")) {
                        alpha = 125;
                    }
                    Logger.logDebugTagged("EditorActivity","STICKER ALPHA >>" + alpha);
                    addSticker(BitmapFactory.decodeFile(stickerPath), alpha);
                }
            } else if (requestCode == 103) {
                blurApplied = true;
                stickerView.clearStickers();
                photoPath = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
                toolManager.loadPhoto(Uri.fromFile(new File(photoPath)), new Callback() {
                    @Override
                    public void onLoaded() {
                        stickerLayer.clearSelection();
                        Bitmap image = toolManager.getCurrentItem().getBitmap();
                        if (image != null) {
                            editPanel.setOriginalImage(image);
                        }
                    }
                });
            } else if (requestCode == 87) {
                if (pickAction == 0) {
                    pickedPaths = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                    if (pickedPaths != null && !pickedPaths.isEmpty()) {
                    }
                } else if (pickAction == 1) {
                    // In editor mode the single picked path replaces the photo, and in frame mode
                    // the frame path. In both modes the tool manager then loads it.
                    final String path = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");
                    if (photoType == EditorMode.PHOTO_EDITOR) {
                        photoPath = path;
                    } else if (photoType == EditorMode.PHOTO_FRAME) {
                        framePath = path;
                    }
                    // The busy indicator stays up until the background load task finishes.
                    AppHelper.getInstance().show(this);
                    // The picture is loaded on a worker thread, then onPostExecute hides the
                    // busy indicator.
                    AppHelper.getInstance().execute(new TaskCallback() {
                        @Override
                        public void onPostExecute() {
                            AppHelper.getInstance().hide();
                        }

                        @Override
                        public void doInBackground(boolean isCancelled) {
                            toolManager.loadPhoto(Uri.fromFile(new File(path)), new Callback() {
                                @Override
                                public void onLoaded() {
                                    Bitmap image = toolManager.getCurrentItem().getBitmap();
                                    if (image != null) {
                                        editPanel.setOriginalImage(image);
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (requestCode == 111) {
                cropApplied = true;
                photoPath = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
                toolManager.loadPhoto(Uri.fromFile(new File(photoPath)), new Callback() {
                    @Override
                    public void onLoaded() {
                        Bitmap image = toolManager.getCurrentItem().getBitmap();
                        if (image != null) {
                            editPanel.setOriginalImage(image);
                        }
                    }
                });
            } else if (requestCode == 106) {
                framePath = data.getStringExtra("BUNDLE_KEY_FRAME_PATH");
                // true tells the photo layer this is a reload, unlike the first frame load from
                // loadResources.
                loadFrame(true);
            }  else if (requestCode == 93) {
                photoPath = data.getStringExtra(FilterEffectsActivity.EXTRA_FILTER_PATH);
                Logger.logDebugTagged("EditorActivity","PHOTO APPLIED EFFECTS: "+photoPath);
                toolManager.loadPhoto(Uri.fromFile(new File(photoPath)), new Callback() {
                    @Override
                    public void onLoaded() {
                        Bitmap image = toolManager.getCurrentItem().getBitmap();
                        if (image != null) {
                            editPanel.setOriginalImage(image);
                            Logger.logDebugTagged("EditorActivity","PHOTO APPLIED EFFECTS: LOAD DONE");
                        }
                    }
                });
            }
        }
        // The base class still receives every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the crop screen with the photo as a file URI under request 111. An empty path does
     * nothing.
     */
    private void openCrop() {
        if (photoPath.length() != 0) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(photoPath)));
            startActivityForResult(intent,111);
        }
    }

    /**
     * Uses the slider position as the current sticker's alpha. With no sticker selected, moving
     * the slider changes nothing.
     */
    @Override
    public void onProgressChanged(SeekBar  seekbar, int progress, boolean fromUser) {
        StickerItem stickerItem = this.stickerView.getCurrentSticker();
        if (stickerItem != null) {
            stickerItem.setAlpha(progress);
            this.stickerView.updateSticker(stickerItem);
        }
    }

     @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

     @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Loads the frame file into the photo layer, then fits the other layers to it through
     * updateLayout.
     */
    private void loadFrame(final boolean isReload) {
        photoLayer.loadImage(Uri.fromFile(new File(framePath)), new Callback() {
            @Override
            public void onLoaded() {
                EditorActivity.this.updateLayout();
            }
        }, isReload);
    }

    /**
     * Asks the sticker view to redraw and shows the slider or takes it out of the layout with
     * GONE.
     */
    private void refreshStickerVisibility(final boolean show) {
        stickerView.postInvalidate();
        AppHelper.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                alphaSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Closes the tools and clears the transform target so later tool actions are ignored, and
     * marks the screen as having unsaved changes.
     */
    @Override
    public void onStickerDeleted() {
        toolbarController.setToolsState(View.GONE, true, 1);
        currentPhoto = null;
        readyToExit = false;
    }

    /**
     * Taken by back navigation when there are no unsaved changes.
     */
    public void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP means an
        // existing MainActivity is brought forward and this activity closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for confirmation, then removes the view from the left spacer layout. The positive
     * button is labelled No and only dismisses; the negative button, labelled YES, removes the
     * view.
     */
    public void deleteitemFromview(final View imgParent) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage("Are you sure to Delete ?");
        adb.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        adb.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                leftLayout.removeView(imgParent);

            }
        });
        adb.create().show();
    }

    @Override
    public GameOptions createEngineOptions() {
        // Fullscreen is requested before the base class builds the options it stores in
        // engineOptions.
        setFullscreenMode(true);
        super.createEngineOptions();
        return engineOptions;
    }

    /**
     * Builds the view tree. The GL surface is inserted at index 0 of the main frame, so the
     * sticker views from the layout draw above it. The views are then bound and the content is
     * set.
     */
    @Override
    protected void initGame() {
        super.initGame();
        renderSurfaceView = new RenderSurfaceView(this);
        this.renderSurfaceView.setRenderer(this.engine, this);
        View view = View.inflate(EditorActivity.this, R.layout.activity_main, null);
        mainLayout = (FrameLayout) view.findViewById(R.id.mainView);
        mainLayout.addView(this.renderSurfaceView, 0);
        this.adLayout = (LinearLayout) view.findViewById(R.id.layoutAdmob);
        initViews();
        setContentView(view);

        onContentReady();
    }

    @Override
    public void onPhotoSet(PhotoSprite layerSprite, int layerKind) {
        // Only kind 1 in editor mode moves the sticker and overlay layers onto the new sprite and
        // resizes the sticker area to match it. All other combinations are ignored.
        if (layerKind != 1) {
        } else if (photoType == EditorMode.PHOTO_FRAME || photoType == EditorMode.PHOTO_COLLAGE) {

        } else if (photoType == EditorMode.PHOTO_EDITOR) {
            this.stickerLayer.fitContainer(layerSprite, true);
            this.overlayLayer.setTarget(layerSprite);
            // The shared statics take the new sprite's size.
            photoWidth = (int) layerSprite.getWidth();
            photoHeight = (int) layerSprite.getHeight();

            // The sticker view's height and top follow the sticker container and its width follows
            // the overlay layer, so the Android sticker area lines up with the photo sprite.
            applyLayoutSizes((int) this.stickerLayer.itemContainer.getHeight(), (int) this.overlayLayer.getWidth(), (int) this.stickerLayer.itemContainer.getY());
        }
    }

    @Override
    public void onPhotoReleased(PhotoSprite layerSprite, int layerKind) {
        // A released kind-1 sprite moves the sticker and overlay layers without the extra flag that
        // onPhotoSet passes.
        if (layerKind == 1) {
            this.stickerLayer.fitContainer(layerSprite, false);
            this.overlayLayer.setTarget(layerSprite);
            applyLayoutSizes((int) this.stickerLayer.itemContainer.getHeight(), (int) this.overlayLayer.getWidth(), (int) this.stickerLayer.itemContainer.getY());
        }
    }

    public TouchLayer getLayer() {
        return this.touchLayer;
    }

    public EditorMode getPhotoType() {
        return this.photoType;
    }

    public TopBarPanel getTopBar() {
        return this.topBar;
    }

    public EditorToolsPanel getToolbarController() {
        return this.toolbarController;
    }

    /**
     * Set true when a blur or crop result comes back; these accessors also let callers change or
     * read the flags.
     */
    public void setBlurApplied(boolean blurApplied) {
        this.blurApplied = blurApplied;
    }

    public boolean isBlurApplied() {
        return this.blurApplied;
    }


    public boolean isCropApplied() {
        return this.cropApplied;
    }

    public void setCropApplied(boolean cropApplied) {
        this.cropApplied = cropApplied;
    }
}
