/*
 * Builds the editor's main menu row of ten buttons and sends each tap to a MenuActions call on the
 * activity. initViews looks up every button and icon inside the master layout and registers this
 * panel as their tap handler. It hides the buttons the current EditorMode does not use and sizes
 * every button to a fraction of the screen width. It also records the row's height once, after its
 * first layout. The mode is read once in the constructor, and initViews must run before taps or
 * updateStickerTab.
 */
package editor.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import async.TapListener;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.R;
import editor.callbacks.MenuActions;
import util.AndroidUtil;
import util.AppHelper;

public class MasterMenuPanel implements TapListener{

	/**
	 * Provides the mode and strings, and is set as the MenuActions listener.
	 */
	private EditorActivity activity;
	private MenuActions listener;
	private LinearLayout frameButton, effectButton, stickerButton, filterButton, textButton, colorButton, blurButton, cropButton, addPhotoButton, layoutButton;
	private ImageView frameIcon, effectIcon, stickerIcon, filterIcon, textIcon, colorIcon, blurIcon, cropIcon, addPhotoIcon, layoutIcon;
	private TextView stickerLabel;

	private LinearLayout masterLayout;
	
	/**
	 * Zero until the first global layout has run; it can be read directly or through
	 * getMenuHeight.
	 */
	public int menuHeight = 0;

	/**
	 * Read once at construction, so later changes to the activity's photo type do not change the
	 * menu.
	 */
	private EditorMode mode;
	
	/**
	 * Binds no views; stickerIcon, stickerLabel and the buttons stay null until initViews runs.
	 */
	public MasterMenuPanel(EditorActivity editorActivity) {
		this.activity = editorActivity;
		
		this.mode = activity.getPhotoType();
	}
	
	/**
	 * Swaps the sticker tab's icon and label to the tattoo versions; it needs initViews first.
	 */
	public void updateStickerTab() {
		stickerIcon.setBackgroundResource(R.drawable.menu_tattoo);
		stickerLabel.setText(activity.getString(R.string.text_e_tattoo));
	}

	public void initViews(View view) {
		masterLayout = (LinearLayout) view.findViewById(R.id.layoutToolsMaster);
		// Takes the height on the first layout pass, then removes itself, so later size changes
		// are not tracked.
		masterLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() {

			        @Override
			        public void onGlobalLayout() {
			        	menuHeight = masterLayout.getHeight();
			            AndroidUtil.removeGlobalLayoutListener(masterLayout, this);
			        }
			    }
		);

		// Button Master					
		frameButton = (LinearLayout) masterLayout.findViewById(R.id.btnFrame);
		stickerButton = (LinearLayout) masterLayout.findViewById(R.id.btnSticker);
		filterButton = (LinearLayout) masterLayout.findViewById(R.id.btnFilter);
		effectButton = (LinearLayout) masterLayout.findViewById(R.id.btnEffect);
		textButton = (LinearLayout) masterLayout.findViewById(R.id.btnText);
		colorButton = (LinearLayout) masterLayout.findViewById(R.id.btnColor);
		blurButton = (LinearLayout) masterLayout.findViewById(R.id.btnBlur);
		layoutButton = (LinearLayout) masterLayout.findViewById(R.id.btnLayout);
		cropButton = (LinearLayout) masterLayout.findViewById(R.id.btnCrop);
		addPhotoButton = (LinearLayout) masterLayout.findViewById(R.id.btnAddPhoto);
		
		// Icons
		frameIcon = (ImageView) masterLayout.findViewById(R.id.iconFrame);
		stickerIcon = (ImageView) masterLayout.findViewById(R.id.iconSticker);
		filterIcon = (ImageView) masterLayout.findViewById(R.id.iconFilter);
		effectIcon = (ImageView) masterLayout.findViewById(R.id.iconEffect);
		textIcon = (ImageView) masterLayout.findViewById(R.id.iconText);
		colorIcon = (ImageView) masterLayout.findViewById(R.id.iconColor);
		blurIcon = (ImageView) masterLayout.findViewById(R.id.iconBlur);
		layoutIcon = (ImageView) masterLayout.findViewById(R.id.iconLayout);
		cropIcon = (ImageView) masterLayout.findViewById(R.id.iconCrop);
		addPhotoIcon = (ImageView) masterLayout.findViewById(R.id.iconAddPhoto);
		
