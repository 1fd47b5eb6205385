/*
 * STAND-IN for the line reader of the root-shell library the iPhone backup drives (a library no
 * registry serves). It reads a process stream line by line on a thread of its own.
 */
package com.minonia.mct.android.ui.launcher.iosotg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StreamGobbler extends Thread {

    public interface OnLineListener {
        void onLine(String line);
    }

    private final InputStream mStream;
    private final List<String> mLines;
    private final OnLineListener mListener;

    /** Each line goes to lines (if not null) and to listener (if not null). */
    StreamGobbler(InputStream stream, List<String> lines, OnLineListener listener) {
        mStream = stream;
        mLines = lines;
        mListener = listener;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (mLines != null) {
                    mLines.add(line);
                }
                if (mListener != null) {
                    mListener.onLine(line);
                }
            }
        } catch (IOException ignore) {
            // the process ended
        }
    }
}
