/*
 * Gathers one capture's text in a temporary file and uploads it: initializeLogFile makes the file,
 * storeLogs appends to it and sendLogFile posts it. All three methods share the singleton's lock,
 * so an append never overlaps a file swap.
 */
package com.obrevio.dauth.log;

import android.util.Log;

import com.obrevio.dauth.HFDAuthManager;
import com.obrevio.dauth.HFDefaultConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/// 싱글톤 패턴: 캡처 한 번(start ~ stop)의 로그를 파일에 모아 서버로 보냅니다.
public class HFCaptureLog {
    private static final HFCaptureLog singleton = new HFCaptureLog();

    private File logFile;

    public static HFCaptureLog getInstance() {
        return singleton;
    }

    public synchronized void initializeLogFile() {
        try {
            // On failure logFile keeps its old value, which is null before any success, so
            // storeLogs and sendLogFile then do nothing.
            logFile = File.createTempFile("capture_", ".log");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void storeLogs(String log) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void sendLogFile() {
        final File file = logFile;
        if (file == null) {
            return;
        }
        // The upload runs on a new thread and uses the file read into the local file above, even
        // if logFile is replaced meanwhile; the server's answer text is then logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HFDAuthManager.getInstance().getNetworkController().uploadFile(file);
                Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "capture log: " + url);
            }
        }).start();
    }
}
