package com.valmeren.commonlibrary.utils;

import com.valmeren.commonlibrary.BaseApp;

/**
 * Scales sizes from the 375-unit-wide design to this screen's width.
 */
public class FitUtils {

    private static final float DESIGN_WIDTH = 375f;

    public static int getFitWidth(int size) {
        return (int) (size * BaseApp.getContext().getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }
}
