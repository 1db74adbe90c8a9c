/*
 * The screen has two states: the folder list, and an image grid for one folder, switched by a tap
 * and by Back. Folders come from a recursive walk of external storage once the read permission is
 * settled. In multi-pick mode, each tapped image is added to picked and shown as a thumbnail in a
 * strip, and the done label is refreshed. In single-pick mode the first tap ends the screen.
 */
package com.garrebex.collagephotoeditor.imagePicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garrebex.collagephotoeditor.AppConfig;
import com.garrebex.collagephotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import picker.adapter.AlbumListAdapter;
import picker.adapter.ImageGridAdapter;
import picker.listener.ItemClickListener;
import picker.listener.SelectionListener;
import picker.model.AlbumInfo;
import util.AndroidUtil;

/**
 * Lists the image folders on external storage, then the images of the tapped folder. KEY_ACTION 1
 * returns the tapped image under KEY_PATH_IMAGE_RESULT; KEY_ACTION 0 collects between
 * KEY_LIMIT_MIN_IMAGE and KEY_LIMIT_MAX_IMAGE picks, returned in pick order under KEY_DATA_RESULT
 * when done is pressed.
 */
public class PickImageExtendsActivity extends AppCompatActivity implements SelectionListener, ItemClickListener {
    /**
     * Upper and lower bounds on picked.size(), from the intent, with defaults 9 and 1.
     */
    private int maxCount;
    private int minCount;
    private int action;
    private ArrayList<AlbumInfo> albums = new ArrayList<>();
    /**
     * Paths in the order they were tapped; this same list is returned.
     */
    private ArrayList<String> picked = new ArrayList<>();
    private TextView titleText;
    private TextView doneButton;
    private ListView albumList;
    private GridView imageGrid;
    private LinearLayout pickedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piclist_activity);
        maxCount = getIntent().getIntExtra("KEY_LIMIT_MAX_IMAGE", 9);
        minCount = getIntent().getIntExtra("KEY_LIMIT_MIN_IMAGE", 1);
        action = getIntent().getIntExtra("KEY_ACTION", 0);
        titleText = (TextView) findViewById(R.id.piclist_title);
        doneButton = (TextView) findViewById(R.id.piclist_done);
        albumList = (ListView) findViewById(R.id.piclist_list_album);
        imageGrid = (GridView) findViewById(R.id.piclist_grid_image);
        pickedLayout = (LinearLayout) findViewById(R.id.piclist_layout_picked);
        // Single-pick mode needs neither the done button nor the strip of picked thumbnails.
        if (action == 1) {
            doneButton.setVisibility(View.GONE);
            findViewById(R.id.piclist_scroll_picked).setVisibility(View.GONE);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done below the minimum only shows a message; e.g. with minimum 2 and one pick,
                // nothing is returned.
                if (picked.size() < minCount) {
                    Toast.makeText(PickImageExtendsActivity.this, getString(R.string.piclist_min, minCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", picked));
                finish();
            }
        });
        // Sets the label before any pick, so it shows a count of zero out of maxCount.
        updateDone();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            // The request code is not checked in onRequestPermissionsResult, so any permission
            // result reloads the folders.
            ActivityCompat.requestPermissions(this, AppConfig.storagePermissions.toArray(new String[0]), 88);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the folders can't be read and the list stays empty.
        loadAlbums();
    }

    private void loadAlbums() {
        // The whole walk runs here, synchronously, before the list gets its adapter; each call
        // replaces albums.
        albums = scanAlbums(Environment.getExternalStorageDirectory());
        AlbumListAdapter adapter = new AlbumListAdapter(this, R.layout.piclist_row_album, albums, -1);
        adapter.setListener(this);
        albumList.setAdapter(adapter);
    }

    @Override
    public void onAlbumSelected(int position) {
        // position indexes albums as last scanned, matching the adapter built from the same list.
        AlbumInfo album = albums.get(position);
        // A folder's images are listed again on every tap, so files added since the scan show up.
        ImageGridAdapter adapter = new ImageGridAdapter(this, R.layout.piclist_item_image, listImages(new File(album.getPath())));
        adapter.setListener(this);
        imageGrid.setAdapter(adapter);
        titleText.setText(album.getName());
        albumList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AlbumInfo info) {
        // Single-pick mode returns the first tapped image at once and skips the limits.
        if (action == 1) {
            setResult(RESULT_OK, new Intent().putExtra("KEY_PATH_IMAGE_RESULT", info.getPath()));
            finish();
            return;
        }
        // At the limit, a tap only shows a message. Nothing stops the same path from being picked
        // twice; each tap adds an entry and a thumbnail.
        if (picked.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.piclist_max, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        picked.add(info.getPath());
        // Thumbnails are 64 dp square with a margin of 1/16 of that; at density 3 this gives 192
        // px with a 12 px gap.
        int size = (int) AndroidUtil.dpToPx(64, this);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = size / 16;
        thumb.setLayoutParams(params);
        pickedLayout.addView(thumb);
        // Glide decodes at most 200 x 200 for the strip and shows the default icon until it is
        // ready.
        Glide.with(this).load(info.getPath()).asBitmap().override(200, 200).placeholder(R.drawable.piclist_icon_default).into(thumb);
        updateDone();
    }

    private void updateDone() {
        doneButton.setText(getString(R.string.piclist_done, picked.size(), maxCount));
    }

    @Override
    public void onBackPressed() {
        // Back from an album's images returns to the album list.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            titleText.setText(R.string.piclist_albums);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Every folder under root (root included) that directly holds an image, as (folder name, first
     * image, folder path), in path order. Hidden files and folders are skipped.
     */
    public static ArrayList<AlbumInfo> scanAlbums(File root) {
        ArrayList<AlbumInfo> found = new ArrayList<>();
        addAlbums(root, found);
        return found;
    }

    private static void addAlbums(File dir, ArrayList<AlbumInfo> found) {
        ArrayList<AlbumInfo> images = listImages(dir);
        // A folder is added before its subfolders, so root/DCIM comes before root/DCIM/Camera.
        if (!images.isEmpty()) {
            found.add(new AlbumInfo(dir.getName(), images.get(0).getPath(), dir.getPath()));
        }
        // listFiles gives null for a folder that can't be read, which ends this branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by File's natural order, by path name, keeps the album order the same from scan
        // to scan.
        Arrays.sort(files);
        for (File file : files) {
            // isHidden on Android is true for names that start with a dot, so such folders and
            // everything below them are skipped.
            if (file.isDirectory() && !file.isHidden()) {
                addAlbums(file, found);
            }
        }
    }

    /**
     * The images directly in dir, as (file name, path, path), in name order.
     */
    public static ArrayList<AlbumInfo> listImages(File dir) {
        ArrayList<AlbumInfo> images = new ArrayList<>();
        // A missing or unreadable folder gives an empty list, not null.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && !file.isHidden() && isImage(file.getName())) {
                    images.add(new AlbumInfo(file.getName(), file.getPath(), file.getPath()));
                }
            }
        }
        return images;
    }

    /**
     * True when the name's lower-cased extension is one of AppConfig.imageExtensions.
     */
    static boolean isImage(String name) {
        // dot > 0 rejects names with no dot and names that start with one. "IMG.JPG" checks "jpg",
        // and "a.tar.gz" checks only "gz", so the extension list needs lower-case entries without
        // the dot. Locale.US keeps lower-casing the same on every device language.
        int dot = name.lastIndexOf('.');
        return dot > 0 && Arrays.asList(AppConfig.imageExtensions).contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
