/*
 * Wraps the Play Billing client for subscription purchases: it connects, retries failed
 * connections with a doubling delay, queries three subscription products and the owned
 * subscriptions, launches purchases and acknowledges completed ones. A successful setup sets
 * isReady and starts both queries; until then queryPurchases, querySkuDetails and buy return
 * early. Purchased items reported by the purchase flow and by purchase queries both go through
 * handlePurchase, which checks the signature and then either acknowledges the purchase or reports
 * success. Listeners passed to each call are stored in fields read later by the shared
 * asynchronous callbacks, so a newer call replaces the listener an older pending callback will
 * reach.
 */
package com.valmeren.pettranslationEn.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valmeren.commonlibrary.utils.LogUtils;
import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.FireBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class BillingClientManager {
    private static final String TAG = "BillingClientManager";//Google支付Tag

    private final int SKU_STATE_UNPURCHASED = 0;//未购买
    private final int SKU_STATE_PENDING = 1;//挂起
    private final int SKU_STATE_PURCHASED = 2;//完成
    private final int SKU_STATE_PURCHASED_AND_ACKNOWLEDGED = 3;//确认付费

    private final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    private final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;//最大重连间隔15分钟
    /**
     * Bound to the main looper, so each delayed reconnect attempt runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient billingClient;

    /**
     * Set only by a successful setup callback; the query and buy methods check it before touching
     * the client.
     */
    private boolean isReady = false;
    /**
     * Counts failed setup or disconnect events and is not reset on success. The count drives two
     * rules in both failure paths: an analytics event on the first failure and onConnectFails from
     * the third failure on.
     */
    private int tryCount = 0;//重试次数
    /**
     * Once stop sets this, later failure callbacks no longer schedule a reconnect.
     */
    private boolean stopConnect = false;
    private List<SkuDetails> skuDetails;
    /**
     * Holds the list from the most recent successful purchase query.
     */
    private List<Purchase> purchases;

    private OnStartConnectListener onStartConnectListener;
    private OnBuyListener onBuyListener;
    private OnQueryPurchasesListener onQueryPurchasesListener;
    private OnAcknowledgeListener onAcknowledgeListener;

    public BillingClientManager(Context context) {
        // The application context is used so the client does not keep an Activity alive.
        // purchasesUpdatedListener is declared below, but field initializers run before the
        // constructor body, so it is already set here.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    //服务连接状态监听
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {//服务连接断开时回调
            // With tryCount at 0 the first failure is logged. onConnectFails fires only when
            // tryCount is above 1, so on the third failure (tryCount 2) and every later one.
            if (tryCount == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", "google pay connect fails");
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_connect_fail", bundle);
            }
            if (tryCount > 1 && onStartConnectListener != null) {
                onStartConnectListener.onConnectFails();
            }
            if (!stopConnect) {
                retryBillingServiceConnectionWithExponentialBackoff();
            }
            tryCount++;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {//开启服务完成监听函数
            LogUtils.e(TAG, billingResult.getDebugMessage());
            // On OK the backoff delay goes back to one second, so a later disconnect starts
            // retrying quickly again.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                isReady = true;

                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                // Passing null replaces any stored query listener, so the purchases found at
                // startup reach only onStartConnectListener.
                queryPurchases(null);
                querySkuDetails(null);//查询最新订阅商品信息
            } else {
                // Same failure handling as a disconnect: log on the first attempt, notify from the
                // third and reconnect unless stopped.
                if (tryCount == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", billingResult.getDebugMessage() + "-" + billingResult.getResponseCode());
                    FireBaseEvent.setEvent(APP.getContext(), "google_pay_connect_fail", bundle);
                }
                if (tryCount > 1 && onStartConnectListener != null) {
                    onStartConnectListener.onConnectFails();
                }
                if (!stopConnect) {
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
                tryCount++;
            }
        }
    };

    //服务连接方法
    public void startConnection(OnStartConnectListener onStartConnectListener) {
        this.onStartConnectListener = onStartConnectListener;
        billingClient.startConnection(billingClientStateListener);
    }

    //取消服务连接
    public void stop() {
        // Clears the buy, connect and query listeners so no callbacks reach a caller that has
        // gone. onAcknowledgeListener is not cleared here.
        stopConnect = true;
        onBuyListener = null;
        onStartConnectListener = null;
        onQueryPurchasesListener = null;
        billingClient.endConnection();
    }

    public boolean isReady() {
        return isReady;
    }

    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {//付费确认完成回调
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            // On success with a buy in progress, the buyer is told first, then owned purchases are
            // queried again with the current query listener. Because that query runs
            // handlePurchase on each purchase that is already acknowledged, the buy listener can
            // receive onBuySuccess more than once.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (onBuyListener != null) {
                    onBuyListener.onBuySuccess();
                    BillingClientManager.this.queryPurchases(onQueryPurchasesListener);

                    Bundle bundle = new Bundle();
                    bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                    FireBaseEvent.setEvent(APP.getContext(), "google_pay_purchases_confirm_success", bundle);
                }
                if (onAcknowledgeListener != null) {
                    onAcknowledgeListener.onAcknowledgeSuccess();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_purchases_confirm_fails", bundle);
                if (onBuyListener != null) {
                    onBuyListener.onBuySuccess();
                }
                if (onAcknowledgeListener != null) {
                    onAcknowledgeListener.onAcknowledgeFails();
                }
            }
        }
    };

    //查询已购完成回调
    private PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The list is stored and each entry is passed to handlePurchase, so unacknowledged
                // subscriptions found by a query are acknowledged here as well.
                purchases = list;
                if (purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        handlePurchase(purchases.get(i));// 处理每个购买项
                    }
                }
                if (onQueryPurchasesListener != null) {
                    onQueryPurchasesListener.onQuerySuccess(list);
                }

                if (onStartConnectListener != null) {
                    onStartConnectListener.onQueryPurchases(list);
                }

                Bundle bundle = new Bundle();
                bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_purchases_query_success", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_purchases_query_fail", bundle);
                if (onQueryPurchasesListener != null) {
                    onQueryPurchasesListener.onQueryFails(result.getResponseCode(), result.getDebugMessage());
                }
            }
        }
    };

    //查询已购订单
    public void queryPurchases(OnQueryPurchasesListener onQueryPurchasesListener) {
        // When not connected nothing is queried and the listener is never called, so callers get
        // no failure callback.
        if (!isReady()) {
            LogUtils.e(TAG, "google service connect fails");
            return;
        }
        this.onQueryPurchasesListener = onQueryPurchasesListener;
        // Only subscription purchases are queried; in-app products are not.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchasesResponseListener);
    }

    //支付订单状态监听
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            // A list is handled only when the code is OK and it is non-null. For example, OK with
            // a null list matches neither this test nor the USER_CANCELED test, so the buy
            // listener gets onBuyFails carrying the OK code.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {//取消点击回调
                if (onBuyListener != null) {
                    onBuyListener.onBuyCancel(result.getResponseCode(), result.getDebugMessage());
                }
            } else {//支付失败
                if (onBuyListener != null) {
                    onBuyListener.onBuyFails(result.getResponseCode(), result.getDebugMessage());
                }
            }
        }
    };

    //支付状态监听，返回状态给UI
    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED items go on; pending or unspecified purchases are ignored until a later
        // update or query reports them as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (isSignatureValid(purchase)) {
                // An unacknowledged purchase is acknowledged, and success is reported from the
                // acknowledgement callback. An acknowledged one reports success at once.
                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase);
                } else {
                    if (onBuyListener != null) {
                        onBuyListener.onBuySuccess();
                    }
                }
            } else {//如果验证失败
                // A signature mismatch only logs; no listener is told, so the caller's flow waits
                // with no result.
                LogUtils.e(TAG, "Sign fails");
            }
        }
    }

    //确认该订单
    public void acknowledgePurchase(Purchase purchase) {
        // Answers go to the shared acknowledgement listener, which reports to whatever buy and
        // acknowledge listeners are set when the answer arrives.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    public void acknowledgePurchase(Purchase purchase, OnAcknowledgeListener onAcknowledgeListener) {
        // Each answer reaches the listener of its own call. That listener then stays set for later
        // acknowledgements, including those started from handlePurchase.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
            this.onAcknowledgeListener = onAcknowledgeListener;
            acknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(result);
        });
    }

    //发起支付方法
    public void buy(Activity activity, SkuDetails skuDetails, OnBuyListener onBuyListener) {
        if (!isReady()) {
            LogUtils.e(TAG, "google service connect fails");
            if (onBuyListener != null) {
                onBuyListener.onBuyFails(-1, "Payment failure");
            }
            return;
        }

        // Stored before the flow is launched because the purchase outcome arrives later through
        // purchasesUpdatedListener, which reads this field.
        this.onBuyListener = onBuyListener;
        BillingFlowParams flowParams;//配置参数
        flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)// 传递查询好的商品数据
                .build();

        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);//发起购买action
        int response = result.getResponseCode();
        // An OK result means only that the purchase screen opened. A non-OK result is reported
        // with -1 instead of the billing code, matching the not-ready failure above.
        if (response != BillingClient.BillingResponseCode.OK) {
            if (onBuyListener != null) {
                LogUtils.e(TAG, "Open pay page fails");
                onBuyListener.onBuyFails(-1, "Failed to open the page");
            }
        }
    }

    //查询最新商品信息
    public void querySkuDetails(OnQuerySkuDetailsListener onQuerySkuDetailsListener) {
        if (!isReady()) {
            LogUtils.e(TAG, "google service connect fails");
            return;
        }
        // A new list is created on each call before the async query, so the shared field reflects
        // only the latest call's results.
        skuDetails = new ArrayList<>();
        List<String> skuList = new ArrayList<>();
        skuList.add("pet_pro_week");
        skuList.add("pet_pro_month");
        skuList.add("pet_pro_year");

        // 构建查询参数
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList)// 商品信息
                .setType(BillingClient.SkuType.SUBS);// 订阅类型

        //查询商品信息
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (result, list) -> {//查询商品回调监听
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {//查询成功
                // The stored list keeps a copy of the results for this class. The per-call
                // listener receives the raw result list, and the connect listener receives the
                // stored list.
                skuDetails.addAll(list);
                if (onQuerySkuDetailsListener != null) {
                    onQuerySkuDetailsListener.onQuerySuccess(list);
                }
                if (onStartConnectListener != null) {
                    onStartConnectListener.onQuerySkuDetails(skuDetails);
                }

                Bundle bundle = new Bundle();
                bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_query_sku_success", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", result.getDebugMessage() + "-" + result.getResponseCode());
                FireBaseEvent.setEvent(APP.getContext(), "google_pay_query_sku_fails", bundle);

                if (onQuerySkuDetailsListener != null) {
                    onQuerySkuDetailsListener.onQueryFails(result.getResponseCode(), result.getDebugMessage());
                }
            }
        });
    }

    //验证订单签名是否有效
    private boolean isSignatureValid(Purchase purchase) {
        // Security.verifyPurchase returns false if the JSON, the signature or the key is empty, if
        // the key cannot be parsed or if the SHA1withRSA signature does not match.
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    //连接异常重试机制
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // The current delay is used and then doubled, capped at 15 minutes: the delays run 1 s, 2
        // s, 4 s, up to 512 s on the tenth retry. On the eleventh, 1024 s exceeds 900 s, so every
        // later retry waits 900 s until a successful setup resets it.
        handler.postDelayed(() -> billingClient.startConnection(billingClientStateListener), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Startup callbacks: connection failure from the third failed attempt, product details after
     * each successful product query, and owned purchases after each successful purchase query.
     */
    public interface OnStartConnectListener {
        void onConnectFails();

        void onQuerySkuDetails(List<SkuDetails> skuDetails);

        void onQueryPurchases(List<Purchase> purchases);
    }

    /**
     * onBuyFails receives -1 for local failures (not connected, screen not opened) and the billing
     * response code otherwise.
     */
    public interface OnBuyListener {
        void onBuyFails(int resultCode, String msg);

        void onBuyCancel(int resultCode, String msg);

        void onBuySuccess();
    }

    public interface OnQuerySkuDetailsListener {
        void onQueryFails(int resultCode, String msg);

        void onQuerySuccess(List<SkuDetails> skuDetails);
    }

    /**
     * Failure reports carry the billing response code and debug message.
     */
    public interface OnQueryPurchasesListener {
        void onQueryFails(int resultCode, String msg);

        void onQuerySuccess(List<Purchase> list);
    }

    /**
     * Set through the two-argument acknowledgePurchase and kept afterwards, so it also hears
     * acknowledgements started from handlePurchase.
     */
    public interface OnAcknowledgeListener {
        void onAcknowledgeFails();

        void onAcknowledgeSuccess();
    }
}
