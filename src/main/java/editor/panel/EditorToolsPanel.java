/*
 * Runs the editor's tool strip: the change-photo, flip, zoom and rotate buttons, the apply and
 * cancel icons, and an alpha slider for the selected sticker. Each button has its own touch
 * listener. The listener shrinks the button while it is pressed and passes a DOWN and then one UP
 * to onToolClick. onToolClick turns each button ID into a call on the AdjustmentListener, which
 * initViews sets to the activity. setToolsState shows or hides the strip on the UI thread and
 * picks which buttons appear, but the ready flag and the activity's blur and crop flags can each
 * absorb a call first. Between calls, lastState and stickerTarget carry what was last shown.
 */
package editor.panel;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.R;
import editor.callbacks.AdjustmentListener;
import util.AppHelper;

public class EditorToolsPanel implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Supplies the photo mode, the blur and crop flags and the sticker layer, and is also the
	 * default operations target.
	 */
	private EditorActivity activity;
	private RelativeLayout toolsLayout;

	private LinearLayout changePhotoButton;
	private LinearLayout flipVButton;
	private LinearLayout flipHButton;
	private LinearLayout zoomInButton;
	private LinearLayout zoomOutButton;
	private LinearLayout rotateLeftButton;
	private LinearLayout rotateRightButton;
	private LinearLayout rotate360Button;

	private ImageView changePhotoIcon;
	private ImageView flipVIcon;
	private ImageView flipHIcon;
	private ImageView zoomInIcon;
	private ImageView zoomOutIcon;
	private ImageView rotateLeftIcon;
	private ImageView rotateRightIcon;
	private ImageView cancelIcon;
	private ImageView applyIcon;
	
	private SeekBar alphaSeekBar;
	private LinearLayout alphaStickerLayout;

	/**
	 * Assigned at the end of initViews; onToolClick calls it without a null check.
	 */
	private AdjustmentListener operations;

	/**
	 * Fetched again from the activity each time the strip is shown, and kept after hiding; stays
	 * null until the first show.
	 */
	private AlphaAdjustable stickerTarget;

	/**
	 * While false, the next setToolsState call only sets it to true and changes nothing else;
	 * setReady(false) re-arms this.
	 */
	private boolean ready = false;
	@SuppressWarnings("unused")
	private boolean tattooMode = false;
	
	/**
	 * Type of the last applied button set; -1 makes the first show count as a type change for any
	 * type.
	 */
	private int lastState = -1;
	
	private int buttonWidth = 0;
	
	public EditorToolsPanel(EditorActivity activity, View view) {
		this.activity = activity;
		this.tattooMode = activity.isTattooMode();

		initViews(view);
	}

	/**
	 * Type 1 is the full set, and any other type is the reduced set. Example at width 720: type 1
	 * in editor mode shows six buttons of 120 each.
	 */
	private void setToolsVisible(int type) {
		if (type == 1) {
			// Six buttons are visible here, so each gets a sixth. With ScreenConfig.width at 720 that is 120.
			buttonWidth = base.libs.andengine.ScreenConfig.width/6;
			changePhotoButton.setVisibility(View.VISIBLE);
			rotate360Button.setVisibility(View.VISIBLE);
			flipHButton.setVisibility(View.VISIBLE);
			flipVButton.setVisibility(View.VISIBLE);
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			rotateLeftButton.setVisibility(View.GONE);
			rotateRightButton.setVisibility(View.GONE);
			
			if (activity.getPhotoType() == EditorMode.PHOTO_COLLAGE) {
				rotateLeftButton.setVisibility(View.VISIBLE);
				rotateRightButton.setVisibility(View.VISIBLE);
				rotate360Button.setVisibility(View.GONE);
				// Collage trades the 360 button for the left and right rotate buttons, leaving
				// seven visible; 720/7F is 102.86, cast down to 102.
				buttonWidth = (int)(base.libs.andengine.ScreenConfig.width/7F);
			}
		} else {
			// Change-photo and 360 are hidden and both rotate buttons shown, so six buttons share
			// the width.
			buttonWidth = base.libs.andengine.ScreenConfig.width/6;
			changePhotoButton.setVisibility(View.GONE);
			rotate360Button.setVisibility(View.GONE);
			flipHButton.setVisibility(View.VISIBLE);
			flipVButton.setVisibility(View.VISIBLE);
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			rotateLeftButton.setVisibility(View.VISIBLE);
			rotateRightButton.setVisibility(View.VISIBLE);
		}
		
		// All eight buttons get the width, hidden ones included.
		changePhotoButton.getLayoutParams().width = buttonWidth;
		rotate360Button.getLayoutParams().width = buttonWidth;
		flipHButton.getLayoutParams().width = buttonWidth;
		flipVButton.getLayoutParams().width = buttonWidth;
		zoomInButton.getLayoutParams().width = buttonWidth;
		zoomOutButton.getLayoutParams().width = buttonWidth;
		rotateLeftButton.getLayoutParams().width = buttonWidth;
		rotateRightButton.getLayoutParams().width = buttonWidth;
	}
	
	/**
	 * Every view is keyed by its ID, and onToolClick matches on that ID.
	 */
	void attachTouchListeners() {
		setPressScaleListener(changePhotoButton);
		setPressScaleListener(flipVButton);
		setPressScaleListener(zoomInButton);
		setPressScaleListener(zoomOutButton);
		setPressScaleListener(rotateLeftButton);
		setPressScaleListener(flipHButton);
		setPressScaleListener(rotateLeftButton);
		setPressScaleListener(rotateRightButton);
		setPressScaleListener(rotate360Button);
		setPressScaleListener(cancelIcon);
		setPressScaleListener(applyIcon);
	}

	/**
	 * state is a MotionEvent action. Some tools act only on ACTION_UP. The zoom and rotate calls get
	 * both DOWN and UP and receive the action value itself.
	 */
	public void onToolClick(int idView, int state) {
		// IDs not listed here are ignored.
		switch (idView) {
			case R.id.btnChangePhoto:
				if (state == MotionEvent.ACTION_UP) {
					operations.changePhoto();
				}
				break;
			case R.id.btnZoomIn:
				operations.zoomIn(state);
				break;
			case R.id.btnZoomOut:
				operations.zoomOut(state);
				break;
			case R.id.btnRotateL:
				operations.rotateLeft(state);
				break;
			case R.id.btnRotateR:
				operations.rotateRight(state);
				break;
			case R.id.btnFlipV:
				if (state == MotionEvent.ACTION_UP) {
					operations.flipVertical();
				}
				break;
			case R.id.btnFlipH:
				if (state == MotionEvent.ACTION_UP) {
					operations.flipHorizontal();
				}
				break;
			case R.id.btnRotate360:
				// In editor mode the rotate90 call fires once, on release. In collage mode it receives
				// both press and release. Other modes do nothing.
				if (activity.getPhotoType() == EditorMode.PHOTO_EDITOR) {
					if (state == MotionEvent.ACTION_UP) {
						operations.rotate90(state);
					}
				} else if (activity.getPhotoType() == EditorMode.PHOTO_COLLAGE) {
					operations.rotate90(state);
				}
				break;
			// Apply Cancel
			case R.id.toolsCancel:
				if (state == MotionEvent.ACTION_UP) {
					setToolsState(View.GONE, true, 1);
				}
				break;
			case R.id.toolsApply:
				if (state == MotionEvent.ACTION_UP) {
					setToolsState(View.GONE, true, 1);
				}
				break;

		}
	}

	/**
	 * Checks run in order and only one branch runs per call. Example: after a blur, a hide request
	 * just clears the blur flag and the strip stays as it was; the next request then goes through.
	 */
	public void setToolsState(final int state, boolean apply, final int type) {
		if (!ready) {
			ready = true;// Ignore first call
		} else if (activity.isBlurApplied()) {
			activity.setBlurApplied(false);
		} else if (activity.isCropApplied()) {
			activity.setCropApplied(false);
		} else {
			// state and type are final so the runnable can capture them.
			AppHelper.getInstance().runOnUi(new Runnable() {

				@Override
				public void run() {
					// Only a show refreshes the slider. A percent of -1 from the sticker layer
					// hides the slider.
					if (state == View.VISIBLE) {
						stickerTarget = activity.getStickerLayer();
						// With no sticker layer, the slider keeps its previous visibility.
						if (stickerTarget != null) {
							int selectedPercent = stickerTarget.getSelectedAlphaPercent();
							if (selectedPercent == -1) {
								alphaStickerLayout.setVisibility(View.GONE);
							} else {
								alphaStickerLayout.setVisibility(View.VISIBLE);
								// setProgress can fire onProgressChanged, which writes the same
								// percent back to the sticker.
								alphaSeekBar.setProgress(selectedPercent);
							}
						}
					}
					
					// Examples: visible with type 1, then (VISIBLE, 2), only rebuilds the buttons;
					// (GONE, 1), hides and notifies; (VISIBLE, 1) does nothing.
					if (state != toolsLayout.getVisibility() || lastState != type) {
						// Same visibility but a new type only rebuilds the button set. Visibility
						// does not change and onToolsVisibilityChanged is not called.
						if (state == toolsLayout.getVisibility() && lastState != type) {
							setToolsVisible(type);
							lastState = type;
						} else {
							// Hiding keeps the current button set; it is rebuilt only on the next
							// show.
							if (state == View.VISIBLE) {
								setToolsVisible(type);
							}
							toolsLayout.setVisibility(state);
							// Listeners hear only of real visibility changes, never of type-only
							// rebuilds.
							operations.onToolsVisibilityChanged(state);
							lastState = type;
						}
					} 
				}

			});
		}
	}

	/*
	 * ####################################################################### ###
	 * Init Views
	 * #######################################################################
	 */
	public void initViews(View view) {
		// The layout that setToolsState toggles and hideToolsIfShown checks.
		toolsLayout = (RelativeLayout) view.findViewById(R.id.layoutTools);
		LinearLayout toolsClickLayout = (LinearLayout) view.findViewById(R.id.layoutToolsClick);
		toolsClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intercepts clicks on the tools area
			}
		});

		changePhotoButton = (LinearLayout) view.findViewById(R.id.btnChangePhoto);
		flipVButton = (LinearLayout) view.findViewById(R.id.btnFlipV);
		flipHButton = (LinearLayout) view.findViewById(R.id.btnFlipH);
		zoomInButton = (LinearLayout) view.findViewById(R.id.btnZoomIn);
		zoomOutButton = (LinearLayout) view.findViewById(R.id.btnZoomOut);
		rotateLeftButton = (LinearLayout) view.findViewById(R.id.btnRotateL);
		rotateRightButton = (LinearLayout) view.findViewById(R.id.btnRotateR);
		rotate360Button = (LinearLayout) view.findViewById(R.id.btnRotate360);

		// Icon ToolBar
		changePhotoIcon = (ImageView) view.findViewById(R.id.iconChangePhoto);
		flipVIcon = (ImageView) view.findViewById(R.id.iconFlipV);
		flipHIcon = (ImageView) view.findViewById(R.id.iconFlipH);
		zoomInIcon = (ImageView) view.findViewById(R.id.iconZoomIn);
		zoomOutIcon = (ImageView) view.findViewById(R.id.iconZoomOut);
		rotateLeftIcon = (ImageView) view.findViewById(R.id.iconRotateL);
		rotateRightIcon = (ImageView) view.findViewById(R.id.iconRotateR);
		
		// These IDs match the toolsCancel and toolsApply cases in onToolClick.
		cancelIcon = (ImageView) view.findViewById(R.id.toolsCancel);
		
		applyIcon = (ImageView) view.findViewById(R.id.toolsApply);
		
		alphaStickerLayout = (LinearLayout) view.findViewById(R.id.layoutAlphaSticker);
		alphaSeekBar = (SeekBar) view.findViewById(R.id.seekBarAlphaSticker);
		// The panel itself receives slider changes and forwards them to stickerTarget.
		alphaSeekBar.setOnSeekBarChangeListener(this);
		
		attachTouchListeners();
		setOperations(activity);
	}

	public void setOperations(AdjustmentListener operations) {
		this.operations = operations;
	}

	/**
	 * Passing false makes the next setToolsState call be ignored.
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	

	/**
	 * Each call creates its own listener, so pressed, clickSent and bounds are tracked per view. A
	 * cancel or a slide off the button still delivers UP, so tools that act on release fire in
	 * those cases too.
	 */
	public void setPressScaleListener(final View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			private boolean pressed = false;
			private boolean clickSent = false;
			private Rect bounds;

			private float pressedScale = 0.9f;
			private float normalScale = 1.0f;

			private void setScale(float scaleX) {
				view.setScaleX(scaleX);
				view.setScaleY(scaleX);
			}
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int idView = view.getId();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressed = true;
					clickSent = false;
					setScale(pressedScale);
					// Bounds are in parent coordinates, while event X and Y are local to the view,
					// so the MOVE check adds getLeft and getTop. Example: a view spanning 100 to
					// 220 and a move at local x 130 gives 230, which is outside.
					bounds = new Rect(view.getLeft(),
							view.getTop(), view.getRight(),
							view.getBottom());

					onToolClick(idView, MotionEvent.ACTION_DOWN);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && bounds != null) {
					// Moved outside the button: treat as release
					if (!bounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
						setScale(normalScale);
						// clickSent keeps the later UP or CANCEL from sending a second release.
						if (!clickSent && pressed) {
							pressed = false;
							clickSent = true;
							onToolClick(idView,MotionEvent.ACTION_UP);
						}
						// Only a slide-off MOVE returns false; every other event returns true.
						return false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					setScale(normalScale);
					if (!clickSent && pressed) {
						pressed = false;
						clickSent = true;
						onToolClick(idView,MotionEvent.ACTION_UP);
					}
				}

				return true;
			}
		});
	}
	
	/**
	 * Returns true whenever the strip was visible, even if setToolsState then absorbs the hide
	 * through its ready, blur or crop checks.
	 */
	public boolean hideToolsIfShown() {
        if (toolsLayout.getVisibility() == View.VISIBLE) {
			setToolsState(View.GONE, true, 1);
			Log.e("TAG", "5");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Forwards both user and programmatic changes, since fromUser is not checked.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Nothing happens until the sticker layer has been fetched while showing the tools.
		if (stickerTarget != null)
			stickerTarget.setSelectedAlpha(progress);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
