/*
 * Serializable record of one pet sound: a raw audio id, an icon id, a label, a playing flag and a
 * VIP flag. Two static factories build fixed lists of twelve dog entries and twelve cat entries.
 * In each list the first eight entries have the VIP flag set to true. The last four copy
 * APP.isIsSubscriber() at the moment the list is built, so a list built before the subscription
 * state changes keeps the old values until it is built again. Every entry starts with the playing
 * flag set to false.
 */
package com.valmeren.pettranslationEn.model;

import android.content.Context;

import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PetAudioBean implements Serializable {
    /**
     * Generated resource id. Together with icon it is only meaningful inside the same app build
     * that produced the R class.
     */
    private int rawId;
    private int icon;
    private String name;
    /**
     * Starts false in both factories and changes only through setPlaying.
     */
    private boolean isPlaying;
    /**
     * True for the first eight entries of each factory list. For the remaining four it is whatever
     * APP.isIsSubscriber() returned when the list was built.
     */
    private boolean isVip;

    public PetAudioBean(int rawId, int icon, String name, boolean isPlaying, boolean isVip) {
        this.rawId = rawId;
        this.icon = icon;
        this.name = name;
        this.isPlaying = isPlaying;
        this.isVip = isVip;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getRawId() {
        return rawId;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Returns a new list on every call, so callers may change it. con is used only for getString,
     * so the labels follow that context's locale.
     */
    public static List<PetAudioBean> getDogArrays(Context con) {
        List<PetAudioBean> stateList = new ArrayList<>();
        stateList.add(new PetAudioBean(R.raw.dog_angry, R.mipmap.icon_dog_angry, con.getString(R.string.dog_angry), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_cry, R.mipmap.icon_dog_cry, con.getString(R.string.dog_cry), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_grumpy, R.mipmap.icon_dog_grumpy, con.getString(R.string.dog_grumpy), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_happy, R.mipmap.icon_dog_happy, con.getString(R.string.dog_happy), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_hungry, R.mipmap.icon_dog_hungry, con.getString(R.string.dog_hungry), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_laugh, R.mipmap.icon_dog_laugh, con.getString(R.string.dog_laugh), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_love, R.mipmap.icon_dog_love, con.getString(R.string.dog_love), false, true));
        stateList.add(new PetAudioBean(R.raw.dog_sad, R.mipmap.icon_dog_sad, con.getString(R.string.dog_sad), false, true));
        // From here on, each entry reads the subscriber flag separately.
        stateList.add(new PetAudioBean(R.raw.dog_sorry, R.mipmap.icon_dog_sorry, con.getString(R.string.dog_sorry), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.dog_surprised, R.mipmap.icon_dog_surprised, con.getString(R.string.dog_surprised), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.dog_tired, R.mipmap.icon_dog_tired, con.getString(R.string.dog_tired), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.dog_zombie, R.mipmap.icon_dog_zombie, con.getString(R.string.dog_zombie), false, APP.isIsSubscriber()));
        return stateList;
    }

    /**
     * Built the same way as the dog list. Entry order is fixed as written here.
     */
    public static List<PetAudioBean> getCatArrays(Context con) {
        List<PetAudioBean> stateList = new ArrayList<>();
        stateList.add(new PetAudioBean(R.raw.cat_fierce, R.mipmap.icon_cat_fierce, con.getString(R.string.cat_fierce), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_curious, R.mipmap.icon_cat_curious, con.getString(R.string.cat_curious), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_cute, R.mipmap.icon_cat_cute, con.getString(R.string.cat_cute), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_despair, R.mipmap.icon_cat_despair, con.getString(R.string.cat_despair), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_greeting, R.mipmap.icon_cat_greeting, con.getString(R.string.cat_greeting), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_naughty, R.mipmap.icon_cat_naughty, con.getString(R.string.cat_naughty), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_pitiful, R.mipmap.icon_cat_pitiful, con.getString(R.string.cat_pitiful), false, true));
        stateList.add(new PetAudioBean(R.raw.cat_fear, R.mipmap.icon_cat_fear, con.getString(R.string.cat_fear), false, true));
        // The last four cat entries take the subscriber flag, as in the dog list.
        stateList.add(new PetAudioBean(R.raw.cat_sad, R.mipmap.icon_cat_sad, con.getString(R.string.cat_sad), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.cat_fawn, R.mipmap.icon_cat_fawn, con.getString(R.string.cat_fawn), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.cat_angry, R.mipmap.icon_cat_angry, con.getString(R.string.cat_angry), false, APP.isIsSubscriber()));
        stateList.add(new PetAudioBean(R.raw.cat_carefully, R.mipmap.icon_cat_carefully, con.getString(R.string.cat_carefully), false, APP.isIsSubscriber()));
        return stateList;
    }

    /**
     * Inside this class, the simple name State refers to this empty nested enum, not to
     * com.valmeren.pettranslationEn.model.State.
     */
    enum State {
    }
}
