/*
 * Checks that FlipAnimatorXViewShow, run for 300, ends with the old view gone at rotationX 90 and
 * the new view visible at rotationX 0.
 */
package com.valmeren.pettranslationEn.ui.anime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimUtilsTest {

    @Test
    public void flipTurnsTheOldViewAwayThenTheNewOneIn() {
        View oldView = new View(RuntimeEnvironment.getApplication());
        View newView = new View(RuntimeEnvironment.getApplication());
        newView.setVisibility(View.GONE);

        AnimUtils.FlipAnimatorXViewShow(oldView, newView, 300);
        // One second of main-looper time runs every animation step.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(View.GONE, oldView.getVisibility());
        assertEquals(90f, oldView.getRotationX(), 0.01f);
        assertEquals(View.VISIBLE, newView.getVisibility());
        assertEquals(0f, newView.getRotationX(), 0.01f);
    }
}
