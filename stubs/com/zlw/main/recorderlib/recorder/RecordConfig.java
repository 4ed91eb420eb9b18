/*
 * Stand-in for the recorder library's settings (see RecordManager): where takes go and the format
 * asked for. Takes are written as WAV whatever the format.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    private String recordDir;
    private RecordFormat format = RecordFormat.WAV;

    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public enum RecordFormat {
        MP3, WAV
    }
}
