/*
 * Draws a voice waveform as 17 vertical bars, each centred vertically and spaced evenly across the
 * width. onSizeChanged turns the view size into a horizontal step and a preset top offset per bar,
 * and it must run before onDraw uses them. With no data, onDraw draws the preset pattern. Once
 * data is set, each byte changes its bar's length.
 */
package com.valmeren.pettranslationEn.ui.weigit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valmeren.pettranslationEn.R;

/**
 * 语音波形图显示控件
 */

public class WaveView extends View {

    private Paint mPaint;

    /**
     * Number of bars drawn, and the number of bytes kept from any data passed in.
     */
    private int maxLength = 17;

    private int width = 0;
    private int height = 0;

    private int space = 8;
    private int strokeWidth = 8;

    /**
     * Null until data is set; readyData always makes it exactly maxLength bytes.
     */
    private byte[] waveData;

    private int[] paddings;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_232932));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        // Round caps add half the stroke width past each end of a bar.
        mPaint.setStrokeCap(Paint.Cap.ROUND);//设置两端的形态
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Divides the width into 16 gaps between 17 bars: a width of 200 gives a step of 12, so
        // bars sit at x = 8 through 200.
        space = (width - strokeWidth) / 16;
        // Each entry is (height - L) / 2, so the line from that offset to height minus that offset
        // has length L.
        paddings = new int[]{
                (height - 18) / 2,
                (height - 54) / 2,
                (height - 81) / 2,
                (height - 54) / 2,
                (height - 42) / 2,
                (height - 54) / 2,
                (height - 27) / 2,
                (height - 54) / 2,
                (height - 81) / 2,
                (height - 54) / 2,
                (height - 42) / 2,
                (height - 27) / 2,
                (height - 24) / 2,
                (height - 54) / 2,
                (height - 81) / 2,
                (height - 54) / 2,
                (height - 27) / 2};//值越大，波峰线越长
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < maxLength; i++) {
            if (waveData == null) {
                canvas.drawLine(strokeWidth + space * i, paddings[i],
                        strokeWidth + space * i, paddings[i] + height - paddings[i] * 2, mPaint);
            } else {
                int temp, start, end;
                // Zero is the shortest preset length (18) and 100 or more the longest (81).
                if (waveData[i] <= 0) {
                    temp = (height - 18) / 2;
                } else if (waveData[i] >= 100) {
                    temp = (height - 81) / 2;
                } else {
                    // Mid-range values lengthen the bar's preset by the value, up to the longest
                    // bar of 81.
                    temp = Math.max(paddings[i] - waveData[i] / 2, (height - 81) / 2);
                }
                start = temp;
                end = start + height - temp * 2;
                canvas.drawLine(strokeWidth + space * i, start, strokeWidth + space * i, end, mPaint);
            }
        }
    }

    public void setWaveData(byte[] waveData) {
        this.waveData = readyData(waveData);
        invalidate();
    }

    /**
     * Uses postInvalidate, so it can be called off the UI thread. setWaveData's invalidate must
     * run on the UI thread.
     */
    public void setPostWaveData(byte[] waveData) {
        this.waveData = readyData(waveData);
        postInvalidate();
    }

    /**
     * Takes absolute values and pads with zeros when data is shorter than 17. Math.abs(-128) cast
     * back to byte stays -128, so that value draws the shortest bar.
     */
    private byte[] readyData(byte[] data) {
        byte[] finalData = new byte[maxLength];
        for (int i = 0; i < Math.min(data.length, maxLength); i++) {
            finalData[i] = (byte) Math.abs(data[i]);
        }
        return finalData;
    }

}
