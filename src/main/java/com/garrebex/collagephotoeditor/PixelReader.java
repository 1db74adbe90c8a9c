/*
 * Takes a one-shot read of a surface rectangle during the draw pass. configure stores the region
 * and callback and arms a flag, and the next onDraw reads the pixels into a Bitmap for
 * onPixelsRead or passes any exception to onError.
 */
package com.garrebex.collagephotoeditor;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import camera.SceneCamera;
import engine.SceneNode;
import org.andengine.opengl.util.GLState;

import java.nio.IntBuffer;

/**
 * Reads pixels from the surface into a Bitmap on the next draw after being configured.
 */
public class PixelReader extends SceneNode {
	public interface ReadCallback {
		void onPixelsRead(Bitmap bitmap);
		void onError(Exception e);
	}

	private int x, y, width, height;
	private PixelReader.ReadCallback callback;
	private boolean pending = false;

	private static Bitmap readPixels(int x, int y, int width, int height) {
		// Reads whole rows from 0 up to y+height at column x, then keeps only rows y onward; y 10
		// and height 100 reads 110 rows.
		int screenshotSize = width * (y + height);
		int pixels[] = new int[screenshotSize];
		IntBuffer buffer = IntBuffer.wrap(pixels);
		buffer.position(0);

		GLES20.glReadPixels(x, 0, width, y + height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

		int pixelsBuffer[] = new int[width * height];

		// swap red and blue channels and flip the rows vertically
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pix = pixels[(i + y) * width + j];
				int blue = (pix >> 16) & 0xff;
				int red = (pix << 16) & 0xff0000;
				// 0xFF112233 becomes 0xFF332211: bits 24-31 and 8-15 stay, and the low and third
				// bytes trade places.
				int swapped = (pix & 0xff00ff00) | red | blue;
				pixelsBuffer[(height - i - 1) * width + j] = swapped;
			}
		}

		return Bitmap.createBitmap(pixelsBuffer, width, height, Bitmap.Config.ARGB_8888);
	}

	public void configure(int x, int y, int width, int height, PixelReader.ReadCallback callback) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.callback = callback;
		this.pending = true;
	}

	@Override
	protected void onDraw(GLState pGLState, SceneCamera pCamera) {
		if (this.pending) {
			try {
				this.callback.onPixelsRead(readPixels(this.x, this.y, this.width, this.height));
			} catch (Exception e) {
				this.callback.onError(e);
			}

			// Cleared after success or error alike, so one configure gives one read.
			this.pending = false;
		}
	}

	@Override
	protected void onUpdate(float pSecondsElapsed) {

	}
}
