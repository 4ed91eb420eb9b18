/*
 * Robolectric tests of SubscribeActivity against the billing stub, where no purchase can be paid.
 * The first test checks the three-page banner, which starts on page 1, that a swipe moves the
 * private index field with the page, that OK ends unpaid with the billing message as a toast while
 * the activity stays open, and that back finishes it. The second makes the service unreachable so
 * OK shows a try-again toast.
 */
package com.valmeren.pettranslationEn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.Host;
import com.valmeren.pettranslationEn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void bannerOpensOnMonthSwipePicksPackageAndOkEndsUnpaid() throws Exception {
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        Host.idle();
        // The viewPager2 id names a container whose first child is the ViewPager2.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) subscribe.findViewById(R.id.viewPager2)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());

        pager.beginFakeDrag();
        // Dragging left by 60% of the width moves to the next page; 1000 ms lets the pager settle.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        Host.pass(1000);

        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, Host.field(SubscribeActivity.class, "index").get(subscribe));

        Host.click(subscribe.findViewById(R.id.tvOk));

        // This is the message the stub's launchBillingFlow posts with BILLING_UNAVAILABLE; the
        // subscriber flag must stay false.
        assertEquals("No payment can be made here", ShadowToast.getTextOfLatestToast());
        assertFalse(APP.isIsSubscriber());
        assertFalse(subscribe.isFinishing());

        Host.click(subscribe.findViewById(R.id.ivBack));
        assertTrue(subscribe.isFinishing());
    }

    @Test
    public void okBeforeProductDetailsAsksToTryLater() {
        // Set before the activity is built, so its connection fails and OK finds no product
        // details.
        BillingClient.setServiceAvailable(false);
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        Host.idle();

        Host.click(subscribe.findViewById(R.id.tvOk));

        assertEquals("Error found, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
