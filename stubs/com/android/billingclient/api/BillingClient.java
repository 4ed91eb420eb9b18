/*
 * Stand-in for the Play billing service's client (com.android.billingclient.api), which no registry
 * serves and which needs the store. It is a store where nothing can be paid: it connects, with its
 * answers posted on the main looper; it owns no subscription unless a test's own call has set some;
 * it gives product details for each asked id; every purchase flow ends unpaid. It makes no
 * signature, so a purchase it holds never passes the app's signature check.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean serviceAvailable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the subscriptions the store says the user owns.
     */
    public static void setOwnedPurchases(List<Purchase> purchases) {
        ownedPurchases.clear();
        ownedPurchases.addAll(purchases);
    }

    /**
     * For tests only: whether the service can be reached.
     */
    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            connected = serviceAvailable;
            listener.onBillingSetupFinished(connected ? result()
                    : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "The billing service cannot be reached"));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(ownedPurchases);
        handler.post(() -> listener.onQueryPurchasesResponse(result(), owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        handler.post(() -> listener.onSkuDetailsResponse(result(), details));
    }

    /**
     * Opens the flow, which ends unpaid through the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult opened = result();
        if (opened.getResponseCode() == BillingResponseCode.OK) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(
                    BillingResponseCode.BILLING_UNAVAILABLE, "No payment can be made here"), null));
        }
        return opened;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> {
            BillingResult answer = result();
            if (answer.getResponseCode() == BillingResponseCode.OK) {
                answer = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase");
                for (Purchase purchase : ownedPurchases) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.acknowledged = true;
                        answer = result();
                    }
                }
            }
            listener.onAcknowledgePurchaseResponse(answer);
        });
    }

    private BillingResult result() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String SUBS = "subs";
    }
}
