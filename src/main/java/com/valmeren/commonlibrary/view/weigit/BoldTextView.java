/*
 * A text view that keeps whatever typeface family XML gave it and adds bold style on top. It has
 * only the constructor used when inflating from XML.
 */
package com.valmeren.commonlibrary.view.weigit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn bold.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
