/*
 * Assigns PetTranslationFragment's eight ButterKnife view fields from an inflated view by id and
 * type, and clears them all again in unbind.
 */
package com.valmeren.pettranslationEn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;

public class PetTranslationFragment_ViewBinding implements Unbinder {
  private PetTranslationFragment target;

  public PetTranslationFragment_ViewBinding(PetTranslationFragment target, View source) {
    this.target = target;

    // The quoted field text goes into ButterKnife's error message when the id is missing or the
    // view has another type.
    target.llWave = Utils.findRequiredViewAsType(source, R.id.llWave, "field 'llWave'", LinearLayout.class);
    target.rvRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvRecyclerView, "field 'rvRecyclerView'", RecyclerView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    target.reRecord = Utils.findRequiredViewAsType(source, R.id.reRecord, "field 'reRecord'", RelativeLayout.class);
    target.reBottom = Utils.findRequiredViewAsType(source, R.id.reBottom, "field 'reBottom'", RelativeLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.ivRecord, "field 'ivRecord'", ImageView.class);
    target.ivPetDogRecord = Utils.findRequiredViewAsType(source, R.id.ivPetDogRecord, "field 'ivPetDogRecord'", ImageView.class);
    target.ivTopPet = Utils.findRequiredViewAsType(source, R.id.ivTopPet, "field 'ivTopPet'", ImageView.class);
  }

  @Override
  public void unbind() {
    PetTranslationFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWave = null;
    target.rvRecyclerView = null;
    target.waveView = null;
    target.reRecord = null;
    target.reBottom = null;
    target.ivRecord = null;
    target.ivPetDogRecord = null;
    target.ivTopPet = null;
  }
}
