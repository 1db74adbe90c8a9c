/*
 * Full-screen dialog for entering and styling text that is then turned into an image. The
 * constructor sizes the buttons from ScreenConfig and registers them with AppHelper, whose taps
 * reach onTap and fall into the onClick switch. That switch picks one exclusive style, an
 * alignment, a size step, the colour picker, cancel or apply. Font, style, colour and size changes
 * act directly on the single EditText, so its current state is what gets rendered. applyText draws
 * that EditText into a new ARGB_8888 bitmap for the callback, and showInput restores the
 * background that applyText removed.
 */
package com.garrebex.collagephotoeditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import async.TapListener;
import base.libs.andengine.ScreenConfig;
import editor.callbacks.BitmapReadyListener;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import net.margaritov.preference.colorpicker.ColorPickerDialog;
import util.AndroidUtil;
import util.AppHelper;
import util.Logger;

import java.io.File;

/**
 * Dialog where the user enters and styles text. On apply, the text field is drawn into a bitmap
 * and handed to the callback. Taps from AppHelper are routed into the same onClick switch.
 */
public class InputTextDialog extends Dialog implements View.OnClickListener, TapListener {
    /**
     * Background that applyText takes off the field and showInput puts back; it stays null until
     * the first apply.
     */
    private Drawable backgroundDrawable;
    private EditText inputEdit;
    private ListView fontList;
    private EditorActivity activity;
    private BitmapReadyListener callback;
    private ColorPickerDialog colorPicker;
    /**
     * Seeds the colour picker when it is first created, then follows each picked colour.
     */
    private int textColor = Color.WHITE;
    /**
     * Half the screen height; a 1920-pixel screen gives a 960-pixel function bar.
     */
    private int functionBarHeight = (int) (ScreenConfig.height / 100f * 50);
    private boolean styled = false;
    private View colorView;
    /**
     * Asset file names shown in the font list; FontClickListener hard-codes the same names by
     * position, so both must change together.
     */
    private final String[] fontFiles = {"textFont1.ttf",
            "textFont2.ttf", "textFont3.TTF", "textFont4.TTF", "textFont5.TTF", "textFont6.TTF",
            "textFont7.TTF", "textFont8.TTF", "textFont9.TTF", "textFont10.TTF", "textFont11.TTF",
            "textFont12.OTF"};
    /**
     * Integer division: a 1080-pixel-wide screen gives 77-pixel square buttons.
     */
    private int buttonSize = ScreenConfig.width / 14;
    /**
     * Current size passed to setTextSize, which TextView reads in sp units.
     */
    private int textSize = 24;

    public InputTextDialog(EditorActivity activity, BitmapReadyListener callback) {
        super(activity);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null);
        setContentView(R.layout.new_dialog_input_text);

        setTargets(activity, callback);

        colorView = findViewById(R.id.viewColor);
        colorView.setBackgroundColor(Color.WHITE);

        // Each view's id must have a case in onClick, because onTap forwards every tap there.
        AppHelper.getInstance().setTapListener(findViewById(R.id.inputTextCancel), this);
        AppHelper.getInstance().setTapListener(findViewById(R.id.inputTextApply), this);
        AppHelper.getInstance().setTapListener(findViewById(R.id.image_text_size_minus), this);
        AppHelper.getInstance().setTapListener(findViewById(R.id.image_text_size_plus), this);

        // Width is the screen width divided by 4.5, so 1080 gives 240 pixels; the height matches
        // the style buttons.
        FrameLayout chooseColorFrame = (FrameLayout) findViewById(R.id.frame_choose_color);
        chooseColorFrame.getLayoutParams().width = (int) (ScreenConfig.width / 4.5f);
        chooseColorFrame.getLayoutParams().height = buttonSize;
        AppHelper.getInstance().setTapListener(chooseColorFrame, this);


        // Each style and alignment button is made a buttonSize square and uses the same tap
        // listener.
        ImageView imageTextBold = (ImageView) findViewById(R.id.image_text_bold);
        imageTextBold.getLayoutParams().width = buttonSize;
        imageTextBold.getLayoutParams().height = buttonSize;
        AppHelper.getInstance().setTapListener(imageTextBold, this);

        ImageView imageTextItalic = (ImageView) findViewById(R.id.image_text_italic);
        AppHelper.getInstance().setTapListener(imageTextItalic, this);

        imageTextItalic.getLayoutParams().width = buttonSize;
        imageTextItalic.getLayoutParams().height = buttonSize;

        ImageView imageTextUnderline = (ImageView) findViewById(R.id.image_text_underline);
        AppHelper.getInstance().setTapListener(imageTextUnderline, this);

        imageTextUnderline.getLayoutParams().width = buttonSize;
        imageTextUnderline.getLayoutParams().height = buttonSize;

        ImageView imageTextStrike = (ImageView) findViewById(R.id.image_text_strike);
        AppHelper.getInstance().setTapListener(imageTextStrike, this);

