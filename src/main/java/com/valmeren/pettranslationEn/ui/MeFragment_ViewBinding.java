/*
 * Binds MeFragment to its views: it sets btVersion and attaches click listeners to four rows, each
 * forwarding to MeFragment.onClick. The row views are kept in fields so unbind can detach their
 * listeners. DebouncingOnClickListener suppresses rapid repeated clicks before they reach the
 * fragment. unbind clears everything once, and a second call throws.
 */
package com.valmeren.pettranslationEn.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeren.commonlibrary.view.weigit.BoldTextView;
import com.valmeren.pettranslationEn.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * These row references are kept only so that unbind can remove their listeners.
   */
  private View llXyView;

  private View llYsView;

  private View llKfView;

  private View llFeedBackView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // One local variable is reused for each row lookup in turn.
    View view;
    target.btVersion = Utils.findRequiredViewAsType(source, R.id.btVersion, "field 'btVersion'", BoldTextView.class);
    // The "method 'onClick'" description is used in the exception message if the row is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ll_xy, "method 'onClick'");
    llXyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llYs, "method 'onClick'");
    llYsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llKf, "method 'onClick'");
    llKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFeedBack, "method 'onClick'");
    llFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call to unbind fails here instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btVersion = null;

    // Removing each listener drops that row's reference back to the fragment; the row field is
    // then cleared.
    llXyView.setOnClickListener(null);
    llXyView = null;
    llYsView.setOnClickListener(null);
    llYsView = null;
    llKfView.setOnClickListener(null);
    llKfView = null;
    llFeedBackView.setOnClickListener(null);
    llFeedBackView = null;
  }
}
