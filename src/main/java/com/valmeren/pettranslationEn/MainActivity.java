/*
 * Hosts the main screen: three fragments in a TabPager, switched by three bottom-bar icons that
 * also swap icon states and bar colours. Fragments call setFailPageVisibility to fade a failure
 * panel or a success panel in and out; the two panels are never shown together. If APP.purchases
 * holds entries at startup, the activity opens a billing connection and acknowledges each one.
 * Each purchase is removed from the shared list only after its acknowledgement succeeds. onDestroy
 * stops the billing client, but only if one was created.
 */
package com.valmeren.pettranslationEn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valmeren.commonlibrary.view.BaseActivity;
import com.valmeren.commonlibrary.view.weigit.BoldTextView;
import com.valmeren.commonlibrary.view.weigit.CustomDialog;
import com.valmeren.commonlibrary.view.weigit.TabPager;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.ui.CatTranslationFragment;
import com.valmeren.pettranslationEn.ui.MeFragment;
import com.valmeren.pettranslationEn.ui.PetTranslationFragment;
import com.valmeren.pettranslationEn.utils.BillingClientManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.ivCat)
    ImageView ivCat;
    @BindView(R.id.ivStatus)
    ImageView ivStatus;

    @BindView(R.id.tabPager)
    TabPager tabPager;
    @BindView(R.id.ivHome)
    ImageView ivHome;
    @BindView(R.id.ivMe)
    ImageView ivMe;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.llFail)
    LinearLayout llFail;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.llPetSuccess)
    LinearLayout llPetSuccess;

    @BindView(R.id.btPetSuccess)
    BoldTextView btPetSuccess;

    /**
     * The list order fixes the page indices that onClick relies on: 0 is pet translation, 1 is cat
     * translation, 2 is Me.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private BillingClientManager billingClientManager;

    private CustomDialog customDialog;

    /**
     * Kept so onClick can call initListener on the translation fragments when their tab is chosen
     * again.
     */
    private PetTranslationFragment petTranslationFragment;
    private CatTranslationFragment catTranslationFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        fragments.add(petTranslationFragment = PetTranslationFragment.newInstance());
        fragments.add(catTranslationFragment = CatTranslationFragment.newInstance());
        fragments.add(MeFragment.newInstance());

        // Serves pages straight from the fragments list, so getCount is 3 here.
        tabPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // A connection is opened only when purchases are waiting; otherwise billingClientManager
        // stays null, which onDestroy checks.
        if (APP.purchases.size() > 0) {
            initConnect();
        }
    }

    private void initConnect() {
        billingClientManager = new BillingClientManager(this);
        billingClientManager.startConnection(new BillingClientManager.OnStartConnectListener() {
            @Override
            public void onConnectFails() {
            }

            @Override
            public void onQueryPurchases(List<Purchase> purchases) {
                // iterate over a snapshot so removals don't shift the remaining entries
                List<Purchase> pending = new ArrayList<>(APP.purchases);
                for (int i = 0; i < pending.size(); i++) {
                    final Purchase purchase = pending.get(i);
                    // Acknowledgements run asynchronously and independently. A failure leaves the
                    // purchase in APP.purchases, so the next initView with a non-empty list tries
                    // it again.
                    billingClientManager.acknowledgePurchase(purchase, new BillingClientManager.OnAcknowledgeListener() {
                        @Override
                        public void onAcknowledgeSuccess() {
                            // Removes by object equality, using the purchase captured for this
                            // callback, not an index.
                            APP.purchases.remove(purchase);
                        }

                        @Override
                        public void onAcknowledgeFails() {

                        }
                    });
                }
            }

            @Override
            public void onQuerySkuDetails(List<SkuDetails> skuDetails) {
            }
        });
    }

    @OnClick({R.id.ivHome, R.id.ivMe, R.id.ivCat})
    public void onClick(View view) {
        // Each case sets the pager page, marks the chosen icon with its selected image and the
        // others with their "_un" images, and recolours the bottom bar. The Me tab uses a lighter
        // bar colour than the other two.
        switch (view.getId()) {
            case R.id.ivHome:
                tabPager.setCurrentItem(0);
                ivHome.setImageResource(R.mipmap.icon_home);
                ivCat.setImageResource(R.mipmap.icon_cat_un);
                ivMe.setImageResource(R.mipmap.icon_me_un);
                llBottom.setBackgroundResource(R.color.color_FFC143);

                // initListener is called only once the fragment is attached, because the pager may
                // not have created it yet.
                if (null != petTranslationFragment && petTranslationFragment.isAdded()
                ) {
                    petTranslationFragment.initListener();
                }

                // Playback is stopped when switching to either translation tab; choosing Me leaves
                // it playing.
                if (AudioPlayerManager.getInstance().isPlayer()) {
                    AudioPlayerManager.getInstance().stop();
                }

                break;

            case R.id.ivMe:
                tabPager.setCurrentItem(2);
                ivHome.setImageResource(R.mipmap.icon_home_un);
                ivCat.setImageResource(R.mipmap.icon_cat_un);
                ivMe.setImageResource(R.mipmap.icon_me);
                llBottom.setBackgroundResource(R.color.color_FFFBE0);
                break;
            case R.id.ivCat:
                tabPager.setCurrentItem(1);
                ivHome.setImageResource(R.mipmap.icon_home_un);
                ivCat.setImageResource(R.mipmap.icon_cat);
                ivMe.setImageResource(R.mipmap.icon_me_un);
                llBottom.setBackgroundResource(R.color.color_FFC143);

                if (null != catTranslationFragment && catTranslationFragment.isAdded()
                ) {
                    catTranslationFragment.initListener();
                }

                if (AudioPlayerManager.getInstance().isPlayer()) {
                    AudioPlayerManager.getInstance().stop();
                }

                break;
            default:
                break;
        }
    }

    /**
     * isSucesses picks the panel and always hides the other one; flag shows or hides the chosen
     * panel. For example, (true, img, "No sound", false) hides the success panel, sets img and "No
     * sound" on the failure panel, and fades it in. resImg is used only by the failure panel.
     */
    public void setFailPageVisibility(boolean flag, int resImg, String resText, boolean isSucesses) {
        if (!isSucesses) {
            llPetSuccess.setVisibility(View.GONE);
            if (flag) {
                ivStatus.setImageResource(resImg);
                tvStatus.setText(resText);
                llFail.setVisibility(View.VISIBLE);
                // Making the panel clickable lets it take touches while shown, so they don't reach
                // the views underneath.
                llFail.setClickable(true);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
                llFail.setAnimation(animation);
            } else {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
                llFail.setVisibility(View.GONE);
                llFail.setClickable(false);
                llFail.setAnimation(animation);
            }
        } else {
            llFail.setVisibility(View.GONE);
            if (flag) {
                // On the success panel, resText becomes the button label.
                btPetSuccess.setText(resText);
                llPetSuccess.setVisibility(View.VISIBLE);
                llPetSuccess.setClickable(true);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
                llPetSuccess.setAnimation(animation);
            } else {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
                llPetSuccess.setVisibility(View.GONE);
                llPetSuccess.setClickable(false);
                llPetSuccess.setAnimation(animation);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Null when no purchases were pending at startup, because initConnect never ran.
        if (billingClientManager != null) {
            billingClientManager.stop();
        }
        super.onDestroy();
    }
}
