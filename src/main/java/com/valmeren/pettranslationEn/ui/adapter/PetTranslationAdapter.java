/*
 * Shows pet audio entries in a list, each row with an icon loaded by Glide, a name and a VIP
 * badge. The adapter registers one row style, which claims every item and binds its views in
 * convert.
 */
package com.valmeren.pettranslationEn.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.commonlibrary.view.adapter.RViewAdapter;
import com.valmeren.commonlibrary.view.adapter.RViewHolder;
import com.valmeren.commonlibrary.view.adapter.RViewItem;
import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.model.PetAudioBean;

import java.util.List;

public class PetTranslationAdapter extends RViewAdapter<PetAudioBean> {
    public PetTranslationAdapter(List<PetAudioBean> data) {
        super(data);
        // With only this style registered, every row uses the same layout.
        addItemStyles(new PetTranslationViewHolder());
    }

    class PetTranslationViewHolder implements RViewItem<PetAudioBean> {

        @Override
        public boolean isItemView(PetAudioBean data, int position) {
            // Returning true for every item and position means this style is picked for all rows.
            return true;
        }

        @Override
        public boolean openClick() {
            return true;
        }

        @Override
        public int getItemLayout() {
            return R.layout.adapter_pet_translation;
        }

        @Override
        public void convert(RViewHolder viewHolder, PetAudioBean data, int position) {
            // Views are looked up in the adapter_pet_translation layout, so these ids must exist
            // there.
            ImageView ivIcon=(ImageView) viewHolder.getView(R.id.ivIcon);
            ImageView ivVip=(ImageView) viewHolder.getView(R.id.ivVip);
            TextView tvName=(TextView) viewHolder.getView(R.id.tvName);
            // Glide loads the icon asynchronously and ties the request to the image view's
            // context.
            Glide.with(ivIcon.getContext()).load(data.getIcon()).into(ivIcon);
            // The badge is hidden when isVip returns true and shown when it returns false.
            ivVip.setVisibility(data.isVip()?View.GONE:View.VISIBLE);
            tvName.setText(data.getName());
        }
    }
}
