package com.valmeren.commonlibrary.utils.language;

import android.app.Application;

/**
 * Keeps the application whose language it would set. The app sets none, so the system's stays.
 */
public class MultiLanguageUtil {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
