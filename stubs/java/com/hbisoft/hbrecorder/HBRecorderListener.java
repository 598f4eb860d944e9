package com.hbisoft.hbrecorder;

/**
 * Stand-in for HBRecorder's listener (a screen recorder, not served here).
 */
public interface HBRecorderListener {
    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);
}
