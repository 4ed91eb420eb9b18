/*
 * Receives taps and long presses on an RViewAdapter row, with its item.
 */
package com.valmeren.commonlibrary.view.adapter;

import android.view.View;

public interface ItemListener<T> {
    void onItemClick(View view, T data, int position);

    boolean onItemLongClick(View view, T data, int position);
}
