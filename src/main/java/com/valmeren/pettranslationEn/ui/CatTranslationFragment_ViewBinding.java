/*
 * Binds CatTranslationFragment's eight view fields by looking up each ID in the given root view.
 * Each lookup fails with an exception if the view is missing or has the wrong type. unbind sets
 * the same fields back to null.
 */
package com.valmeren.pettranslationEn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;

public class CatTranslationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the bindings as already cleared.
   */
  private CatTranslationFragment target;

  @UiThread
  public CatTranslationFragment_ViewBinding(CatTranslationFragment target, View source) {
    this.target = target;

    target.llWave = Utils.findRequiredViewAsType(source, R.id.llWave, "field 'llWave'", LinearLayout.class);
    target.rvRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvRecyclerView, "field 'rvRecyclerView'", RecyclerView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    target.reRecord = Utils.findRequiredViewAsType(source, R.id.reRecord, "field 'reRecord'", RelativeLayout.class);
    target.reBottom = Utils.findRequiredViewAsType(source, R.id.reBottom, "field 'reBottom'", RelativeLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.ivRecord, "field 'ivRecord'", ImageView.class);
    target.ivPetCatRecord = Utils.findRequiredViewAsType(source, R.id.ivPetCatRecord, "field 'ivPetCatRecord'", ImageView.class);
    target.ivTopPet = Utils.findRequiredViewAsType(source, R.id.ivTopPet, "field 'ivTopPet'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatTranslationFragment target = this.target;
    // A second call to unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fields, so a repeated call fails on the check above.
    this.target = null;

    target.llWave = null;
    target.rvRecyclerView = null;
    target.waveView = null;
    target.reRecord = null;
    target.reBottom = null;
    target.ivRecord = null;
    target.ivPetCatRecord = null;
    target.ivTopPet = null;
  }
}
