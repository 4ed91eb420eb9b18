/*
 * Stand-in for the recorder library (com.zlw.main.recorderlib), which no registry serves. It records
 * the microphone through android.media.AudioRecord as 16-bit mono PCM on a thread of its own, and
 * hands every chunk, its level and its spectrum to the listeners on the main thread. It has no MP3
 * encoder: whatever format is asked for, each take is written to the record dir as a WAV file.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RecordManager {
    private static final String TAG = "RecordManager";
    /**
     * The rate, mono channel and 16-bit encoding are fixed in this stub, whereas the library's
     * RecordConfig lets each be set.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER_SIZE = 44;
    private static volatile RecordManager instance;

    private final RecordConfig recordConfig = new RecordConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    /**
     * The thread of the take under way; null when none is. A take's thread ends once it is no
     * longer this one.
     */
    private volatile Thread recordThread;
    private RecordResultListener recordResultListener;
    private RecordDataListener recordDataListener;
    private RecordFftDataListener recordFftDataListener;
    private RecordSoundSizeListener recordSoundSizeListener;

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty in this stub, so the application and the log flag are ignored, whereas the library's
     * init keeps the application, which it needs in order to record.
     */
    public void init(Application application, boolean showLog) {
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        recordDataListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        recordFftDataListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        recordSoundSizeListener = listener;
    }

    public void start() {
        if (state == RecordHelper.RecordState.RECORDING) {
            return;
        }
        File dir = new File(recordConfig.getRecordDir());
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        int bufferSize = Math.max(2048, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        state = RecordHelper.RecordState.RECORDING;
        recordThread = new Thread(() -> record(audioRecord, file, bufferSize), TAG);
        recordThread.start();
    }

    /**
     * Ends the take under way; its file reaches the result listener once written. Does nothing
     * when no take is under way.
     */
    public void stop() {
        if (state == RecordHelper.RecordState.RECORDING) {
            recordThread = null;
            state = RecordHelper.RecordState.STOP;
        }
    }

    private void record(AudioRecord audioRecord, File file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[WAV_HEADER_SIZE]);
            audioRecord.startRecording();
            while (recordThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                byte[] chunk = Arrays.copyOf(buffer, read);
                out.write(chunk);
                short[] samples = toSamples(chunk);
                int soundSize = soundSize(samples);
                byte[] fft = fft(samples);
                mainHandler.post(() -> {
                    if (recordDataListener != null) {
                        recordDataListener.onData(chunk);
                    }
                    if (recordSoundSizeListener != null) {
                        recordSoundSizeListener.onSoundSize(soundSize);
                    }
                    if (recordFftDataListener != null) {
                        recordFftDataListener.onFftData(fft);
                    }
                });
            }
            audioRecord.stop();
            out.seek(0);
            out.write(wavHeader((int) out.length() - WAV_HEADER_SIZE));
            mainHandler.post(() -> {
                if (recordResultListener != null) {
                    recordResultListener.onResult(file);
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "Recording to " + file + " failed", e);
        } finally {
            audioRecord.release();
        }
    }

    private static short[] toSamples(byte[] pcm) {
        short[] samples = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * The chunk's level in decibels above one sample step, 0 for silence.
     */
    private static int soundSize(short[] samples) {
        double sum = 0;
        for (short sample : samples) {
            sum += sample * sample;
        }
        double rms = samples.length == 0 ? 0 : Math.sqrt(sum / samples.length);
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    /**
     * Magnitude spectrum of the chunk's first power-of-two samples (radix-2 FFT), each bin in
     * decibels, 0 to 127.
     */
    private static byte[] fft(short[] samples) {
        int n = Integer.highestOneBit(Math.max(2, samples.length));
        int bits = Integer.numberOfTrailingZeros(n);
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < Math.min(n, samples.length); i++) {
            re[Integer.reverse(i) >>> (32 - bits)] = samples[i];
        }
        for (int size = 2; size <= n; size <<= 1) {
            double angle = -2 * Math.PI / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < size / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + size / 2;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        byte[] spectrum = new byte[n / 2];
        for (int k = 0; k < n / 2; k++) {
            double amplitude = 2 * Math.hypot(re[k], im[k]) / n;
            spectrum[k] = (byte) Math.min(127, 20 * Math.log10(amplitude + 1));
        }
        return spectrum;
    }

    private static byte[] wavHeader(int dataLength) {
        return ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength).array();
    }
}
