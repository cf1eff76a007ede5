/*
 * Formats one analyzed colour, logs it at verbose level under the tag "color" and appends the same
 * line to the capture log.
 */
package com.obrevio.dauth.log;

import android.graphics.Color;
import android.util.Log;

import java.util.Locale;

public class HFPrintColorLog {

    /**
     * 분석된 프레임 하나의 색상을 로그와 캡처 로그에 남깁니다.
     */
    public static void printLog(String colorName, int color, boolean isWhite) {
        // Locale.ENGLISH keeps the digits ASCII; red 0xffff0000 that is not white gives "  red
        // (255, 0, 0)\n".
        String message = String.format(Locale.ENGLISH, "  %s (%d, %d, %d)%s\n", colorName,
                Color.red(color), Color.green(color), Color.blue(color), isWhite ? " white" : "");
        Log.v("color", message);
        HFCaptureLog.getInstance().storeLogs(message);
    }
}
