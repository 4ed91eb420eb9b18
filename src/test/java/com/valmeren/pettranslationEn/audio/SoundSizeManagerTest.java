/*
 * Plain JUnit tests of SoundSizeManager.calculateVolume on raw PCM buffers with a bit depth,
 * expecting 0 for silence, an empty buffer or depth 24, a value in 1 to 10 for a real signal and
 * 10 at full scale, plus one check of State.get code lookup.
 */
package com.valmeren.pettranslationEn.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmeren.pettranslationEn.model.State;

import org.junit.Test;

public class SoundSizeManagerTest {

    @Test
    public void volumeOfSixteenBitPcm() {
        // 3200 bytes hold 1600 little-endian 16-bit samples, low byte first; at 16000 samples per
        // second that is 100 ms of a 440 Hz sine at amplitude 20000.
        byte[] loud = new byte[3200];
        for (int i = 0; i < loud.length / 2; i++) {
            short sample = (short) (20000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            loud[2 * i] = (byte) sample;
            loud[2 * i + 1] = (byte) (sample >> 8);
        }
        // Each group of four bytes is two samples, 0x7FFF (32767) then 0x8001 (-32767), a square
        // wave at full scale.
        byte[] fullScaleSquare = new byte[3200];
        for (int i = 0; i < fullScaleSquare.length; i += 4) {
            fullScaleSquare[i] = (byte) 0xFF;
            fullScaleSquare[i + 1] = 0x7F;
            fullScaleSquare[i + 2] = 0x01;
            fullScaleSquare[i + 3] = (byte) 0x80;
        }

        assertEquals(0, SoundSizeManager.calculateVolume(new byte[3200], 16));
        int volume = SoundSizeManager.calculateVolume(loud, 16);
        assertTrue(String.valueOf(volume), volume > 0 && volume <= 10);
        assertEquals(10, SoundSizeManager.calculateVolume(fullScaleSquare, 16));
    }

    @Test
    public void volumeOfEightBitPcmAndOfUnknownBitDepth() {
        // 800 signed 8-bit samples alternating +100 and -100.
        byte[] square = new byte[800];
        for (int i = 0; i < square.length; i++) {
            square[i] = (byte) (i % 2 == 0 ? 100 : -100);
        }

        assertEquals(0, SoundSizeManager.calculateVolume(new byte[800], 8));
        assertTrue(SoundSizeManager.calculateVolume(square, 8) > 0);
        // The same bytes at depth 24 must give 0.
        assertEquals(0, SoundSizeManager.calculateVolume(square, 24));
        assertEquals(0, SoundSizeManager.calculateVolume(new byte[0], 16));
    }

    @Test
    public void stateOfCode() {
        // Code 3 maps to BEFORE_HIGH_AFTER_LOW, and 5 gives UNKNOWN.
        assertEquals(State.BEFORE_HIGH_AFTER_LOW, State.get(3));
        assertEquals(State.UNKNOWN, State.get(5));
    }
}
