/*
 * Forwards three Application events to the SLSDK singleton, each after the framework's super call
 * so the base setup has run first.
 */
package com.mlgame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lorrato.sdk.SLSDK;

/**
 * The game's Application base: hands the application events to SLSDK.
 */
public class MLUApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initApplication is called before onAppCreate on each start.
        SLSDK.getInstance().initApplication(this);
        SLSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
