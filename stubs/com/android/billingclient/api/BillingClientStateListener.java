/*
 * Stand-in for a billing service listener (see BillingClient); called on the main thread.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
