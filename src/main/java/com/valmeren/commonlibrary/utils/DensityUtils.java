/*
 * Converts dip to device pixels by the app's screen density, rounding to nearest for positive
 * input.
 */
package com.valmeren.commonlibrary.utils;

import com.valmeren.commonlibrary.BaseApp;

public class DensityUtils {

    public static int dip2px(float dip) {
        return (int) (dip * BaseApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
