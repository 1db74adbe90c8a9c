/*
 * Opens the editor through the shared EditorScreen helpers and checks both ways content reaches
 * the StickerView: the sticker dialog, where a category and a grid item add a sticker whose alpha
 * a seek bar then sets, and the text dialog, where typed, styled and coloured text becomes one
 * sticker while empty text adds none.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import static editor.panel.EditorScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.library.archieve.StickerModule.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorStickerTextTest {

    @Test
    public void stickerDialogCategoryTapAddsTheStickerAndTheAlphaBarSetsItsAlpha() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        activity.findViewById(R.id.btnSticker).performClick();
        settle();
        // The sticker picker is a DialogFragment tagged "dialog"; its category image img2 switches
        // the label to Heart before grid position 1 is chosen.
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getView();
        dialog.findViewById(R.id.img2).performClick();
        assertEquals("Heart", ((TextView) dialog.findViewById(R.id.txtstrlabl)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.grdview);
        grid.performItemClick(null, 1, 1);
        settle();

        StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        assertEquals(1, stickerView.getStickerCount());
        SeekBar alphaBar = (SeekBar) activity.findViewById(R.id.seekBarAlphaStickerView);
        assertEquals(View.VISIBLE, alphaBar.getVisibility());
        // The bar's progress is handed to the drawable as its alpha, so 100 reads back as 100.
        alphaBar.setProgress(100);
        assertEquals(100, stickerView.getCurrentSticker().getDrawable().getAlpha());
    }

    @Test
    public void textDialogAppliesStyledTextAsAStickerAndEmptyTextAddsNothing() throws Exception {
        EditorActivity activity = editor(photo("p.png", 60, 40, Color.RED));
        StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.btnText).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the text dialog must also raise the soft keyboard.
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Applying while the input is still empty adds no sticker.
        dialog.findViewById(R.id.inputTextApply).performClick();
        assertEquals(0, stickerView.getStickerCount());

        activity.findViewById(R.id.btnText).performClick();
        settle();
        // The test keeps using the dialog from the first opening, so the second press must show
        // that same instance.
        EditText input = (EditText) dialog.findViewById(R.id.edtInput);
        input.setText("Hello");
        ((ListView) dialog.findViewById(R.id.list_font)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.image_text_bold).performClick();
        // After picking font position 2 and pressing bold, the input's typeface must report bold.
        assertTrue(input.getTypeface().isBold());
        dialog.findViewById(R.id.frame_choose_color).performClick();
        settle();
        // the colour picker: a drag in its square past the bottom-left corner picks black; OK reports it
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        View square = picker.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -10, 10000, 0));
        picker.getChildAt(2).performClick();
        assertEquals(Color.BLACK, input.getCurrentTextColor());
        dialog.findViewById(R.id.inputTextApply).performClick();
        settle();
        // Applying with text adds exactly one sticker and closes the dialog.
        assertEquals(1, stickerView.getStickerCount());
        assertFalse(dialog.isShowing());
    }
}
