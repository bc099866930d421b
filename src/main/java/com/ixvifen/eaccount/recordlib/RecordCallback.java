/*
 * Callbacks a recorder sends its host: start, elapsed-time ticks, finished file, error.
 */
package com.ixvifen.eaccount.recordlib;

/**
 *
 * 功       能:录制回调
 */
public interface RecordCallback {
    void startRecord();

    void onRecording(long time);

    void onRecordFinish(String filePath);

    void onRecordError();
}
