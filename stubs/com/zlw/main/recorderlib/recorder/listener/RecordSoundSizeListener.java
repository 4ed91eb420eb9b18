/*
 * Stand-in for the recorder library's listener (see RecordManager); called on the main thread.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
