package com.garrebex.collagephotoeditor;

import android.app.Application;

import util.PreferenceStore;
import util.ToastUtil;

public class CollageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
        ToastUtil.setContext(this);
    }
}
