/*
 * Collects sound-size integers that callers add, and turns a PCM buffer into a loudness level from
 * 0 to 10. The list lives on the single shared instance until clear empties it.
 */
package com.valmeren.pettranslationEn.audio;

import java.util.ArrayList;
import java.util.List;

public class SoundSizeManager {

    private static SoundSizeManager instance ;

    /**
     * Grows by one entry on each setSoundSize and keeps insertion order and duplicates.
     */
    private List<Integer> soundDatas = new ArrayList<>();
    private static String BEFORE_LOW_AFTER_HIGH_KEY = "before_low_after_high";
    private static String BEFORE_HIGH_AFTER_LOW_KEY ="before_high_after_low";
    private static String LOW_EVEN_KEY = "low_even";
    private static String HIGH_EVEN_KEY = "high_even";
    private static String UNKNOWN_KEY = "unknown";

    /**
     * One manager for every caller. Creation is not synchronized.
     */
    public static SoundSizeManager getInstance() {
        if (instance == null) {
            instance = new SoundSizeManager();
        }
        return instance;
    }

    public void clear() {
        soundDatas.clear();
    }

    public void setSoundSize(int soundSize) {
        soundDatas.add(soundSize);
    }


    /**
     * 计算音量（0-10）
     * @param audioData PCM数据
     * @param bitDept 采样位数，16bit（2个字节）代表使用了16位存储一个采样点。
     * @return 音量等级，0到10
     */
    public static int calculateVolume(byte[] audioData,int bitDept) {
        int[] iAudioData = null;
        int length = audioData.length;
        // Any bitDept other than 16 or 8 leaves iAudioData null, and the method returns 0.
        if (bitDept == 16) {
            // With an odd byte count, integer division drops the last byte.
            length /= 2;
            iAudioData = new int[length];
            for (int i = 0; i < length; i++) {
                // 小端数据
                int f1 = audioData[2 * i];
                if (f1 < 0) {
                    f1 += 256;
                }
                int f2 = audioData[2 * i + 1];
                if (f2 < 0) {
                    f2 += 256;
                }
                // The cast to short makes the high byte signed. For bytes 0x00, 0xFF: f1 = 0 and
                // f2 = 255 << 8 = 65280, which becomes -256, so the sample is -256.
                f2 = (short) (f2 << 8);
                iAudioData[i] = f1 + f2;
            }
        } else if (bitDept == 8) {
            iAudioData = new int[length];
            for (int i = 0; i < length; i++) {
                // 8-bit PCM is unsigned with silence at 128, so samples become -128..127.
                iAudioData[i] = (audioData[i] & 0xFF) - 128;
            }
        }

        if (iAudioData == null || iAudioData.length == 0) {
            return 0;
        }

        float sum = 0.0f;
        // 平方和
        float sumSquares = 0.0f;
        for (int i : iAudioData) {
            // Each square is at most 32768 squared (2^30), so the int product does not overflow
            // before it is added to the float.
            sumSquares += i * i;
        }

        // 方差 = [（x1^2+x2^2+x3^2+....x10^2）/10 ] - [ (x1+x2+x3+...+成10)/10 ] ^ 2
        // 1.“[（x1^2+x2^2+x3^2+....x10^2）/10”相当于“取得data[i]后求平方和，再除以data的总长度size”；
        // 2.“ [ (x1+x2+x3+...+成10)/10 ] ^ 2”相当于“求data的总和，再除以size，最后求平方”；
        float avgSquares = sumSquares / iAudioData.length; // 均方
        // 求音频信号的数据总和
        for (int i = 0; i < iAudioData.length; i++) {
            sum += iAudioData[i];
        }
        // 音频信号的数据均值
        float average = sum / iAudioData.length;
        int maxValue = (int) (Math.pow(2, bitDept - 1) - 1); //16位时为32767
        //音频强度 = 10 * lgA
        double volume = 10 * Math.sqrt(avgSquares - average * average) * Math.sqrt(2);
        int result = (int) (10 * Math.log10(volume / maxValue + 1));
        if (result < 0) {
            result = 0;
        } else if (result > 10) {
            result = 10;
        }
        return result;
    }



}
