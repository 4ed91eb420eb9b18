/*
 * Supplies the pages of the subscription banner from SubscribeInfoBean items. One style claims
 * every item and loads the bean's image resource into the page's image view with Glide.
 */
package com.valmeren.pettranslationEn.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valmeren.commonlibrary.view.adapter.RViewAdapter;
import com.valmeren.commonlibrary.view.adapter.RViewHolder;
import com.valmeren.commonlibrary.view.adapter.RViewItem;
import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.model.SubscribeInfoBean;

import java.util.List;

public class ViewPager2Adapter extends RViewAdapter<SubscribeInfoBean> {
    public ViewPager2Adapter(List<SubscribeInfoBean> data) {
        super(data);
        addItemStyles(new ViewPager2ViewHolder());
    }

    class ViewPager2ViewHolder implements RViewItem<SubscribeInfoBean> {

        @Override
        public boolean isItemView(SubscribeInfoBean data, int position) {
            // Always true, so this style renders every page.
            return true;
        }

        @Override
        public boolean openClick() {
            return true;
        }

        @Override
        public int getItemLayout() {
            // The layout must contain ivBannerItem, which convert looks up.
            return R.layout.adapter_view_pager_2;
        }

        @Override
        public void convert(RViewHolder viewHolder, SubscribeInfoBean data, int position) {
            ImageView ivBannerItem=(ImageView) viewHolder.getView(R.id.ivBannerItem);

            // getResId returns a drawable resource id, which Glide loads the same way as a remote
            // image.
            Glide.with(ivBannerItem.getContext()).load(data.getResId()).into(ivBannerItem);
        }
    }
}
