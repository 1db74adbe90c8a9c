/*
 * Shows a photo in a game-engine scene, lets the user blur it and adjust a border, then saves the
 * result and returns the saved path to the caller. start launches it for a result with the photo
 * path. onCreate reads that path and sizes the bottom bar, and createScene loads the image on a
 * worker thread into a BlurEditorLayer. The BlurEditorListener callbacks pass blur level, border
 * style and border width changes to that layer. Saving goes through saveWithPermission, which may
 * first wait for the storage-permission request and onRequestPermissionsResult before saveImage
 * positions the capture area and writes the file.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import permission.PermissionUtils;

import editor.panel.PhotoSaver;
import editor.panel.EditorHelper;

import base.libs.andengine.BaseGame;
import base.libs.andengine.ScreenConfig;

import photo.blur.BlurController;
import photo.blur.BlurEditorLayer;
import photo.blur.BlurEditorListener;

import editor.callbacks.EditorTaskListener;

import async.TaskCallback;

import util.AndroidUtil;
import util.AppHelper;
import util.Logger;

import com.garrebex.collagephotoeditor.R;

import java.io.File;

import org.andengine.opengl.view.RenderSurfaceView;

import background.ColorBackground;
import options.GameOptions;
import options.Orientation;
import stage.GameScene;

public class ImageBlurActivity extends BaseGame implements View.OnClickListener, BlurEditorListener {
  private String imagePath;
  private BlurEditorLayer blurLayer;
  private BlurController blurController;
  private RelativeLayout layoutBottom;

  private PhotoSaver photoSaver;
  private int footerHeight;
  private int bottomLayoutHeight;
  private int blurLayoutHeight;

  /**
   * The path travels under the same extra key that setResultAndFinish uses for the saved file, so
   * the caller reads both from one key.
   */
  public static void start(Activity activity, String imagePath, int requestCode) {
    Intent start = new Intent(activity, ImageBlurActivity.class);
    start.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", imagePath);
    activity.startActivityForResult(start, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // A missing key gives an empty string rather than null, which the length check below treats
      // as nothing to edit.
      imagePath = bundle.getString("BUNDLE_KEY_PATH_FILE_BLUR", "");
    }
    if (imagePath.length() == 0) {
      finish();
    }
    footerHeight = (int) (AndroidUtil.dpToPx(50, this));
    // The footer is 50 dp in pixels, and the bottom bar takes 8% of the screen height: 1280 px
    // gives 102.4, truncated to 102.
    bottomLayoutHeight = (int) (ScreenConfig.height / 100f * 8);
    layoutBottom = ((RelativeLayout) mainLayout.findViewById(R.id.layoutBottom));
    layoutBottom.getLayoutParams().height = bottomLayoutHeight;
    // The controller reports its panel height, which loadImage subtracts when sizing the blur
    // layer; it stays 0 until the first report.
    blurController = new BlurController(this, new OnHeightChangedListener() {

      @Override
      public void onHeightChanged(int height) {
        Log.e("A", " layoutBlur.getViewTreeObserver()");
        blurLayoutHeight = height;
      }
    });
    blurController.attachTo(mainLayout);
    blurController.setBlurEditorListener(this);
  }

  @Override
  @TargetApi(23)
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only code 37, the code saveWithPermission requests with, is handled. A grant resumes the
    // save; otherwise the user gets a rationale dialog that asks again, or, when no rationale is
    // due, a dialog leading to app settings.
    switch (requestCode) {
      case 37:
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          saveImage();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, 37);
        } else {
          showPermissionSettingsDialog();
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    PermissionUtils.initialize(getApplication());
  }

  /**
   * The positive button repeats the request with the same code, so its answer lands back in
   * onRequestPermissionsResult; the negative button does nothing.
   */
  private void showPermissionDialog(final String permission, final int requestCode) {
    PermissionUtils.showRationaleDialog(this, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.requestPermission(ImageBlurActivity.this, permission, requestCode);
      }
    }, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
  }

  /**
   * Returns true only when the permission is already held; otherwise the request is sent and the
   * caller must wait for onRequestPermissionsResult.
   */
  private boolean checkOrRequestPermission(int requestCode, String permission) {
    if (!PermissionUtils.hasPermission(this, permission)) {
      PermissionUtils.requestPermission(this, permission, requestCode);
      return false;
    }
    return true;
  }

  private void setResultAndFinish(String imagePath) {
    Intent intent = new Intent();
    intent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", imagePath);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onClick(View arg0) {
  }

  @Override
  public GameOptions createEngineOptions() {
    setFullscreenMode(true);
    super.createEngineOptions();
    return engineOptions;
  }

  @Override
  protected GameScene createScene() {
    super.createScene();
    scene.setTouchEnabled(true);
    // Clears earlier children so that only the blur layer, attached later by loadImage, is drawn
    // over the black background; that load is asynchronous, so the scene is returned before
    // blurLayer exists.
    scene.clearChildren();
    scene.setBackground(new ColorBackground(0, 0, 0));
    loadImageInBackground();
    return scene;
  }

  @Override
  public void onResumeEngine() {
    super.onResumeEngine();
    ScreenConfig.orientation = Orientation.PORTRAIT_FIXED;
  }

  /**
   * This and the other listener callbacks delegate to blurLayer, which loadImage assigns, so they
   * depend on the load having run.
   */
  @Override
  public synchronized void onBorderStyleSelected(int style) {
    blurLayer.setBorderStyle(style);
  }

  @Override
  protected void initGame() {
    super.initGame();
    renderSurfaceView = new RenderSurfaceView(this);
    renderSurfaceView.setRenderer(engine, this);
    View rootLayout = View.inflate(this, R.layout.blur_activity, null);
    mainLayout = (FrameLayout) rootLayout.findViewById(R.id.mainView);
    // Index 0 puts the render surface first in mainView, so the other views of the layout draw on
    // top of it.
    mainLayout.addView(renderSurfaceView, 0);
    adLayout = (LinearLayout) rootLayout.findViewById(R.id.layoutAdmob);
    setContentView(rootLayout);
  }

  /**
   * The busy indicator is shown and the task started on the UI thread. The image is loaded on a
   * worker thread, then onPostExecute hides the indicator.
   */
  public void loadImageInBackground() {
    final TaskCallback loadImageTask = new TaskCallback() {

      @Override
      public void onPostExecute() {
        AppHelper.getInstance().hide();
      }

      @Override
      public void doInBackground(boolean result) {
        loadImage();
      }
    };
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        AppHelper.getInstance().show(ImageBlurActivity.this);
        AppHelper.getInstance().execute(loadImageTask);
      }
    });
  }

  private void loadImage() {
    // photoSaver is created here, so saveImage and positionSaveArea need the load to have happened
    // first.
    photoSaver = new PhotoSaver();
    // The layer spans the full width and the height left after the controller panel and footer,
    // e.g. 1280 - 200 - 150 = 930 px.
    blurLayer = new BlurEditorLayer(this, 0, 0, ScreenConfig.width, ScreenConfig.height - blurLayoutHeight - footerHeight, getVertexBufferObjectManager());
    this.scene.attachChild(blurLayer);
    blurLayer.loadImage(Uri.fromFile(new File(imagePath)), false);
  }

  /**
   * Saves as "Picture<millis>.jpg". The path from onSaved is handed back as the result,
   * which finishes the activity.
   */
  public void saveImage() {
    // Preparation and positioning come before save so the saver captures the area that matches the
    // current layer size.
    EditorHelper.prepareForSave(this);
    positionSaveArea();
    photoSaver.save(this, "Picture" + System.currentTimeMillis() + ".jpg", 0,
        null, new EditorTaskListener() {

          // On failure only a log entry is written; the activity stays open and no result is set.
          @Override
          public void onSaveFailed() {
            Logger.logError("onSave onFail");
          }

          @Override
          public void onSaved(final String message) {
            // onSaved is forwarded to the UI thread, where the result is set and the activity
            // finishes.
            AppHelper.getInstance().runOnUi(new Runnable() {

              @Override
              public void run() {
                onImageSaved(message);
              }
            });
          }
        });
  }

  @Override
  public synchronized void onBlurLevelSelected(BlurEditorLayer.BlurLevel blurLevelId) {
    blurLayer.setBlurLevelAsync(blurLevelId, true);
  }

  public BlurController getBlurController() {
    return blurController;
  }

  public interface OnHeightChangedListener {
    void onHeightChanged(int height);
  }

  @Override
  public synchronized void onBorderWidthChanged(int percent) {
    blurLayer.setBorderWidth(percent);
  }

  // Places the capture area centred horizontally at the bottom of the screen, sized to the blurred image.
  public void positionSaveArea() {
    // This reduces to (int) blurLayer.getHeight(), since the other terms cancel. For example, a getHeight() of
    // 700.4 gives a height of 700.
    int shapeHeight = ScreenConfig.height - footerHeight - bottomLayoutHeight - (ScreenConfig.height - footerHeight - bottomLayoutHeight - (int) blurLayer.getHeight());
    // Centres getWidth() inside the camera width, e.g. (720 - 600) / 2 = 60.
    int left = (ScreenConfig.width - (int) blurLayer.getWidth()) / 2;
    // Top is ScreenConfig.height - shapeHeight, so the area sits flush with the bottom edge.
    photoSaver.setBounds(left, ScreenConfig.height - shapeHeight, (int) blurLayer.getWidth(), shapeHeight);
  }

  /**
   * Saves at once when write access to storage is held; otherwise it requests access with code 37
   * and onRequestPermissionsResult continues from there.
   */
  public void saveWithPermission() {
    if (checkOrRequestPermission(37, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      saveImage();
    }
  }

  private void onImageSaved(String imagePath) {
    setResultAndFinish(imagePath);
  }

  private void showPermissionSettingsDialog() {
    // The positive button opens this app's system settings page so the permission can be granted
    // there.
    PermissionUtils.showSettingsDialog(this, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        AndroidUtil.openAppSettings(ImageBlurActivity.this, getPackageName());

      }
    }, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
  }

  /**
   * No result is set here, so a caller that used start receives RESULT_CANCELED.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
