/*
 * Starts the app by giving PreferenceUtil the Application context before any screen reads
 * preferences.
 */
package com.sollebex.app;

import android.app.Application;

import com.sollebex.app.util.PreferenceUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
    }
}
