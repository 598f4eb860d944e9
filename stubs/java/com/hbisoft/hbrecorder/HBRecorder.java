package com.hbisoft.hbrecorder;

import android.content.Context;

/**
 * Stand-in for HBRecorder, a screen recorder that drives a device service and is not served
 * here. It records nothing.
 */
public class HBRecorder {
    private final HBRecorderListener listener;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.listener = listener;
    }
}
