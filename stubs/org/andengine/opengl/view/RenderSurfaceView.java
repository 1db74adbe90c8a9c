/*
 * Runs the engine from posted UI-thread callbacks, not from a GLSurfaceView render thread as
 * AndEngine's view does.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import engine.GameEngine;
import input.TouchEvent;

/**
 * Stand-in for AndEngine's GL render surface: a plain view that renders nothing. Once attached and
 * laid out it reports the surface created, then runs an engine frame about every 16 ms on the UI
 * thread while resumed, and passes each pointer's touches to the engine as TouchEvents.
 */
public class RenderSurfaceView extends View {
    private GameEngine engine;
    private IRendererListener listener;
    private boolean created, running;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The first delta is the time since onResume, about 0.016 s; onResume resets
            // lastFrame, so a pause adds no jump.
            engine.onFrame((now - lastFrame) / 1000f);
            lastFrame = now;
            if (running) {
                postDelayed(this, 16);
            }
        }
    };

    public RenderSurfaceView(Context context) {
        super(context);
    }

    public void setRenderer(GameEngine engine, IRendererListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (created) {
            onResume();
        } else {
            // Like a GL surface, it is ready once the first layout pass is done.
            post(new Runnable() {
                @Override
                public void run() {
                    created = true;
                    listener.onSurfaceCreated();
                    onResume();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }

    public void onResume() {
        if (created && !running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            postDelayed(frame, 16);
        }
    }

    public void onPause() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                engine.onTouchEvent(new TouchEvent(TouchEvent.ACTION_MOVE, event.getX(i), event.getY(i), event.getPointerId(i)));
            }
        } else {
            int index = event.getActionIndex();
            int type = action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
                    : action == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : action;
            engine.onTouchEvent(new TouchEvent(type, event.getX(index), event.getY(index), event.getPointerId(index)));
        }
        return true;
    }
}
