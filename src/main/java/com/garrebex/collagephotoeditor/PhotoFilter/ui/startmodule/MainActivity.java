/*
 * Runs the start screen: buttons lead through an image picker into the editor in editor, collage
 * or tattoo mode, open the album or open the store page, and a grid lists promoted apps. The
 * promoted apps come from a network request whose results are split into three static lists, each
 * saved to SharedPreferences as JSON and read back when offline. The four feature buttons show a
 * ready interstitial first and store pendingAction, which the dismissal callback then runs. Picker
 * results arrive in onActivityResult, which fills the path or frame fields before openEditor
 * builds the editor intent.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import editor.panel.EditorMode;

import com.garrebex.collagephotoeditor.EmptySerializable;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.EditorActivity;
import com.garrebex.collagephotoeditor.PhotoFilter.ui.activity.MyAlbumActivity;
import com.garrebex.collagephotoeditor.R;
import com.garrebex.collagephotoeditor.imagePicker.activity.PickImageExtendsActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity  extends AppCompatActivity implements AdListener, MoPubInterstitial.InterstitialAdListener {
	/**
	 * Static, so these lists survive re-creation of the activity within the process; onResume
	 * fetches only while featuredApps is empty.
	 */
	public static ArrayList<AppItem> featuredApps = new ArrayList<AppItem>();
	public static ArrayList<AppItem> secondaryApps = new ArrayList<AppItem>();
	public static ArrayList<AppItem> extraApps = new ArrayList<AppItem>();
	/**
	 * Holds the offline copy read in refreshApps; it is replaced by a freshly loaded list on each
	 * offline refresh.
	 */
	ArrayList<AppItem> currentApps = new ArrayList<AppItem>();
	/**
	 * SharedPreferences keys under which saveApps stores featuredApps, secondaryApps and extraApps
	 * as JSON.
	 */
	public static String MAIN_KEY = "applistmain";
	public static String FOOTER_KEY = "applistfooter";
	public static String BACK_KEY = "applistback";
	private AppListAdapter mainAdapter;
	private AppListAdapter footerAdapter;
	private NativeAd nativeAd;
	private String photoPath;
	private String framePath;
	private ArrayList<String> collageImages;
	private int frameType;
	private EmptySerializable frameSelected;
	private MoPubInterstitial interstitialAd;
	// Action to run once the interstitial has been dismissed
	int pendingAction = 0;

	/**
	 * Returns null when the key was never saved, since getString defaults to null and Gson's
	 * fromJson gives null for null input, so callers check before use. The anonymous TypeToken
	 * keeps the generic element type so Gson builds AppItem objects.
	 */
	public static ArrayList<AppItem> loadApps(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json = prefs.getString(key, null);
		java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ArrayList<AppItem>>() {
		}.getType();
		return gson.fromJson(json, type);
	}
	ScrollView scrollView;
	private LinearLayout onlineLayout;
	private LinearLayout bannerLayout;
	private GridView appGrid;
	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives a null NetworkInfo and so false.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Each of the four feature buttons shows a ready interstitial and records pendingAction as 1
	 * editor, 2 collage, 3 tattoo or 4 album, or otherwise runs that action at once. The handlers
	 * read interstitialAd, which onCreate creates after this method; this works because clicks are
	 * handled only after onCreate returns.
	 */
	private void setupClickListeners() {
		findViewById(R.id.linear_editor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isReady()) {
					interstitialAd.show();
					pendingAction = 1;
				} else {
					pickImageForEditor(false);
				}
			}
		});
		findViewById(R.id.linear_collage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isReady()) {
					interstitialAd.show();
					pendingAction = 2;
				} else {
					pickImageForCollage();
				}
			}
		});
		findViewById(R.id.linear_tatoo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isReady()) {
					interstitialAd.show();
					pendingAction = 3;
				} else {
					pickImageForEditor(true);
				}
			}
		});

		findViewById(R.id.linear_creation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isReady()) {
					interstitialAd.show();
					pendingAction = 4;
				} else {
					Intent intent = new Intent(MainActivity.this, MyAlbumActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.linear_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the store app's market URI first; if no activity handles it, the
				// ActivityNotFoundException branch opens the web details page for the same package
				// name.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
				// MULTIPLE_TASK opens it in its own task.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		});
	}


	private void initViews() {
        onlineLayout = (LinearLayout)findViewById(R.id.llOnline);
        bannerLayout = (LinearLayout)findViewById(R.id.imgSmallBanner);
		appGrid = (GridView) findViewById(R.id.listAppList);
		scrollView = (ScrollView)findViewById(R.id.scrollView);

		// Shuffled before the adapters are built, so each creation of the activity shows a new
		// order; the adapters wrap these same list objects.
		Collections.shuffle(featuredApps);
		Collections.shuffle(secondaryApps);
		Collections.shuffle(extraApps);
		mainAdapter = new AppListAdapter(this,featuredApps);
		footerAdapter = new AppListAdapter(this,secondaryApps);

		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Reads the link from whichever AppListAdapter the grid holds now, since
					// refreshApps and loadSavedApps swap in new adapters; getItem gives only the
					// position, so the apps list is read directly.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((AppListAdapter) parent.getAdapter()).apps.get(position).getLink()));
					startActivity(browserIntent);
				} catch (Exception e) {}
			}
		});
	}

	/**
	 * Called every five seconds by the refresh loop. Online, the static featured list is
	 * reshuffled in place and the current adapter redraws; offline, the saved main list is read
	 * again, shuffled and shown through a new adapter. Offline with nothing saved, no new adapter
	 * is set.
	 */
	private void refreshApps() {
		if(isNetworkAvailable(this)){
			Collections.shuffle(featuredApps);
			mainAdapter.notifyDataSetChanged();
		} else {
			currentApps.clear();
			if(loadApps(this,MAIN_KEY) != null ) {
				currentApps = loadApps(this,MAIN_KEY);
                Collections.shuffle(currentApps);
				mainAdapter = new AppListAdapter(this,currentApps);
				appGrid.setAdapter(mainAdapter);
			}
		}
	}

	/**
	 * Serialises the whole list with Gson and writes it with commit, which blocks until stored;
	 * each call replaces the earlier value under the key.
	 */
	void saveApps(Context ctx, String key, ArrayList<AppItem> apps){

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();

		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json = gson.toJson(apps);

		editor.putString(key, json);

		editor.commit();
	}

	/**
	 * Set by startImagePicker and read in onActivityResult: 0 routes the result to the collage
	 * path and 1 to the single-image editor path.
	 */
	private int pickerAction = -1;

	/**
	 * Grid style is the number of picked images, so 4 paths give style 4. Frame mode clears
	 * tattooMode before it is sent. IS_SORT_TAB is sent in every mode.
	 */
	public void openEditor(EditorMode editorMode) {
		Intent intent = new Intent(this, EditorActivity.class);
		if (editorMode == EditorMode.PHOTO_EDITOR) {
			intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", photoPath);
		} else if (editorMode == EditorMode.PHOTO_COLLAGE) {
			intent.putExtra("BUNDLE_KEY_GRID_STYLE", this.collageImages.size());
			intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0);
			intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", this.collageImages);
		} else if (editorMode == EditorMode.PHOTO_FRAME) {
			this.tattooMode = false;
			intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", this.framePath);
			intent.putExtra("BUNDLE_KEY_PHOTO_FRAME_TYPE", this.frameType);
			intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", this.frameSelected);
		}
		intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", editorMode);
		// tattooMode is whatever the last pickImageForEditor or pickImageForCollage call set, so
		// only the tattoo button's path sends true.
		intent.putExtra("IS_SORT_TAB", this.tattooMode);
		startActivity(intent);
	}

	private boolean tattooMode = false;


	public void pickImageForEditor(boolean tattooMode) {
		this.tattooMode = tattooMode;
		startImagePicker(1);
	}

	/**
	 * Asks the picker for 1 to 9 images and tags the request with code 87, which onActivityResult
	 * matches; the action is both stored in pickerAction and sent as KEY_ACTION.
	 */
	public void startImagePicker(int action) {
		this.pickerAction = action;
		Intent intent = new Intent(this, PickImageExtendsActivity.class);
		intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
		intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
		intent.putExtra("KEY_ACTION", action);
		startActivityForResult(intent, 87);
	}

	/**
	 * The placement id comes from a string resource; this activity is the listener, so onAdLoaded
	 * builds the ad view once loading succeeds and onError does nothing.
	 */
	protected void loadNativeAd() {
		nativeAd = new NativeAd(this,getResources().getString(R.string.fb_native));
		nativeAd.setAdListener(this);
		nativeAd.loadAd();
	}

	public void pickImageForCollage() {
		this.tattooMode = false;
		startImagePicker(0);
	}

	void showMainAdapter(){
		appGrid.setAdapter(mainAdapter);
	}

	/**
	 * Builds both adapters from the saved main and footer lists and shows the main one; any
	 * exception thrown while building or setting them is swallowed.
	 */
	void loadSavedApps() {
		try {
			mainAdapter = new AppListAdapter(this, loadApps(this, MAIN_KEY));
			footerAdapter = new AppListAdapter(this, loadApps(this, FOOTER_KEY));
			appGrid.setAdapter(mainAdapter);
		}catch (Exception e){

		}
	}

	Handler handler = new Handler();
	/**
	 * Used both as the delay before the first refresh and as the interval between refreshes, in
	 * milliseconds.
	 */
	private final int delayMillis = 5000;

	/**
	 * The first refresh runs 5 s after this call. The runnable then reposts itself every 5 s on
	 * the same handler, until onDestroy removes it.
	 */
	public void startRefreshLoop(){
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				refreshApps();
				handler.postDelayed(this, delayMillis);
			}
		}, delayMillis);
	}

    /**
     * Anything but RESULT_OK is ignored. 87 is the
     * image picker and 67 a frame choice.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 87) {
				// A collage result carries a list of paths; a missing or empty list opens nothing.
				if (pickerAction == 0) {
					this.collageImages = intent.getExtras().getStringArrayList("KEY_DATA_RESULT");
					if (this.collageImages != null && !this.collageImages.isEmpty()) {
						openEditor(EditorMode.PHOTO_COLLAGE);
					}
					return;
				} else if (pickerAction == 1) {
					photoPath = intent.getExtras().getString("KEY_PATH_IMAGE_RESULT");
					openEditor(EditorMode.PHOTO_EDITOR);
					return;
				}
				return;
			} else if (requestCode == 67) {
				this.framePath = intent.getStringExtra("BUNDLE_KEY_FRAME_PATH");
				// frameType becomes -1 when the result carries no frame type.
				this.frameType = intent.getIntExtra("BUNDLE_KEY_PHOTO_FRAME_TYPE", -1);
				this.frameSelected = (EmptySerializable) intent.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
				openEditor(EditorMode.PHOTO_FRAME);
				return;
			} else {
				return;
			}
		}
	}


	@Override
	public void onAdClicked(Ad arg0) {

	}

	/**
	 * Hides the static banner and inflates one ad unit into native_ad_container, filling title,
	 * body, social text, call-to-action, icon and media from nativeAd. The AdChoices view is
	 * inserted at index 0 so it sits first in the unit, and registerViewForInteraction lets the
	 * SDK handle clicks on the whole unit.
	 */
	@Override
	public void onAdLoaded(Ad arg0) {
		ImageView adIcon;
		bannerLayout.setVisibility(View.GONE);
		TextView nativeAdBody;
		TextView nativeAdSocialContext;
		Button nativeAdCallToAction;
		LinearLayout adView;
		LinearLayout nativeAdContainer = (LinearLayout)findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		adView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);
		nativeAdContainer.addView(adView);
		adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
		com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);
		nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
		nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
		// Setting the Text
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
		nativeAd.getAdCoverImage();
		nativeAdMedia.setNativeAd(nativeAd);
		com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(this, nativeAd, true);
		adView.addView(adChoicesView, 0);
		nativeAd.registerViewForInteraction(adView);
	}

	/**
	 * Back always opens the exit page with NEW_TASK and CLEAR_TOP and finishes this activity, so
	 * it does not return to a previous screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ExitPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		FallenView fallenView = (FallenView)findViewById(R.id.vusik);
		fallenView.start();
		Typeface tf = Typeface.createFromAsset(getAssets(), "textFont11.TTF");
		TextView txtTitle= (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(tf);
		initViews();
		scrollView.smoothScrollTo(0,0);
		startRefreshLoop();
		setupClickListeners();
		loadNativeAd();
		interstitialAd = new MoPubInterstitial(this, getString(R.string.mopub_interestial));
		interstitialAd.setInterstitialAdListener(this);
		interstitialAd.load();
	}


	@Override
	public void onDestroy() {
		// Ends the refresh loop that startRefreshLoop began in onCreate.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial arg0) {
		System.out.println("AD==4");
	}

	/**
	 * Starts loading the next interstitial, then runs the action stored by the button that showed
	 * this one; a pendingAction of 0 runs nothing.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial arg0) {
		System.out.println("AD==5");
		interstitialAd.load();

		if(pendingAction==1) {
			pickImageForEditor(false);
		}
		if(pendingAction==2) {
			pickImageForCollage();
		}
		if(pendingAction==3) {
			pickImageForEditor(true);
		}
		if(pendingAction==4) {
			Intent intent = new Intent(MainActivity.this, MyAlbumActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * A failed load is only logged; the buttons keep taking their no-ad branch while isReady is
	 * false.
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial arg0, MoPubErrorCode arg1) {
		System.out.println("AD=="+arg1.toString());

	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial arg0) {
		System.out.println("AD==1");

	}

	@Override
	public void onInterstitialShown(MoPubInterstitial arg0) {
		System.out.println("AD==3");
	}


	@Override
	public void onLoggingImpression(Ad arg0) {

	}


	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Online with an empty featured list, the apps are fetched again; online with a list already
	 * present, the grid is pointed at mainAdapter. Offline, the saved main list is used only when
	 * it has at least one entry, and any exception there is swallowed.
	 */
	@Override
	protected void onResume() {
        super.onResume();
		if(isNetworkAvailable(this)) {
				if (featuredApps.size() <= 0) {
					if(isNetworkAvailable(this)){
						new FetchAppsTask().execute(new String[0]);
					} else {
						showMainAdapter();
					}
				} else {
					showMainAdapter();
				}
		} else {
			try {
				if(loadApps(this, MAIN_KEY) != null &&	loadApps(this, MAIN_KEY).size() > 0 ) {
					loadSavedApps();
				}
			}catch (Exception e){}
		}
	}

	/**
	 * onPreExecute clears the three static lists on the UI thread, doInBackground issues the
	 * request, and onPostExecute shows mainAdapter and scrolls to the top. The lists are filled
	 * inside ApiClient's callback, not through doInBackground's result.
	 */
	private class FetchAppsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			ApiClient.request("", "ethink_store.php", false, new ApiClient.Callback() {
				@Override
				public void onSuccess(int code, String response) {
					System.out.println("Response-" + response);
					System.out.println("Code-" + code);
					try {
						JSONObject jobj=new JSONObject(response);
						// Expects a top-level object holding a details array of app entries.
						JSONArray jarray=jobj.getJSONArray("details");
						for(int i=0; i<jarray.length(); i++){
							AppItem app = new AppItem();
							JSONObject jobj1=jarray.getJSONObject(i);
							// Each entry must have all four keys; a missing one makes getString
							// throw JSONException, which ends the loop and keeps the items already
							// added.
							String photo_name=jobj1.getString("apps_name");
							String photo_link=jobj1.getString("app_links");
							String photo_icon=jobj1.getString("app_icon");
							String photo_accLink = jobj1.getString("acc_link");
							System.out.println("photo_name -"+photo_name);
							System.out.println("photo_link -"+photo_link);
							System.out.println("photo_icon -"+photo_icon);
							app.setIcon(photo_icon);
							app.setAppLink(photo_link);
							app.setName(photo_name);
							app.setAccountLink(photo_accLink);
							// Entries are split by arrival order: the first 6 go to featuredApps,
							// the next 9 to secondaryApps and the rest to extraApps, so 20 entries
							// give 6, 9 and 5. The list that grew is saved again after every
							// addition.
							if (featuredApps.size()<6) {
								featuredApps.add(app);
								saveApps(MainActivity.this, MAIN_KEY, featuredApps);
							} else if (featuredApps.size()>=6&&secondaryApps.size()<9){
								secondaryApps.add(app);
								saveApps(MainActivity.this, FOOTER_KEY, secondaryApps);
								Collections.shuffle(secondaryApps);
							} else {
								extraApps.add(app);
								saveApps(MainActivity.this, BACK_KEY, extraApps);
								Collections.shuffle(extraApps);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int code, String msg) {
				}
			});
			// Always null; onPostExecute does not use it.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showMainAdapter();
			scrollView.smoothScrollTo(0,0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before the request so a refetch does not append to the earlier items.
			featuredApps.clear();
			secondaryApps.clear();
			extraApps.clear();
		}
	}
}
