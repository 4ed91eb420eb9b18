package com.valmeren.commonlibrary;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Application base: keeps the instance and a main-thread handler, then runs the app's init.
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    protected abstract void init();

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Posts to the main thread, for callers on other threads that change views.
     */
    public static Handler getHandler() {
        return handler;
    }
}
