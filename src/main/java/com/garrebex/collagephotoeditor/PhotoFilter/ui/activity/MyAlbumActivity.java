/*
 * Builds the album screen from image files on external storage and keeps the grid, the empty-state
 * label and the shared path list in step. onCreate fills the static savedPhotoPaths from
 * listPhotoPaths and creates the adapter only when that list is non-empty. The same list serves
 * item clicks and delete positions. confirmDelete removes a path from that list, deletes the file,
 * asks the media scanner to rescan it and switches between grid and empty label before notifying
 * the adapter. A banner ad loads into its own container, which stays hidden until an ad arrives.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import album.PhotoAdapter;

import com.garrebex.collagephotoeditor.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images saved in the app-named folder on external storage. Tapping a grid item opens it
 * for sharing, and the adapter's delete callback offers deletion.
 */
public class MyAlbumActivity extends AppCompatActivity {

  /**
   * It is static, so it outlives this activity and is replaced each time onCreate runs; grid
   * positions index into it.
   */
  public static ArrayList<String> savedPhotoPaths = new ArrayList<String>();

  GridView photoGrid;
  TextView emptyLabel;
  PhotoAdapter photoAdapter;
  LinearLayout adLayout;

  @Override
  protected void onCreate(Bundle arg0) {

    super.onCreate(arg0);
    setContentView(R.layout.activity_myalbum);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    photoGrid = (GridView) findViewById(R.id.gridViewAlbum);
    emptyLabel = (TextView) findViewById(R.id.txtNoImages);
    adLayout = (LinearLayout) findViewById(R.id.layoutAdmob);
    savedPhotoPaths = listPhotoPaths();

    if (savedPhotoPaths.size() > 0) {

      emptyLabel.setVisibility(View.GONE);
      photoGrid.setVisibility(View.VISIBLE);

      // The adapter is created only when there are photos; within this file confirmDelete is
      // reached only through this callback, so it finds the adapter set.
      photoAdapter = new PhotoAdapter(this, savedPhotoPaths, new PhotoAdapter.OnDeleteClickListener() {

        @Override
        public void onDeleteClick(int position) {

          // The position indexes savedPhotoPaths, the list handed to the adapter.
          confirmDelete(savedPhotoPaths.get(position));
        }

      });
      photoGrid.setAdapter(photoAdapter);
    } else {

      photoGrid.setVisibility(View.GONE);
      emptyLabel.setVisibility(View.VISIBLE);
    }
    loadBannerAd();
    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // CLEAR_TOP removes any activities above an existing ImageSharingActivity in the task
        // before it receives the chosen path.
        startActivity(new Intent(MyAlbumActivity.this, ImageSharingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", savedPhotoPaths.get(position)));
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void confirmDelete(final String filePath) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MyAlbumActivity.this);
    builder.setMessage("Are you sure to delete ?");
    builder.setCancelable(true);
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        System.out.println("DD-" + filePath);
        // When the file no longer exists, neither the list nor the grid changes.
        if (new File(filePath).exists()) {
          savedPhotoPaths.remove(filePath);
          new File(filePath).delete();
          // Rescanning the deleted path lets the media store drop its entry for it.
          MediaScannerConnection.scanFile(MyAlbumActivity.this, new String[] {
            filePath
          }, null, null);
          // Removing the last photo swaps in the empty label; for example, deleting the only image
          // hides the grid.
          if (savedPhotoPaths.size() > 0) {
            emptyLabel.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);
          } else {
            emptyLabel.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
          }
          photoAdapter.notifyDataSetChanged();
        }
      }
    });

    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(final DialogInterface dialog, final int id) {

        // cancel dismisses the dialog without deleting anything.
        dialog.cancel();
      }
    });
    final AlertDialog alert = builder.create();
    alert.show();
  }

  public void loadBannerAd() {
    com.mopub.mobileads.MoPubView mMoPubView = new com.mopub.mobileads.MoPubView(this);
    mMoPubView.setAdUnitId(getString(R.string.mopub_banner));
    adLayout.addView(mMoPubView);
    // Only onBannerLoaded changes the UI, by revealing the container; the other callbacks just
    // print.
    mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {

      @Override
      public void onBannerLoaded(MoPubView banner) {

        adLayout.setVisibility(View.VISIBLE);
        System.out.println("B==1");
      }

      @Override
      public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        System.out.println("B==2");
      }

      @Override
      public void onBannerClicked(MoPubView banner) {

        System.out.println("B==3");
      }

      @Override
      public void onBannerExpanded(MoPubView banner) {

        System.out.println("B==4");
      }

      @Override
      public void onBannerCollapsed(MoPubView banner) {

        System.out.println("B==5");
      }
    });
    mMoPubView.loadAd();
  }

  public ArrayList<String> listPhotoPaths() {
    ArrayList<String> paths = new ArrayList<String>();
    // The folder is named after the app_name string at the external storage root. If it is missing
    // or cannot be read, listFiles returns null and the result is empty.
    File directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
    File[] fList = directory.listFiles();
    if (fList != null) {
      for (int i = 0; i < fList.length; i++) {
        if (fList[i].isFile()) {
          System.out.println("File " + fList[i].getName());
          // Extensions are matched with contains, so a name holding one anywhere qualifies, e.g.
          // "a.jpg.bak".
          if (fList[i].getName().contains(".jpg") || fList[i].getName().contains(".jpeg") || fList[i].getName().contains(".png") || fList[i].getName().contains(".gif")) {
            // Files of 1024 bytes or fewer are skipped; a 1000-byte file, for example, is left
            // out.
            if (fList[i].length() > 1024) {
              paths.add(fList[i].getPath());
            }
          }
        } else if (fList[i].isDirectory()) {
          // Subfolders are only logged, not searched.
          System.out.println("Directory " + fList[i].getName());
        }
      }
    }
    return paths;
  }
}
