/*
 * Splash screen that asks BillingClientManager for the user's existing purchases, records the
 * outcome with APP.setIsSubscriber, and then opens MainActivity and finishes. A null or empty
 * purchase list and a failed connection both count as non-subscriber. Otherwise checkPurchases
 * looks only at PURCHASED entries: any such entry makes the user a subscriber, and the
 * unacknowledged ones are also stored in APP.purchases.
 */
package com.valmeren.pettranslationEn.ui;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valmeren.commonlibrary.view.BaseActivity;
import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.MainActivity;
import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.utils.BillingClientManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartActivity extends BaseActivity {

    /**
     * Created in initView and stopped in onDestroy.
     */
    BillingClientManager billingClientManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }


    private static final List<String> SKUS =
            Arrays.asList("pet_pro_week", "pet_pro_month", "pet_pro_year");

    @Override
    protected void initView() {
        billingClientManager = new BillingClientManager(this);
        billingClientManager.startConnection(new BillingClientManager.OnStartConnectListener() {
            @Override
            public void onQueryPurchases(List<Purchase> list) {
                // Null and empty lists lead to the same outcome: non-subscriber, then
                // MainActivity.
                if (list == null){
                    APP.setIsSubscriber(false);
                    jumpIntent();
                }else if (list.size() == 0){
                    APP.setIsSubscriber(false);
                    jumpIntent();
                }else {
                    checkPurchases(list);
                }
            }

            // Splits PURCHASED entries into acknowledged (mPurchases2) and unacknowledged
            // (mPurchases); entries in other states are skipped. Example: one acknowledged and one
            // pending purchase gives mPurchases2 one entry and mPurchases none, so the user counts
            // as a subscriber.
            private void checkPurchases(List<Purchase> purchases) {
                List<Purchase> mPurchases = new ArrayList<>();
                List<Purchase> mPurchases2 = new ArrayList<>();
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            mPurchases2.add(purchase);
                        } else {
                            mPurchases.add(purchase);
                        }
                    }
                }

                if (mPurchases2.size() > 0){
                    APP.setIsSubscriber(true);
                    jumpIntent();
                }

                // Unacknowledged purchases replace whatever APP.purchases held before.
                if (mPurchases.size() > 0) {
                    APP.setIsSubscriber(true);
                    APP.purchases.clear();
                    APP.purchases.addAll(mPurchases);
                    jumpIntent();
                }

                // No completed purchase (e.g. only pending ones): continue as non-subscriber
                if (mPurchases.size() == 0 && mPurchases2.size() == 0) {
                    APP.setIsSubscriber(false);
                    jumpIntent();
                }

            }

            @Override
            public void onQuerySkuDetails(List<SkuDetails> list) {

            }

            // A failed billing connection counts as non-subscriber, so startup still goes on to
            // MainActivity.
            @Override
            public void onConnectFails() {
                APP.setIsSubscriber(false);
                jumpIntent();
            }
        });
    }

    /**
     * finish() takes the splash screen out of the back stack, so Back from MainActivity does not
     * return here.
     */
    private void jumpIntent(){
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingClientManager.stop();
    }
}
