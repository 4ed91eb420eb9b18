package com.valmeren.commonlibrary.view.adapter;

/**
 * One row style of an RViewAdapter: which items it shows, its layout and how it fills a row.
 */
public interface RViewItem<T> {
    boolean isItemView(T data, int position);

    /**
     * When true, taps and long presses on the row reach the adapter's ItemListener.
     */
    boolean openClick();

    int getItemLayout();

    void convert(RViewHolder viewHolder, T data, int position);
}
