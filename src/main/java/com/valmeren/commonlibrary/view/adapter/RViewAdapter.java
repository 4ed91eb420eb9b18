/*
 * Turns list positions into row styles: getItemViewType returns the index of the first RViewItem
 * that matches the item, and that same index picks the layout in onCreateViewHolder and the filler
 * in onBindViewHolder. The order styles are added in sets which one wins when several match. Click
 * listeners are set once per created holder and look up the current position only when fired.
 */
package com.valmeren.commonlibrary.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over the caller's own list, so changes to that list show after
 * notifyDataSetChanged. Each item is shown by the first row style whose isItemView matches it.
 */
public class RViewAdapter<T> extends RecyclerView.Adapter<RViewHolder> {

    private final List<T> datas;
    /**
     * The index of a style in this list is the view type RecyclerView passes back.
     */
    private final List<RViewItem<T>> itemStyles = new ArrayList<>();
    private ItemListener<T> itemListener;

    public RViewAdapter(List<T> datas) {
        this.datas = datas;
    }

    public void addItemStyles(RViewItem<T> itemStyle) {
        itemStyles.add(itemStyle);
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < itemStyles.size(); i++) {
            if (itemStyles.get(i).isItemView(datas.get(position), position)) {
                return i;
            }
        }
        // Every item must be matched by some style; an item none claims stops layout with this
        // exception.
        throw new IllegalStateException("No row style for position " + position);
    }

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RViewItem<T> itemStyle = itemStyles.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(itemStyle.getItemLayout(), parent, false);
        RViewHolder holder = new RViewHolder(view);
        // Rows of styles whose openClick is false get no listeners at all.
        if (itemStyle.openClick()) {
            view.setOnClickListener(v -> {
                // The position is read when the tap happens, not when the holder is made, because
                // the holder is reused for other rows; NO_POSITION means the row has no current
                // place in this adapter.
                int position = holder.getBindingAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(v, datas.get(position), position);
                }
            });
            view.setOnLongClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                // With no listener, or no position, the long press returns false and so is not
                // consumed.
                return itemListener != null && position != RecyclerView.NO_POSITION
                        && itemListener.onItemLongClick(v, datas.get(position), position);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        // The holder's view type is the style index from getItemViewType, so the style that chose
        // the layout also fills it.
        itemStyles.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
