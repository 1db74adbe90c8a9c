/*
 * Shows a saved photo and offers to share it or hand it to another app, for example as wallpaper,
 * with a native ad in the footer. onCreate inflates the layout, binds the views and click
 * handlers, and starts the ad load. Only after that does it read the photo path from the intent
 * and load the preview, so the path must be set before loadPreview runs. onClick routes taps on
 * the two buttons by view id.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import permission.PermissionUtils;

import util.AppHelper;

import com.garrebex.collagephotoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.File;

import com.bumptech.glide.Glide;

public class ImageSharingActivity extends BaseActivity implements View.OnClickListener {

  ImageView savedPhotoView;
  ImageView setWallpaperButton;
  ImageView sharePhotoButton;
  LinearLayout footerLayout;
  LinearLayout adLayout;
  View bottomShadow;
  View topShadow;
  private String photoPath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_saved_photo);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    initViews();
    setupListeners();
    loadNativeAd();
    // The path comes from the extra that MyAlbumActivity sets, and sharePhoto and setAsWallpaper
    // read the same field.
    photoPath = getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");
    loadPreview();
  }

  private void initViews() {
    savedPhotoView = (ImageView) findViewById(R.id.image_photo_saved);
    setWallpaperButton = (ImageView) findViewById(R.id.image_set_wallpaper);
    sharePhotoButton = (ImageView) findViewById(R.id.image_share_photo);
    adLayout = (LinearLayout) findViewById(R.id.layoutAds);
    footerLayout = (LinearLayout) findViewById(R.id.linear_root_footer);
    bottomShadow = findViewById(R.id.view_shadow_bottom_common);
    topShadow = findViewById(R.id.view_shadow_top_common);
  }

  private void loadNativeAd() {
    final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
    // The ad container is shown only once an ad loads; errors, impressions and clicks are ignored,
    // which leaves the container as the layout defines it.
    nativeAd.setAdListener(new AdListener() {

      @Override
      public void onError(Ad ad, AdError error) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {
      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onAdLoaded(Ad ad) {
        View adView = NativeAdView.render(ImageSharingActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
        adLayout.setVisibility(View.VISIBLE);
        adLayout.addView(adView);
      }
    });

    nativeAd.loadAd();
  }

  private void setupListeners() {
    // CENTER_INSIDE scales the preview down to fit without cropping and never enlarges a smaller
    // image.
    savedPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    sharePhotoButton.setOnClickListener(this);
    setWallpaperButton.setOnClickListener(this);
  }

  private void loadPreview() {

    // The placeholder shows until the file decodes, and the SOURCE strategy caches the original
    // source data on disk rather than resized results.
    Glide.with(this).load(photoPath).placeholder(R.drawable.mylibsutil_bg_null).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).animate(R.anim.fade_in).into(savedPhotoView);
  }

  private void sharePhoto() {

    String appMarketLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

    String share = "";
    // The share text is picked from two strings by the locale check and always ends with the store
    // link built from this package name.
    if (PermissionUtils.isVietnameseLocale()) {
      share = "Ảnh được tạo bởi: " + appMarketLink;
    } else {
      share = "Photo create by: " + appMarketLink;
    }
    AppHelper.getInstance().shareImage(this, photoPath, getString(R.string.app_name), share);
  }

  private void setAsWallpaper() {

    // ACTION_ATTACH_DATA with an image type asks an app picked in a chooser to use the file, for
    // example as wallpaper; 200 is the request code for its return.
    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    File f = new File(photoPath);
    intent.setDataAndType(Uri.fromFile(f), "image/*");
    intent.putExtra("mimeType", "image/*");
    startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.image_set_wallpaper:
        setAsWallpaper();
        break;
      case R.id.image_share_photo:
        sharePhoto();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // The up arrow enabled in onCreate just finishes this screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
