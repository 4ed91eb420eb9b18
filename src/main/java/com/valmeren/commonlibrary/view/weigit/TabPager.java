package com.valmeren.commonlibrary.view.weigit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab pager turned only by the bottom bar: a swipe by hand does nothing, so the tab icons stay
 * right. Every tab's page stays alive, since each translation tab releases the shared player
 * when its view is destroyed.
 */
public class TabPager extends ViewPager {

    public TabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