		stickerLabel = (TextView) masterLayout.findViewById(R.id.txtSticker);

		// All ten buttons get a handler, including ones hidden below.
		AppHelper.getInstance().setTapListener(frameButton, this);
		AppHelper.getInstance().setTapListener(stickerButton, this);
		AppHelper.getInstance().setTapListener(filterButton, this);
		AppHelper.getInstance().setTapListener(effectButton, this);
		AppHelper.getInstance().setTapListener(textButton, this);
		AppHelper.getInstance().setTapListener(colorButton, this);
		AppHelper.getInstance().setTapListener(blurButton, this);
		AppHelper.getInstance().setTapListener(layoutButton, this);
		AppHelper.getInstance().setTapListener(cropButton, this);
		AppHelper.getInstance().setTapListener(addPhotoButton, this);

		// Editor hides layout, color, add-photo and frame. Collage hides blur, crop, add-photo,
		// frame and effect. Frame hides layout, color, blur, crop and effect. Any other mode keeps
		// all ten, and sticker, filter and text stay visible in every mode.
		if (mode == EditorMode.PHOTO_EDITOR) {
			layoutButton.setVisibility(View.GONE);
			colorButton.setVisibility(View.GONE);
			addPhotoButton.setVisibility(View.GONE);
			frameButton.setVisibility(View.GONE);
		} else if (mode == EditorMode.PHOTO_COLLAGE) {
			blurButton.setVisibility(View.GONE);
			cropButton.setVisibility(View.GONE);
			addPhotoButton.setVisibility(View.GONE);
			frameButton.setVisibility(View.GONE);
			effectButton.setVisibility(View.GONE);
		} else if (mode == EditorMode.PHOTO_FRAME) {
			layoutButton.setVisibility(View.GONE);
			colorButton.setVisibility(View.GONE);
			blurButton.setVisibility(View.GONE);
			cropButton.setVisibility(View.GONE);
			effectButton.setVisibility(View.GONE);
		}
		
		// Width is ScreenConfig.width over 5.5, so five buttons fit whole and a sixth shows by half. With 720
		// that is 130.
		int buttonWith = (int) (base.libs.andengine.ScreenConfig.width/5.5F);
		// Hidden buttons are sized as well.
		frameButton.getLayoutParams().width = buttonWith ;
		stickerButton.getLayoutParams().width = buttonWith ;
		filterButton.getLayoutParams().width = buttonWith ;
		effectButton.getLayoutParams().width = buttonWith ;
		textButton.getLayoutParams().width = buttonWith ;
		colorButton.getLayoutParams().width = buttonWith ;
		blurButton.getLayoutParams().width = buttonWith ;
		layoutButton.getLayoutParams().width = buttonWith ;
		cropButton.getLayoutParams().width = buttonWith ;
		addPhotoButton.getLayoutParams().width = buttonWith ;
		
		// listener is set only here, and onTap uses it without a null check, so touches must not
		// arrive before initViews finishes.
		setListener(activity);
	}

	@Override
	public void onTap(View v, MotionEvent event) {
		// Matches the tapped view's ID; other IDs fall to default and do nothing.
		switch (v.getId()) {
			case R.id.btnFrame:
				listener.onFrameClick();
				break;
			case R.id.btnSticker:
				listener.openStickerDialog();
				break;
			case R.id.btnFilter:
				listener.openFilterMenu();
				break;
			case R.id.btnEffect:
				listener.openEffects();
				break;
			case R.id.btnLayout:
				listener.openCollageMenu();
				break;
			case R.id.btnText:
				listener.openTextDialog();
				break;
			case R.id.btnColor:
				listener.openColorPicker();
				break;
			case R.id.btnBlur:
				listener.openBlur();
				
				break;
			case R.id.btnCrop:
				listener.openCropper();
				break;
			case R.id.btnAddPhoto:
				listener.openImagePicker();
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the action target; onTap reads it at tap time.
	 */
	public void setListener(MenuActions listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 if asked before the first layout.
	 */
	public int getMenuHeight() {
		return menuHeight;
	}
	
}
