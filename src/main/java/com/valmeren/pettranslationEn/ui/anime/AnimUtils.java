/*
 * Swaps two views with a flip around the horizontal axis: the old view turns edge-on, is hidden,
 * and the new view turns in from the opposite side with an overshoot.
 */
package com.valmeren.pettranslationEn.ui.anime;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class AnimUtils {

    /**
     * Runs two animations one after another, each lasting time, so time 300 gives about 600 ms in
     * total; newView should start hidden.
     */
    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        // At 90 degrees the old view is edge-on and cannot be seen, so hiding it at the end causes
        // no visible jump.
        ObjectAnimator oldViewAnimator = ObjectAnimator.ofFloat(oldView, "rotationX", 0.0f, 90f);
        // Starting at -90 makes the new view come in edge-on from the other side; overshoot
        // tension 2 swings it past flat before it settles at 0.
        final ObjectAnimator newViewAnimator = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f);
        newViewAnimator.setInterpolator(new OvershootInterpolator(2f));
        oldViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                oldView.setVisibility(View.GONE);
                // The second animation starts only after the first has finished, so the two views
                // never turn at the same time.
                newViewAnimator.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        oldViewAnimator.setDuration(time).start();
    }

}
