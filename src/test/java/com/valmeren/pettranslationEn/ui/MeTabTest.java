/*
 * Robolectric tests of the Me tab (MeFragment), opened by clicking ivMe in setUp, and of
 * WebViewActivity. Rows llYs and ll_xy must start WebViewActivity with a "url" extra, llKf must
 * start SubscribeActivity, and llFeedBack must log an analytics event. The second test builds
 * WebViewActivity directly and checks the loaded address, the title taken from the chrome client
 * and that back finishes it.
 */
package com.valmeren.pettranslationEn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.pettranslationEn.Host;
import com.valmeren.pettranslationEn.MainActivity;
import com.valmeren.pettranslationEn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.launch();
        Host.click(main.findViewById(R.id.ivMe));
    }

    @Test
    public void meTabShowsVersionOpensPolicyPagesAndSubscribeAndLogsFeedback() throws Exception {
        android.view.View me = Host.tab(main, MeFragment.class);
        // The version label text is compared exactly.
        assertEquals("v1.0.7", ((TextView) me.findViewById(R.id.btVersion)).getText().toString());

        Host.click(me.findViewById(R.id.llYs));
        assertPage(shadowOf(main).getNextStartedActivity(), "https://docs.example/privacy-policy");
        Host.click(me.findViewById(R.id.ll_xy));
        assertPage(shadowOf(main).getNextStartedActivity(), "https://docs.example/user-agreement");
        Host.click(me.findViewById(R.id.llKf));
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The list is taken before the click and read afterwards inside within, so it must reflect
        // events logged later.
        List<String> events = Host.analyticsEvents();
        Host.click(me.findViewById(R.id.llFeedBack));
        // Up to 3000 ms for click_function_feedback to be logged.
        assertTrue(Host.within(3000, () -> events.contains("click_function_feedback")));
    }

    @Test
    public void webPageShowsTheAddressAndTitleAndBackCloses() {
        Intent intent = new Intent(main, WebViewActivity.class).putExtra("url", "https://docs.example/privacy-policy");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The WebView is expected as the first child of llContent.
        WebView webView = (WebView) ((LinearLayout) page.findViewById(R.id.llContent)).getChildAt(0);
        assertEquals("https://docs.example/privacy-policy", shadowOf(webView).getLastLoadedUrl());
        // Robolectric does not report page titles itself, so the test calls onReceivedTitle to
        // simulate one.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Privacy policy");
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        Host.click(page.findViewById(R.id.ivBack));
        assertTrue(page.isFinishing());
    }

    /**
     * Checks both the target class and the url extra of a started intent.
     */
    private static void assertPage(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }
}
