package com.prisario.music;

import android.app.Application;

import app.ui2.AppLifecycle;
import util.App;

/** The app's Application: sets up App, then runs the start-up in AppLifecycle. */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        App.getInstance().init(this);
        new AppLifecycle().onCreate(this);
    }
}
