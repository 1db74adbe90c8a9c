/*
 * No positions are stored: each frame computes every dot's height from the time since start(), its
 * speed and a random start phase, wraps it with modulo, and then asks for the next frame.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Decoration for the home screen: after start(), soft dots fall from the top edge to the bottom,
 * each at its own column and speed, and start again at the top.
 */
public class FallenView extends View {
	private static final int COUNT = 16;
	private final float[] columns = new float[COUNT];
	private final float[] speeds = new float[COUNT];
	private final float[] offsets = new float[COUNT];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means not started; onDraw draws nothing until start() sets it.
	 */
	private long startTime = -1;

	public FallenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Random random = new Random();
		// Each dot gets a column as a fraction of the width, a speed of 0.08 to 0.24 (one fall
		// lasts about 4 to 12.5 s) and a start phase in [0, 1).
		for (int i = 0; i < COUNT; i++) {
			columns[i] = random.nextFloat();
			// screen heights per second
			speeds[i] = 0.08f + 0.16f * random.nextFloat();
			offsets[i] = random.nextFloat();
		}
		// Translucent white, with alpha 0x88 out of 0xFF.
		paint.setColor(0x88FFFFFF);
	}

	public void start() {
		startTime = SystemClock.uptimeMillis();
		postInvalidateOnAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (startTime < 0) {
			return;
		}
		float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
		// The radius grows with the width: 800 px wide gives 800 / 80 + 2 = 12 px.
		float radius = getWidth() / 80f + 2;
		for (int i = 0; i < COUNT; i++) {
			// y runs from -radius to height + radius, so a dot enters and leaves fully off screen.
			// Example: phase 0.5, speed 0.1, after 7 s, gives 1.2 % 1 = 0.2; with height 1000 and
			// radius 12, y = 0.2 × 1024 − 12 = 192.8.
			float y = (offsets[i] + speeds[i] * seconds) % 1f * (getHeight() + 2 * radius) - radius;
			canvas.drawCircle(columns[i] * getWidth(), y, radius, paint);
		}
		// A new frame is requested every time, so the animation keeps running while the view is
		// drawn.
		postInvalidateOnAnimation();
	}
}
