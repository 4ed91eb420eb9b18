/*
 * Binds MainActivity's view fields to layout views by id, using ButterKnife's Utils, which throws
 * if a required view is missing. It also connects taps on the Home, Me and Cat icons to
 * MainActivity.onClick through debouncing listeners. unbind reverses all of it: it nulls every
 * bound field, detaches the three listeners, and may run only once.
 */
package com.valmeren.pettranslationEn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeren.commonlibrary.view.weigit.BoldTextView;
import com.valmeren.commonlibrary.view.weigit.TabPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * These three click views are kept only so unbind can detach their listeners.
   */
  private View ivHomeView;

  private View ivMeView;

  private View ivCatView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.tabPager = Utils.findRequiredViewAsType(source, R.id.tabPager, "field 'tabPager'", TabPager.class);
    View view;
    // The icon is looked up once as a View and then cast, so the field and the click listener
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.ivHome, "field 'ivHome' and method 'onClick'");
    target.ivHome = Utils.castView(view, R.id.ivHome, "field 'ivHome'", ImageView.class);
    ivHomeView = view;
    // The debouncing listener drops rapid repeated taps before forwarding to onClick, which would
    // otherwise re-run the tab switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMe, "field 'ivMe' and method 'onClick'");
    target.ivMe = Utils.castView(view, R.id.ivMe, "field 'ivMe'", ImageView.class);
    ivMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.llFail, "field 'llFail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivCat, "field 'ivCat' and method 'onClick'");
    target.ivCat = Utils.castView(view, R.id.ivCat, "field 'ivCat'", ImageView.class);
    ivCatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.llPetSuccess = Utils.findRequiredViewAsType(source, R.id.llPetSuccess, "field 'llPetSuccess'", LinearLayout.class);
    target.btPetSuccess = Utils.findRequiredViewAsType(source, R.id.btPetSuccess, "field 'btPetSuccess'", BoldTextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.tabPager = null;
    target.ivHome = null;
    target.ivMe = null;
    target.llBottom = null;
    target.llFail = null;
    target.ivCat = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.llPetSuccess = null;
    target.btPetSuccess = null;

    // Detaching the listeners drops their references to the activity held through target.
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
    ivMeView.setOnClickListener(null);
    ivMeView = null;
    ivCatView.setOnClickListener(null);
    ivCatView = null;
  }
}
