/*
 * Thread that, until stopRun, fills a 17-byte array with random values every 100 ms and passes it
 * to the listener, giving the look of a spectrum.
 */
package com.valmeren.pettranslationEn.audio;

import java.util.Random;

public class FFTServer extends Thread {

    /**
     * volatile so that stopRun, called from another thread, ends the loop at its next check.
     */
    private volatile boolean isRun = true;
    private OnFFTListener onFFTListener;
    private int MAX_LENGTH = 17;
    private int min = 20;
    private int max = 100;
    private Random random = new Random();
    private byte[] fft = new byte[MAX_LENGTH];

    @Override
    public void run() {
        super.run();
        while (isRun) {
            for (int i = 0; i < MAX_LENGTH; i++) {
                // nextInt(100) gives 0..99, and % 81 maps 81..99 back to 0..18, so the result
                // after +20 lies in 20..100. For example 90 gives 9 + 20 = 29. Every value fits in
                // a signed byte.
                fft[i] = (byte) (random.nextInt(max) % (max - min + 1) + min);
            }
            if (onFFTListener != null) {
                onFFTListener.onFFT(fft);
            }
            try {
                // An interrupt is only printed, and the loop keeps running until isRun is false.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRun() {
        isRun = false;
    }

    public interface OnFFTListener {
        void onFFT(byte[] wave);
    }

    public void setOnFFTListener(OnFFTListener onFFTListener) {
        this.onFFTListener = onFFTListener;
    }
}
