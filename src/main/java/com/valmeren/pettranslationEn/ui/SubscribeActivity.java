/*
 * Shows three subscription plans in a banner carousel and buys the selected one through
 * BillingClientManager. init fills the plan list and opens a billing connection whose callbacks
 * store the returned SKU details and purchases, while the page-change listener keeps index in step
 * with the visible page. Tapping OK finds the SkuDetails whose SKU matches the selected plan's id
 * and starts the purchase; on success the app is marked as subscriber, two EventBus events are
 * posted and the screen closes. The isPlaying flag blocks overlapping taps, and onDestroy stops
 * the billing manager.
 */
package com.valmeren.pettranslationEn.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valmeren.commonlibrary.utils.DensityUtils;
import com.valmeren.commonlibrary.utils.ToastUtils;
import com.valmeren.commonlibrary.view.BaseActivity;
import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.FireBaseEvent;
import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.model.CatVipBusEvent;
import com.valmeren.pettranslationEn.model.SubscribeInfoBean;
import com.valmeren.pettranslationEn.model.VipBusEvent;
import com.valmeren.pettranslationEn.ui.adapter.ViewPager2Adapter;
import com.valmeren.pettranslationEn.utils.BillingClientManager;
import com.to.aboomy.pager2banner.Banner;
import com.to.aboomy.pager2banner.ScaleInTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubscribeActivity extends BaseActivity {

    private static final List<String> SKUS = Arrays.asList("pet_pro_week", "pet_pro_month", "pet_pro_year");
    @BindView(R.id.viewPager2)
    Banner viewPager2;
    /**
     * Plan order here is the page order in the banner, so a page position is also an index into
     * this list.
     */
    private List<SubscribeInfoBean> datas=new ArrayList<>();
    /**
     * Starts at 1, the month plan, and must stay a valid index into datas because getSkuDetails
     * reads datas.get(index).
     */
    private int index=1;
    private BillingClientManager billingClientManager;
    private List<SkuDetails> skuDetails;
    private List<Purchase> purchases;
    private boolean isPlaying=false;

    @Override
    protected void initView() {
        // init must run first so datas already holds the three plans when the adapter is built
        // from it.
        init();
        ViewPager2Adapter viewPager2Adapter=new ViewPager2Adapter(datas);
        viewPager2.setAdapter(viewPager2Adapter);
        viewPager2.setAutoPlay(false);
        viewPager2.setPageMargin(DensityUtils.dip2px(80), DensityUtils.dip2px(15));
        //设置切换动画
        viewPager2.addPageTransformer(new ScaleInTransformer());
        // Opens the carousel on the plan at index, so the month plan is shown first.
        viewPager2.setCurrentItem(index);
        viewPager2.setOuterPageChangeListener(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps index equal to the page the user swiped to, which decides what OK buys.
                index=position;
            }
        });
    }

    private void init(){
        datas.add(new SubscribeInfoBean(R.mipmap.subscribe_package_one_sel,"pet_pro_week","The subscription cycle is 7 days","Pro Access Week"));
        datas.add(new SubscribeInfoBean(R.mipmap.subscribe_package_two_sel,"pet_pro_month","The Subscription cycle 1 month","Pro Access Month"));
        datas.add(new SubscribeInfoBean(R.mipmap.subscribe_package_three_sel,"pet_pro_year","The subscription cycle is 1 year","Pro Access Year"));

        // Results arrive through these callbacks, so skuDetails stays null until onQuerySkuDetails
        // runs and OK then only shows the error toast.
        billingClientManager=new BillingClientManager(this);
        billingClientManager.startConnection(new BillingClientManager.OnStartConnectListener() {
            @Override
            public void onQuerySkuDetails(List<SkuDetails> data) {
                skuDetails=data;
                // Only the first SKU of a non-empty list is logged as an analytics event.
                if (skuDetails!=null&&skuDetails.size()>0){
                    Bundle bundle = new Bundle();
                    bundle.putString("sku",data.get(0).getSku());
                    FireBaseEvent.setEvent(SubscribeActivity.this,"google_pay_sku_info",bundle);
                }
            }

            @Override
            public void onQueryPurchases(List<Purchase> data) {
                purchases=data;
            }

            @Override
            public void onConnectFails() {

            }
        });
    }

    @OnClick({R.id.ivBack, R.id.tvOk})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvOk:
                // Ignores taps while a purchase attempt is marked in progress.
                if (isPlaying){
                    return;
                }
                isPlaying=true;
                if (skuDetails!=null){
                    // This local shadows the field; it holds the single match for the selected
                    // plan, or null.
                    SkuDetails skuDetails=getSkuDetails();
                    if (skuDetails!=null){
                        buy(skuDetails);
                    }
                    // The flag is cleared once buy has been called, or right away when no SKU
                    // matches the selected plan.
                    isPlaying=false;
                }else {
                    isPlaying=false;
                    ToastUtils.showToast("Error found, please try again later");
                }
                break;
        }
    }

    private void buy(SkuDetails skuDetails){
        billingClientManager.buy(this, skuDetails, new BillingClientManager.OnBuyListener() {
            @Override
            public void onBuySuccess() {
                // Marks the user as subscribed before notifying listeners, so handlers of the two
                // events can already read the new status.
                APP.setIsSubscriber(true);
                EventBus.getDefault().post(new VipBusEvent());
                EventBus.getDefault().post(new CatVipBusEvent());
                finish();
            }

            @Override
            public void onBuyFails(int errorCode, String errorContent) {
                ToastUtils.showToast(errorContent);
                isPlaying=false;
            }

            @Override
            public void onBuyCancel(int errorCode, String errorContent) {
                ToastUtils.showToast("User cancel");
                isPlaying=false;
            }
        });
    }

    private SkuDetails getSkuDetails(){
        SkuDetails skuDetail=null;
        // Scans every entry and keeps the last whose SKU equals the selected plan's goodId; for
        // example index 2 matches pet_pro_year, and no match returns null.
        for (int i = 0; i < skuDetails.size(); i++) {
            if (skuDetails.get(i).getSku().equals(datas.get(index).getGoodId())){
                skuDetail=skuDetails.get(i);
            }
        }
        return skuDetail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingClientManager.stop();
    }
}
