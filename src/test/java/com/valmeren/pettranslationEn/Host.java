package com.valmeren.pettranslationEn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.measurement.AppMeasurement;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.ui.StartActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: clears the process-wide state one test leaves to the next, starts
 * the app as a launcher does, lets time pass, and feeds the microphone.
 */
public final class Host {

    private Host() {
    }

    public static void reset() throws Exception {
        APP.purchases.clear();
        APP.setIsSubscriber(false);
        BillingClient.setOwnedPurchases(Collections.emptyList());
        BillingClient.setServiceAvailable(true);
        AudioPlayerManager player = (AudioPlayerManager) field(AudioPlayerManager.class, "instance").get(null);
        if (player != null) {
            player.release();
        }
        field(AudioPlayerManager.class, "instance").set(null, null);
        field(EventBus.class, "defaultInstance").set(null, null);
    }

    /**
     * APP is made by Robolectric; this starts StartActivity and the screen it opens.
     */
    public static MainActivity launch() {
        return launchAfter(0);
    }

    /**
     * Starts the app, lets the billing check take the given time, then opens the next screen.
     */
    public static MainActivity launchAfter(long millis) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        Intent next = start.isFinishing() ? shadowOf(start).getNextStartedActivity() : null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the time pass on the main looper's clock and for the threads beside it (player,
     * recorder, timers).
     */
    public static void pass(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    public static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long passed = 0; passed < millis && !condition.getAsBoolean(); passed += 20) {
            pass(20);
        }
        return condition.getAsBoolean();
    }

    public static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static RecyclerView grid(MainActivity main, Class<? extends Fragment> type) {
        return tab(main, type).findViewById(R.id.rvRecyclerView);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void grantRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * From now on the microphone hears a 440 Hz tone, or silence.
     */
    public static void microphone(boolean sound) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A microphone gives 16-bit samples at 16 kHz, 32 bytes a millisecond, no faster.
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short value = sound ? (short) (12000 * Math.sin(2 * Math.PI * 440 * sample / 16000)) : 0;
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    /**
     * A finger held on the view for the given time, moving a little, then lifted.
     */
    public static void hold(View view, long millis) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN);
        for (long held = 0; held < millis; held += 100) {
            pass(100);
            touch(view, MotionEvent.ACTION_MOVE);
        }
        touch(view, MotionEvent.ACTION_UP);
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /**
     * Names of the events that reach Firebase Analytics from now on.
     */
    public static List<String> analyticsEvents() {
        List<String> events = new CopyOnWriteArrayList<>();
        AppMeasurement.getInstance(RuntimeEnvironment.getApplication())
                .setEventInterceptor((origin, name, params, timestamp) -> events.add(name));
        return events;
    }

    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
