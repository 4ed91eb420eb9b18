/*
 * Robolectric tests of BillingClientManager against the stub BillingClient, whose answers are
 * posted on the main looper, so each test advances that looper. The listener turns each callback
 * into a string in heard, so order and counts can be compared. The tests cover the retry schedule
 * after failed connections, the queries made once connected, buying before connecting, and that a
 * purchase whose signature does not verify is left unacknowledged.
 */
package com.valmeren.pettranslationEn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valmeren.pettranslationEn.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BillingClientManagerTest {

    /**
     * Callback log: "fails", one entry per SKU id, or the purchase count.
     */
    private final List<String> heard = new ArrayList<>();
    private final BillingClientManager manager = new BillingClientManager(RuntimeEnvironment.getApplication());
    private final BillingClientManager.OnStartConnectListener listener = new BillingClientManager.OnStartConnectListener() {
        @Override
        public void onConnectFails() {
            heard.add("fails");
        }

        @Override
        public void onQuerySkuDetails(List<SkuDetails> skuDetails) {
            for (SkuDetails details : skuDetails) {
                heard.add(details.getSku());
            }
        }

        @Override
        public void onQueryPurchases(List<Purchase> purchases) {
            heard.add(purchases.size() + " purchases");
        }
    };

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void failedConnectionRetriesDoublingFromOneSecondUpToFifteenMinutesAndReportsFromTheThirdTry() {
        // Every connection attempt then fails with SERVICE_UNAVAILABLE.
        BillingClient.setServiceAvailable(false);
        manager.startConnection(listener);
        Host.idle();
        // After the first failure retries wait 1, 2, 4 … 512 s, then 900 s (15 minutes) since 1024
        // would exceed it. One ms before each retry nothing new is heard; at the retry one more
        // try fails. Only from the third failure is one "fails" reported each: tries 1 and 2 give
        // heard size 0, try 3 gives 1.
        int failedTries = 1;
        for (long delay : new long[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 900, 900}) {
            passMillis(delay * 1000 - 1);
            assertEquals(Math.max(0, failedTries - 2), heard.size());
            passMillis(1);
            failedTries++;
            assertEquals(Math.max(0, failedTries - 2), heard.size());
        }
        assertFalse(manager.isReady());
    }

    @Test
    public void connectionQueriesOwnedPurchasesAndProductDetails() {
        manager.startConnection(listener);
        Host.idle();

        assertTrue(manager.isReady());
        // The purchase query answers first, with none owned, then the three ids in this order.
        assertEquals(Arrays.asList("0 purchases", "pet_pro_week", "pet_pro_month", "pet_pro_year"), heard);
    }

    @Test
    public void buyBeforeConnectingFailsAtOnce() {
        // With no connection started the listener must fail at once with code -1 and "Payment
        // failure".
        manager.buy(null, null, new BillingClientManager.OnBuyListener() {
            @Override
            public void onBuyFails(int resultCode, String msg) {
                heard.add(resultCode + " " + msg);
            }

            @Override
            public void onBuyCancel(int resultCode, String msg) {
                heard.add("cancel");
            }

            @Override
            public void onBuySuccess() {
                heard.add("success");
            }
        });

        assertEquals(Collections.singletonList("-1 Payment failure"), heard);
    }

    @Test
    public void purchaseWithoutValidSignatureIsNotVerifiedNorAcknowledged() throws Exception {
        // An owned, purchased token with a signature that does not verify.
        String json = "{\"purchaseToken\":\"token-1\",\"purchaseState\":1}";
        Purchase unsigned = new Purchase(json, "bm90IGEgc2lnbmF0dXJl");
        BillingClient.setOwnedPurchases(Collections.singletonList(unsigned));

        manager.startConnection(listener);
        Host.idle();

        // The stub sets acknowledged only through acknowledgePurchase, so false means the manager
        // never asked.
        assertFalse(unsigned.isAcknowledged());
        // verifyPurchase must reject a bad signature, text that is not base64, an empty signature
        // and empty data.
        assertFalse(Security.verifyPurchase(json, "bm90IGEgc2lnbmF0dXJl"));
        assertFalse(Security.verifyPurchase(json, "not base64 at all!"));
        assertFalse(Security.verifyPurchase(json, ""));
        assertFalse(Security.verifyPurchase("", "bm90IGEgc2lnbmF0dXJl"));
    }

    /**
     * Advances the main looper's clock, running every task due within millis.
     */
    private static void passMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
