/*
 * Shows the "me" page. It logs an entry event, shows the app version with a "v" in front, and
 * handles taps on four rows. The feedback row only logs an event, llKf opens the subscription
 * screen, and the privacy and agreement rows open WebViewActivity with a document address in the
 * "url" extra. Its click wiring lives in MeFragment_ViewBinding.
 */
package com.valmeren.pettranslationEn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.valmeren.commonlibrary.view.BaseFragment;
import com.valmeren.commonlibrary.view.weigit.BoldTextView;
import com.valmeren.pettranslationEn.FireBaseEvent;
import com.valmeren.pettranslationEn.R;

public class MeFragment extends BaseFragment {

    @BindView(R.id.btVersion)
    BoldTextView btVersion;

    public static MeFragment newInstance() {
        Bundle args = new Bundle();

        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        FireBaseEvent.setEvent(mContext, "enter_my_page");
        btVersion.setText("v" + AppUtils.getAppVersionName());
    }

    /**
     * The IDs listed here must match the switch cases below; the binding class attaches a listener
     * to each of them.
     */
    @OnClick({R.id.ll_xy, R.id.llYs, R.id.llKf, R.id.llFeedBack})
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs the tap only; nothing is opened.
            case R.id.llFeedBack:
                FireBaseEvent.setEvent(mContext, "click_function_feedback");
                break;
            case R.id.llKf:
                startActivity(new Intent(mContext, SubscribeActivity.class));
                break;
            case R.id.llYs:
                // WebViewActivity reads the page to load from the "url" extra.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "https://docs.example/privacy-policy");
                startActivity(intent);
                FireBaseEvent.setEvent(mContext, "click_function_privacypolicy");
                break;
            case R.id.ll_xy:
                // Reuses the intent variable declared in the llYs case, because all cases of a
                // switch share one scope.
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "https://docs.example/user-agreement");
                startActivity(intent);
                FireBaseEvent.setEvent(mContext, "click_function_user_agreement");
                break;
            default:
                break;
        }
    }
}
