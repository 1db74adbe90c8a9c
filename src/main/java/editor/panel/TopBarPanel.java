/*
 * Handles the editor's top bar. initViews finds the back and save images and the bar layout,
 * registers this panel as their tap handler, and records the bar height once, after the first
 * layout. The constructor sets the activity as the ActionListener before binding views.
 * setVisibilityAnimated sets the bar's visibility on the UI thread with a fade.
 */
package editor.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import async.TapListener;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.R;
import editor.callbacks.ActionListener;
import util.AndroidUtil;
import util.AppHelper;

/**
 * Top bar with back and save buttons. Back maps to onBackClicked and save to onSaveClicked.
 */
public class TopBarPanel implements TapListener {

	private EditorActivity activity;
	private ImageView backButton, saveButton;
	
	private RelativeLayout topLayout;
	
	/**
	 * Zero until the first global layout pass.
	 */
	private int topHeight = 0;
	private ActionListener listener;
	
	/**
	 * The listener is set before initViews, so taps have a target as soon as the bar is built.
	 */
	public TopBarPanel(EditorActivity editorActivity, View view) {
		this.activity = editorActivity;
		setListener(editorActivity);
		initViews(view);
	}

	public int getTopHeight() {
		return topHeight;
	}
	
	public void setVisibilityAnimated(final int visibility) {
		// Visibility is compared when the method is called, not when the runnable runs.
		if (topLayout.getVisibility() != visibility) {
			AppHelper.getInstance().runOnUi(new Runnable() {
				
				@Override
				public void run() {
					topLayout.setVisibility(visibility);
					// VISIBLE fades in; any other value, INVISIBLE or GONE, fades out.
					if (visibility == View.VISIBLE) {
						topLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
					} else {
						topLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
					}
				}
			});
			
		}
	}
	
	public void initViews(View view) {
		backButton = (ImageView)view.findViewById(R.id.btnBack);
		saveButton = (ImageView)view.findViewById(R.id.btnSave);
		
		topLayout = (RelativeLayout)view.findViewById(R.id.layoutTopPhotoEditor);
		// Runs once and then removes itself, so later height changes are not recorded.
		topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
			        	topHeight = topLayout.getHeight();
			        	AndroidUtil.removeGlobalLayoutListener(topLayout, this);
			        }
			    }
		);
		
		AppHelper.getInstance().setTapListener(backButton, this);
		AppHelper.getInstance().setTapListener(saveButton, this);
	}

	@Override
	public void onTap(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.btnBack:
				// setListener can replace the listener with null; the checks make taps then do
				// nothing.
				if (listener != null) {
					listener.onBackClicked();
				}
				break;
			case R.id.btnSave:
				if (listener != null) {
					listener.onSaveClicked();
				}
				break;
			default:
				break;	
		}
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
