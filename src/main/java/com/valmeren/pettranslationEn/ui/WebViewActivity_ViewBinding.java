/*
 * Fills WebViewActivity's title, content container and back icon fields from its layout, and
 * unbind sets them back to null. Each lookup uses findRequiredViewAsType, which throws when the id
 * is missing or the view has a different type.
 */
package com.valmeren.pettranslationEn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeren.pettranslationEn.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The decor view of the activity window is the root that all ids are searched in.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the view cannot be bound.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // unbind may run only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llContent = null;
    target.ivBack = null;
  }
}
