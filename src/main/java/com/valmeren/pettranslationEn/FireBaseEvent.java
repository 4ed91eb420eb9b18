/*
 * A small static helper that logs named Firebase Analytics events, either without parameters or
 * with a Bundle. Both overloads go through one FirebaseAnalytics instance, which is created on
 * first use and kept in a static field.
 */
package com.valmeren.pettranslationEn;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseEvent {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void setEvent(Context context, String eventName) {
        getFireBaseInstance(context).logEvent(eventName, null);
    }

    public static void setEvent(Context context, String eventName, Bundle bundle) {
        getFireBaseInstance(context).logEvent(eventName, bundle);
    }

    //初始化 FirebaseAnalytics 实例
    private static FirebaseAnalytics getFireBaseInstance(Context context) {
        // Only the context from the first call is used; later calls reuse the cached instance and
        // ignore their context.
        if (null == firebaseAnalytics) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }
}
