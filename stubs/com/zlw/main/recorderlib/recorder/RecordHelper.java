/*
 * Stand-in for the recorder library's states (see RecordManager).
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    /**
     * IDLE before the first take, RECORDING during one, STOP after one.
     */
    public enum RecordState {
        IDLE, RECORDING, STOP
    }
}
