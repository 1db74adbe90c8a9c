/*
 * Lets the user crop an image whose Uri comes in the launching Intent, then writes the crop to a
 * fixed temp file and returns that file's path as the activity result. onCreate puts a
 * CropFragment into the frameCrop container, builds the aspect-ratio strip through an AppHelper
 * task, and wires the buttons. Ratio taps and the custom-crop button change one shared CropOptions
 * and push it to the current fragment, while the oval and rectangle buttons swap in a new fragment
 * with another overlay mode. Apply asks the fragment's crop view for the cropped image.
 * onBitmapCropped checks write permission, and once it is granted saveCroppedImage writes the file
 * and ends the activity.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import async.GestureListener;
import async.TaskCallback;
import async.TapListener;

import crop.options.BitmapCropListener;
import crop.options.CropFragment;
import crop.options.CropOptions;
import crop.options.CropOverlayMode;

import util.ActivityUtils;
import util.AndroidUtil;
import util.AppHelper;

import permission.PermissionUtils;
import android.support.v4.content.ContextCompat;

import com.garrebex.collagephotoeditor.R;

import java.io.File;

/**
 * The activity is its own click, tap and crop listener, and onTap forwards to onClick, so a view
 * wired with either kind of listener ends in the same switch.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener, BitmapCropListener, TapListener {
    private LinearLayout customCropButton;
    private ImageView applyButton;
    private ImageView cancelButton;
    private LinearLayout rotateButton;
    private ImageView rotateIcon;
    private TextView rotateText;
    private ImageView ovalButton;
    private ImageView rectButton;
    private LinearLayout ratioContainer;
    public Uri imageUri;
    /**
     * Kept in a field so a save that waits for a permission answer can still reach the bitmap when
     * onRequestPermissionsResult runs later.
     */
    private Bitmap croppedBitmap;
    private HorizontalScrollView ratioScroll;
    /**
     * Always the fragment now in frameCrop: it is reassigned on every mode change and taken from
     * the FragmentManager on recreation, so ratio taps, apply and rotate reach the visible
     * fragment.
     */
    private CropFragment cropFragment;
    public String tempDirectory = "";

    /**
     * Read in step with ratioIcons: index i of both arrays describes the same ratio, and
     * loadRatioList runs over ratioIcons.length items, so this array must be at least that long.
     * For example, index 9 gives the r_9_16 icon and the label "9 : 16".
     */
    private Point ratios[] = {
            new Point(1, 1),
            new Point(2, 3),
            new Point(3, 2),
            new Point(3, 4),
            new Point(3, 5),
            new Point(4, 3),
            new Point(4, 5),
            new Point(5, 3),
            new Point(5, 4),
            new Point(9, 16),
            new Point(10, 16),
            new Point(16, 9),
            new Point(16, 10)
    };
    private int selectedRatio = 0;
    private int ratioIcons[] = {
            R.drawable.r_1_1,
            R.drawable.r_2_3,
            R.drawable.r_3_2,
            R.drawable.r_3_4,
            R.drawable.r_3_5,
            R.drawable.r_4_3,
            R.drawable.r_4_5,
            R.drawable.r_5_3,
            R.drawable.r_5_4,
            R.drawable.r_9_16,
            R.drawable.r_10_16,
            R.drawable.r_16_9,
            R.drawable.r_16_10
    };
    /**
     * One instance is changed in place by ratio taps and the custom-crop button and then handed to
     * the fragment, so the last setting written wins for every field.
     */
    private CropOptions cropOptions = new CropOptions();

    public String tempFilePath = "";

    /**
     * replace() removes whatever fragment is in frameCrop, so at most one crop fragment is shown.
     * The field points at the new fragment as soon as it is built, before the transaction commits,
     * and the new fragment is given the same imageUri.
     */
    private void replaceCropFragment(CropOverlayMode mode) {
        FragmentManager fragmentManager = this.getFragmentManager();
        cropFragment = new CropFragment(this, mode, imageUri);
        fragmentManager.beginTransaction().replace(R.id.frameCrop, cropFragment).commit();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Same value as the request code used in onBitmapCropped, so the answer to that request is
        // handled by this case.
        final int REQUEST_WRITE_FOR_SAVE = 0x25;
        switch (requestCode) {
            case REQUEST_WRITE_FOR_SAVE: {
                // Permission is checked again here instead of reading grantResults, and a grant
                // resumes the save with the bitmap stored earlier.
                if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveCroppedImage();
                } else {
                    // True after a plain denial, so an explanation is shown and the request is
                    // made again. False when the user has blocked further prompts, and then only
                    // the system settings page can grant it.
                    boolean showRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale) {
                        showPermissionDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_FOR_SAVE);
                    } else {
                        showSettingsDialog();
                    }
                }
                break;
            }
        }
    }

    /**
     * The positive button asks again with the same request code, which leads back into
     * onRequestPermissionsResult. The negative button does nothing, so the crop stays unsaved and
     * the activity stays open.
     */
    private void showPermissionDialog(final String permission, final int requestCode) {
        PermissionUtils.showRationaleDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.requestPermission(CropActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Sends the user to this app's system settings page, the only place left to grant the
     * permission once prompts are blocked.
     */
    private void showSettingsDialog() {
        PermissionUtils.showSettingsDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidUtil.openAppSettings(CropActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * doInBackground builds a detached layout with one row per ratio, and onPostExecute attaches
     * it to ratioContainer.
     */
    private void loadRatioList() {
        AppHelper.getInstance().execute(new TaskCallback() {
            // Held as a field of the callback so the layout built in doInBackground is the one
            // attached in onPostExecute. It stays null until doInBackground has run.
            LinearLayout ratioListLayout;

            @Override
            public void doInBackground(boolean isCanceling) {
                int quantity = ratioIcons.length;
                int i;
                // Inflated with no parent, so nothing reaches the screen until onPostExecute adds
                // the whole list at once.
                ratioListLayout = (LinearLayout) View.inflate(CropActivity.this, R.layout.mod_linearlayout_crop, null);

                for (i = 0; i < quantity; i++) {
                    RelativeLayout ratioItemLayout = (RelativeLayout) View.inflate(CropActivity.this, R.layout.item_ratio, null);
                    ImageView ratioIcon = (ImageView) ratioItemLayout.findViewById(R.id.iconRatio);
                    ratioIcon.setBackgroundResource(ratioIcons[i]);

                    TextView ratioName = (TextView) ratioItemLayout.findViewById(R.id.nameRatio);
                    Point p = ratios[i];
                    ratioName.setText(p.x + " : " + p.y);

                    // i is declared outside the loop and changes each pass, so each row's listener
                    // captures its own final copy. For example, the third row keeps 2 and applies
                    // ratios[2], which is 3:2.
                    final int currentIndex = i;

                    AppHelper.getInstance().setTapListener(ratioItemLayout, new TapListener() {
                        @Override
                        public void onTap(View button, MotionEvent event) {
                            AppHelper.getInstance().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    Point myPoint = ratios[currentIndex];
                                    // Turns the overlay back on, so a ratio tap undoes an earlier
                                    // custom-crop press. Because the same options object is sent
                                    // again, any other fields keep their earlier values.
                                    cropOptions.showOverlay = true;
                                    cropOptions.aspectRatio = new Pair<Integer, Integer>(myPoint.x, myPoint.y);
                                    cropFragment.setCropOptions(cropOptions);
                                }
                            });
                        }
                    });
                    ratioListLayout.addView(ratioItemLayout);
                }
            }

            @Override
            public void onPostExecute() {
                ratioContainer.addView(ratioListLayout);
            }
        });
    }

    /**
     * The result carries the path of the saved file under "BUNDLE_KEY_PATH_FILE_CROP", not the
     * bitmap, so the caller reads the image back from disk.
     */
    private void returnCroppedPath() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_PATH_FILE_CROP", tempFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBitmapCropped(Bitmap bitmap) {
        this.croppedBitmap = bitmap;
        final int REQUEST_WRITE_FOR_SAVE = 0x25;
        if (this.croppedBitmap != null) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveCroppedImage();
            } else {
                PermissionUtils.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_FOR_SAVE);
            }
        }
    }

    @Override
    public void onTap(View button, MotionEvent event) {
        onClick(button);
    }

    public void setCropOptions(CropOptions cropOptions) {
        this.cropOptions = cropOptions;
    }

    /**
     * Creates the temp directory when it is missing, then writes croppedBitmap to tempFilePath.
     * The activity returns the path only if the write succeeds; on failure it stays open and
     * nothing is reported.
     */
    public void saveCroppedImage() {
        AppHelper.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                File tempDirFile = new File(tempDirectory);
                if (!tempDirFile.exists()) {
                    tempDirFile.mkdirs();
                }
                boolean saved = AndroidUtil.saveJpeg(croppedBitmap, tempFilePath);
                if (saved) {
                    returnCroppedPath();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only these five ids are handled and any other id falls through with no effect. Rotation
        // is not in this switch because it is driven by the gesture listener set in onCreate.
        switch (view.getId()) {
            case R.id.btnCustomCrop:
                cropOptions.showOverlay = false;
                cropFragment.setCropOptions(cropOptions);
                break;
            case R.id.cropApply:
                // No bitmap is returned here; onBitmapCropped, the BitmapCropListener method this
                // class implements, is where a cropped bitmap is taken in.
                cropFragment.originCropView.getCroppedImageAsync();
                break;
            case R.id.cropCancel:
                onBackPressed();
                break;
            case R.id.cropOval:
                replaceCropFragment(CropOverlayMode.CIRCULAR);
                break;
            case R.id.cropRec:
                replaceCropFragment(CropOverlayMode.RECT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyDefaults(this);
        setContentView(R.layout.activity_crop);

        // Without extras there is no image to crop, so the activity is finished.
        if (getIntent().getExtras() != null) {
            imageUri = getIntent().getParcelableExtra("BUNDLE_KEY_URI_CROP");
        } else {
            finish();
        }

        cancelButton = (ImageView) findViewById(R.id.cropCancel);
        applyButton = (ImageView) findViewById(R.id.cropApply);

        rectButton = (ImageView) findViewById(R.id.cropRec);
        ovalButton = (ImageView) findViewById(R.id.cropOval);

        customCropButton = (LinearLayout) findViewById(R.id.btnCustomCrop);

        rotateButton = (LinearLayout) findViewById(R.id.cropRotate);
        rotateIcon = (ImageView) findViewById(R.id.imageRotateCrop);
        rotateText = (TextView) findViewById(R.id.textRotateCrop);


        ratioScroll = (HorizontalScrollView) findViewById(R.id.hRatio);
        ratioContainer = (LinearLayout) findViewById(R.id.listRatio);

        // On recreation the FragmentManager restores the earlier fragment, so adding one here
        // would stack a second; the restored one is taken up instead.
        if (savedInstanceState == null) {
            replaceCropFragment(CropOverlayMode.RECT);
        } else {
            cropFragment = (CropFragment) getFragmentManager().findFragmentById(R.id.frameCrop);
        }

        // Built after the fragment is set, since every ratio tap pushes its options to
        // cropFragment.
        loadRatioList();

        AppHelper.getInstance().setClickListener(cancelButton, this);
        AppHelper.getInstance().setClickListener(applyButton, this);
        AppHelper.getInstance().setClickListener(rectButton, this);
        AppHelper.getInstance().setClickListener(ovalButton, this);
        AppHelper.getInstance().setClickListener(customCropButton, this);
        // Pressing highlights the rotate button and moving resets the highlight. The rotation by
        // 90 degrees happens only in onUp, so each release turns the image once.
        AppHelper.getInstance().setGestureListener(rotateButton, new GestureListener() {
            @Override
            public void onDown(View button, MotionEvent event) {
                rotateText.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_select));
                rotateIcon.setBackgroundResource(R.drawable.menu_rotate_crop_select);
            }

            @Override
            public void onMove(View button, MotionEvent event) {
                rotateText.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_un_select));
                rotateIcon.setBackgroundResource(R.drawable.menu_rotate_crop);
            }

            @Override
            public void onUp(View button, MotionEvent event) {
                rotateText.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_un_select));
                rotateIcon.setBackgroundResource(R.drawable.menu_rotate_crop);
                cropFragment.originCropView.rotateImage(90);
            }

            @Override
            public void onCancelTouch(View button, MotionEvent event) {

            }
        });

        // Both paths are fixed, so each crop overwrites the file from the previous crop. They are
        // set only here, at the end of onCreate, and are empty until then.
        tempFilePath = "mnt/sdcard/Collage Editor/Temp/.cropTmp.png";
        tempDirectory = "mnt/sdcard/Collage Editor/Temp";
    }
}
