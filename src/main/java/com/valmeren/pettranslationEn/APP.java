/*
 * Sets up app-wide services once at startup and holds process-wide billing state. init registers
 * the LoadSir status views (error, empty, loading, timeout, no-stylist), with success as the
 * default. It then starts the audio player and points the recorder at a "dogCat" folder inside the
 * external cache, recording in MP3. Last, it prepares language handling and turns on Firebase
 * Analytics collection. The static purchases list and subscriber flag are shared across screens;
 * MainActivity acknowledges the queued purchases and removes each from the list once its
 * acknowledgement succeeds.
 */
package com.valmeren.pettranslationEn;

import androidx.multidex.MultiDex;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valmeren.commonlibrary.BaseApp;
import com.valmeren.commonlibrary.utils.language.MultiLanguageUtil;
import com.valmeren.commonlibrary.view.loadsir.callback.EmptyCallback;
import com.valmeren.commonlibrary.view.loadsir.callback.ErrorCallback;
import com.valmeren.commonlibrary.view.loadsir.callback.LoadingCallback;
import com.valmeren.commonlibrary.view.loadsir.callback.NoStylistCallback;
import com.valmeren.commonlibrary.view.loadsir.callback.SuccessCallback;
import com.valmeren.commonlibrary.view.loadsir.callback.TimeoutCallback;
import com.valmeren.commonlibrary.view.loadsir.core.LoadSir;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.util.ArrayList;
import java.util.List;

public class APP extends BaseApp {

    /**
     * A plain ArrayList shared by the whole process; a non-empty list makes MainActivity open a
     * billing connection to acknowledge these purchases.
     */
    public static List<Purchase> purchases = new ArrayList<>();

    /**
     * Starts as false and changes only through setIsSubscriber.
     */
    private static boolean isSubscriber;

    @Override
    protected void init() {

        // Installs secondary dex files before the libraries configured below are touched.
        MultiDex.install(this);

        //加载页面注册
        //注册请求出错状态显示视图
        //注册请求为空数据状态显示视图
        //注册加载中状态显示视图
        //注册请求超时状态显示视图
        //注册未配置状态显示的视图
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new NoStylistCallback())
                .setDefaultCallback(SuccessCallback.class)
                .commit();

        //播放器初始化
        AudioPlayerManager.init(this);

        //audio录音
        getContext().getExternalCacheDir().delete();
        // The folder is set on the shared record config before init and the format change, so
        // recordings land in "<external cache>/dogCat/".
        RecordManager.getInstance().getRecordConfig().setRecordDir(getContext().getExternalCacheDir().getAbsolutePath() + "/dogCat/");
        RecordManager.getInstance().init(getInstance(), false);
        // Switches the recorder output to MP3 after init.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);

        MultiLanguageUtil.init(this);

        //开启firebase日志
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }

    public static void setIsSubscriber(boolean is) {
        isSubscriber = is;
    }

    public static boolean isIsSubscriber() {
        return isSubscriber;
    }

}
