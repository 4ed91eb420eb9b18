/*
 * Shows a short toast through the application context that BaseApp holds, so BaseApp must have
 * started first.
 */
package com.valmeren.commonlibrary.utils;

import android.widget.Toast;

import com.valmeren.commonlibrary.BaseApp;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(BaseApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
