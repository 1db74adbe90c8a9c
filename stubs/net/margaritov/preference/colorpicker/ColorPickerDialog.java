/*
 * Stands in for net.margaritov.preference.colorpicker.ColorPickerDialog (android-colorpickerpreference),
 * which no registry serves: a small working picker with a saturation/value square, a hue strip and
 * an optional alpha strip. OK reports the picked colour once through OnColorChangedListener.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = new float[3];
    private int alpha;
    private boolean alphaSliderVisible;
    private OnColorChangedListener listener;
    private final PickerView picker;
    private final View preview;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        Color.colorToHSV(initialColor, hsv);
        alpha = Color.alpha(initialColor);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        picker = new PickerView(context, dp);
        root.addView(picker, new LinearLayout.LayoutParams((int) (280 * dp), (int) (240 * dp)));
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(-1, (int) (32 * dp)));
        // The library reports the colour when its new-colour panel is tapped; this stub uses an OK
        // button for that.
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorChanged(getColor());
                dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        update();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        update();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private void update() {
        preview.setBackgroundColor(getColor());
        picker.invalidate();
    }

    /**
     * Saturation/value square on the left, hue strip on the right, alpha strip along the bottom
     * when enabled. A touch picks in the part where it went down and follows the finger.
     */
    class PickerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float gap;
        private final float strip;
        private int area = -1;

        PickerView(Context context, float dp) {
            super(context);
            gap = 8 * dp;
            strip = 28 * dp;
        }

        private float squareRight() {
            return getWidth() - strip - gap;
        }

        private float squareBottom() {
            return alphaSliderVisible ? getHeight() - strip - gap : getHeight();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float right = squareRight();
            float bottom = squareBottom();
            int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0, 0, right, 0, Color.WHITE, hue, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, right, bottom, paint);
            paint.setShader(new LinearGradient(0, 0, 0, bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, right, bottom, paint);
            int[] hues = new int[7];
            for (int i = 0; i < 7; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, 0, 0, bottom, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(right + gap, 0, getWidth(), bottom, paint);
            if (alphaSliderVisible) {
                int opaque = Color.HSVToColor(hsv);
                paint.setShader(new LinearGradient(0, 0, right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
                canvas.drawRect(0, bottom + gap, right, getHeight(), paint);
            }
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(gap / 3);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(hsv[1] * right, (1 - hsv[2]) * bottom, gap, paint);
            float hueY = hsv[0] / 360f * bottom;
            canvas.drawRect(right + gap, hueY - gap / 2, getWidth(), hueY + gap / 2, paint);
            if (alphaSliderVisible) {
                float alphaX = alpha / 255f * right;
                canvas.drawRect(alphaX - gap / 2, bottom + gap, alphaX + gap / 2, getHeight(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            float right = squareRight();
            float bottom = squareBottom();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                area = y > bottom ? (alphaSliderVisible ? 2 : -1) : (x > right ? 1 : 0);
            }
            if (area == 0) {
                hsv[1] = clamp(x / right);
                hsv[2] = 1 - clamp(y / bottom);
            } else if (area == 1) {
                hsv[0] = clamp(y / bottom) * 359.9f;
            } else if (area == 2) {
                alpha = (int) (clamp(x / right) * 255);
            } else {
                return false;
            }
            update();
            return true;
        }

        private float clamp(float value) {
            return Math.max(0f, Math.min(1f, value));
        }
    }
}
