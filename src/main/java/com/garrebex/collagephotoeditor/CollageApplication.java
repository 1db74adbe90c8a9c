/*
 * Runs once per process before any screen: it prepares the preference store and the toast helper's
 * context, and sets the store client's base address.
 */
package com.garrebex.collagephotoeditor;

import android.app.Application;

import com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule.ApiClient;

import util.PreferenceStore;
import util.ToastUtil;

public class CollageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
        ToastUtil.setContext(this);
        ApiClient.init(this);
    }
}