        imageTextStrike.getLayoutParams().width = buttonSize;
        imageTextStrike.getLayoutParams().height = buttonSize;

        ImageView imageTextRegular = (ImageView) findViewById(R.id.image_text_regular);
        AppHelper.getInstance().setTapListener(imageTextRegular, this);

        imageTextRegular.getLayoutParams().width = buttonSize;
        imageTextRegular.getLayoutParams().height = buttonSize;

        ImageView imageTextAlignLeft = (ImageView) findViewById(R.id.image_text_align_left);
        AppHelper.getInstance().setTapListener(imageTextAlignLeft, this);

        imageTextAlignLeft.getLayoutParams().width = buttonSize;
        imageTextAlignLeft.getLayoutParams().height = buttonSize;


        ImageView imageTextAlignCenter = (ImageView) findViewById(R.id.image_text_align_center);
        AppHelper.getInstance().setTapListener(imageTextAlignCenter, this);

        imageTextAlignCenter.getLayoutParams().width = buttonSize;
        imageTextAlignCenter.getLayoutParams().height = buttonSize;

        ImageView imageTextAlignRight = (ImageView) findViewById(R.id.image_text_align_right);
        AppHelper.getInstance().setTapListener(imageTextAlignRight, this);

        imageTextAlignRight.getLayoutParams().width = buttonSize;
        imageTextAlignRight.getLayoutParams().height = buttonSize;


        LinearLayout layoutFunction = (LinearLayout) findViewById(R.id.layoutFunction);
        layoutFunction.getLayoutParams().height = functionBarHeight;

        inputEdit = (EditText) findViewById(R.id.edtInput);
        fontList = (ListView) findViewById(R.id.list_font);

        // The adapter holds this same array, so rows appear in fontFiles order.
        fontList.setAdapter(new FontAdapter(getContext(), fontFiles));

        fontList.setOnItemClickListener(new FontClickListener());

