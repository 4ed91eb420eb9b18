/*
 * Stand-in for the recorder library's listener (see RecordManager); called on the main thread.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
