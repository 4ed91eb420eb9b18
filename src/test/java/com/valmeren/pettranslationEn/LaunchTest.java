/*
 * Checks the launch path under Robolectric: StartActivity runs the billing check and then hands
 * over to MainActivity, and APP's subscriber flag and purchase list show what it found. Each test
 * begins with Host.reset, since the billing stub's settings and APP's static state carry over from
 * test to test. A last test checks that FireBaseEvent calls reach the analytics event interceptor.
 */
package com.valmeren.pettranslationEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void plainLaunchOpensMainActivityAsNonSubscriber() {
        MainActivity main = Host.launch();

        assertFalse(main.isFinishing());
        // With no purchases owned, the check must leave the app as a non-subscriber.
        assertFalse(APP.isIsSubscriber());
        assertTrue(APP.purchases.isEmpty());
    }

    @Test
    public void unacknowledgedSubscriptionsAtLaunchMakeSubscriberAndAreAcknowledged() throws Exception {
        // In the billing library purchase state 1 is purchased and 2 is pending, so only the first
        // two should be acknowledged and count toward subscription.
        Purchase owned = new Purchase("{\"purchaseToken\":\"token-1\",\"purchaseState\":1}", "unsigned");
        Purchase owned2 = new Purchase("{\"purchaseToken\":\"token-2\",\"purchaseState\":1}", "unsigned");
        Purchase pending = new Purchase("{\"purchaseToken\":\"token-3\",\"purchaseState\":2}", "unsigned");
        BillingClient.setOwnedPurchases(Arrays.asList(owned, owned2, pending));

        Host.launch();

        assertTrue(APP.isIsSubscriber());
        assertTrue(owned.isAcknowledged());
        assertTrue(owned2.isAcknowledged());
        assertFalse(pending.isAcknowledged());
        // Purchases found at launch are acknowledged but not kept in APP.purchases.
        assertTrue(APP.purchases.isEmpty());
    }

    @Test
    public void billingUnreachableAtLaunchStillOpensMainActivityAsNonSubscriber() throws Exception {
        BillingClient.setServiceAvailable(false);
        // Set true first so the test shows the failed check clears the flag, not merely leaves it
        // false.
        APP.setIsSubscriber(true);

        // StartActivity hears of the failure from the third failed try: after 1 s and 2 s retries.
        MainActivity main = Host.launchAfter(3000);

        assertFalse(APP.isIsSubscriber());
        assertFalse(main.isFinishing());
    }

    @Test
    public void firebaseEventsReachFirebaseAnalytics() throws Exception {
        List<String> events = Host.analyticsEvents();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 3);

        FireBaseEvent.setEvent(RuntimeEnvironment.getApplication(), "click_dog_sound_index", bundle);
        FireBaseEvent.setEvent(RuntimeEnvironment.getApplication(), "enter_my_page");

        // Events that earlier tests logged may still come in beside them.
        List<String> sent = Arrays.asList("click_dog_sound_index", "enter_my_page");
        // The events may arrive after the calls return, so the test lets up to 3 s pass, in 20 ms
        // steps, before judging.
        boolean arrived = Host.within(3000, () -> events.containsAll(sent));
        assertTrue(events.toString(), arrived);
    }
}
