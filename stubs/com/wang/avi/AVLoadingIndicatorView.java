package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Stands in for AVLoadingIndicatorView of com.wang.avi:library 2.1.3, which no registry serves:
 * one turning arc, whatever indicator is named, drawn while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
    }

    public void setIndicator(String indicatorName) {
        // The library picks one of its animations by name; the stand-in has only the arc.
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    /**
     * Unlike the library, which draws the named indicator, this always draws a 270-degree arc that
     * turns once a second and redraws only while shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = SystemClock.uptimeMillis() % 1000 * 0.36f;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, start, 270, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
