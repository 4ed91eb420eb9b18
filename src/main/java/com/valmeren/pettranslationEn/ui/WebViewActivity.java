/*
 * Builds its WebView in code, adds it at full size to the content area, loads the url extra, and
 * copies each page title it receives into the header. The back icon closes the whole screen.
 */
package com.valmeren.pettranslationEn.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valmeren.commonlibrary.view.BaseActivity;
import com.valmeren.pettranslationEn.R;

/**
 * Shows the page named by the "url" extra, with the page's title above it.
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        // finish closes the screen rather than stepping back through the page's own history.
        ivBack.setOnClickListener(v -> finish());
        WebView webView = new WebView(this);
        llContent.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Links open in this page rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called again for each page loaded, so following a link also updates the header.
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
