/*
 * Class with one addListener method that does nothing. AudioPlayerManager locks on this class
 * object when it creates its singleton.
 */
package com.valmeren.pettranslationEn.audio;

public class AudioRecorderManager {
    public void addListener() {
    }
}
