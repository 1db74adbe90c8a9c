package com.garrebex.collagephotoeditor.PhotoFilter.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain AppCompat base of the crop, effects and sharing screens.
 */
public class BaseActivity extends AppCompatActivity {
}