        checkFontFolder();
    }

    private void setTargets(EditorActivity activity, BitmapReadyListener callback) {
        this.callback = callback;
        this.activity = activity;
    }

    private void checkFontFolder() {
        File f = new File(AppConfig.fontsDir);

        // Only logs when the fonts path exists with non-zero length; nothing is loaded, created or
        // returned.
        if (f.exists() && f.length() > 0) {
            Logger.logDebugTagged("DialogInputText", "Re-load cached font folder. Folder >Fonts< is EXIST!");
        }


    }

    private void clearStrike() {
        // Clears only the strike-through bit and keeps every other paint flag.
        inputEdit.setPaintFlags(inputEdit.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void clearUnderline() {
        inputEdit.setPaintFlags(inputEdit.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * With styled false, its initial value, the field returns to the default typeface, so a font
     * picked from the list is dropped. With styled true, the saved typeface object is put back
     * after a pass through the plain default.
     */
    private void resetTypeface() {
        if (this.styled) {
            Typeface saved = inputEdit.getTypeface();
            inputEdit.setTypeface(null, Typeface.NORMAL);
            inputEdit.setTypeface(saved);
        } else {
            inputEdit.setTypeface(null);
        }
    }

    /**
     * Called before each style button, so bold, italic, underline and strike-through are
     * exclusive: the previous one is removed before the next is set.
     */
    private void resetStyles() {
        clearStrike();
        clearUnderline();
        resetTypeface();
    }

    public void showInput() {
        show();
        Logger.logDebugTagged("DialogInputText", "showDialog");


        inputEdit.setPressed(true);

        // Restores the background applyText removed; before the first apply backgroundDrawable is
        // null and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && backgroundDrawable != null)
            inputEdit.setBackground(backgroundDrawable);

        inputEdit.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);

        inputEdit.setCursorVisible(true);
        inputEdit.requestFocus();

        // Focus is requested just before, so the keyboard opens for this field.
        AndroidUtil.showKeyboard(getContext(), inputEdit);
    }

    public void showColorPicker(Context context) {
        // Built once with the colour current at that moment and reused later, so the context
        // argument and textColor matter only on the first call.
        if (colorPicker == null) {
            colorPicker = new ColorPickerDialog(context, textColor);
            // Alpha can be adjusted, so the text, and the bitmap rendered from it, can be
            // translucent.
            colorPicker.setAlphaSliderVisible(true);
            colorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void onColorChanged(int color) {
                    textColor = color;
                    inputEdit.setTextColor(color);
                    colorView.setBackgroundColor(color);
                }
            });
        }

        colorPicker.show();
    }

    @Override
    public void onTap(View view, MotionEvent motionEvent) {
        // The motion event is ignored; only the view's id decides the action.
        onClick(view);
    }

    public void applyText() {
        // Empty text gives no bitmap and no callback, but onClick still dismisses the dialog
        // afterwards.
        if (inputEdit.getText().toString().length() == 0)
            return;

        // The background is kept for showInput and removed, so the bitmap holds the text without
        // the field's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundDrawable = inputEdit.getBackground();
            inputEdit.setBackground(null);
        }

        // Hiding the cursor and clearing the selection keeps them out of the drawn image.
        inputEdit.setCursorVisible(false);
        inputEdit.setSelectAllOnFocus(false);
        inputEdit.setSelected(false);

        inputEdit.clearComposingText();

        // Sized from the field's current layout; a field with zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(inputEdit.getWidth(), inputEdit.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas drawCanvas = new Canvas(bitmap);

        inputEdit.layout(0, 0, inputEdit.getWidth(), inputEdit.getHeight());

        inputEdit.draw(drawCanvas);

        // The callback receives the bitmap, and the dialog keeps no reference to it.
        callback.onBitmapReady(bitmap);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.inputTextCancel:
                this.dismiss();

                break;
            case R.id.inputTextApply: {
                // Dismisses even when applyText returned early on empty text.
                applyText();
                this.dismiss();
            }
            break;
            case R.id.frame_choose_color:

                // The picker gets the activity as its context, not the dialog's own context.
                showColorPicker(activity);

                break;
            case R.id.image_text_bold:


                resetStyles();
                // While styled is false, resetStyles has just set the default typeface, so this
                // gives default bold rather than a bold form of a chosen font.
                inputEdit.setTypeface(inputEdit.getTypeface(), Typeface.BOLD);


                break;
            case R.id.image_text_italic:


                resetStyles();
                inputEdit.setTypeface(inputEdit.getTypeface(), Typeface.ITALIC);


                break;
            case R.id.image_text_underline:


                resetStyles();
                // Underline and strike-through are paint flags, not typeface styles, so
                // resetStyles clears them separately.
                inputEdit.setPaintFlags(inputEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                break;
            case R.id.image_text_strike:


                resetStyles();
                inputEdit.setPaintFlags(inputEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                break;
            case R.id.image_text_regular:

                // Regular only clears the styles; with styled false this also drops a font picked
                // from the list.
                resetStyles();

                break;
            case R.id.image_text_align_left:

                // Alignment leaves the style, font, size and colour as they are.
                inputEdit.setGravity(Gravity.LEFT);

                break;
            case R.id.image_text_align_center:

                inputEdit.setGravity(Gravity.CENTER);

                break;
            case R.id.image_text_align_right:

                inputEdit.setGravity(Gravity.RIGHT);

                break;
            case R.id.image_text_size_minus:

                // Stops at 1: from 1 the check 0 > 0 fails and the size stays.
                if (textSize - 1 > 0) {
                    --textSize;

                    inputEdit.setTextSize(textSize);
                }
                break;
            case R.id.image_text_size_plus:

                // No upper bound; each tap adds one.
                ++textSize;

                inputEdit.setTextSize(textSize);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebugTagged("DialogInputText", "onStart");
        // Resizes the window to the full display size each time the dialog starts.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * Lists each font file as a row of sample text drawn in that font.
     */
    public class FontAdapter extends BaseAdapter {

        Context context;
        String[] fontNames;

        public FontAdapter(Context context, String[] fontNames) {
            super();
            this.context = context;
            this.fontNames = fontNames;
        }

        /**
         * The count equals the fontNames length, which matches the twelve positions
         * FontClickListener handles.
         */
        public int getCount() {
            return fontNames.length;
        }

        /**
         * Returns no item; rows are told apart only by position, which getItemId returns.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {

            View row;
            // Inflates a new row on every call and ignores convertView, so each row loads its font
            // from assets again.
            row = getLayoutInflater().inflate(R.layout.spinner1, parent, false);
            TextView txtFont;

            txtFont = (TextView) row.findViewById(R.id.textViewFont);
            txtFont.setText(fontNames[position]);

            // createFromAsset throws a RuntimeException when the named asset is missing.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),
                    fontNames[position]);

            txtFont.setTypeface(custom_font);
            // Replaces the file name set above, so every row shows the same sample text in its own
            // font.
            txtFont.setText("Text Font");

            return row;


        }

    }

    class FontClickListener implements ListView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position n loads the same file as fontFiles[n]; positions past 11 change nothing.
            if (position == 0) {
                Typeface custom_font = Typeface.createFromAsset(getContext()
                        .getAssets(), "textFont1.ttf");

                // Replaces the whole typeface, so bold or italic set earlier is lost.
                inputEdit.setTypeface(custom_font);

            } else if (position == 1) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont2.ttf");

                inputEdit.setTypeface(custom_font);

            } else if (position == 2) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont3.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 3) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont4.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 4) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont5.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 5) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont6.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 6) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont7.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 7) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont8.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 8) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont9.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 9) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont10.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 10) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont11.TTF");

                inputEdit.setTypeface(custom_font);

            } else if (position == 11) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),
                        "textFont12.OTF");

                inputEdit.setTypeface(custom_font);

            }


        }
    }


}
