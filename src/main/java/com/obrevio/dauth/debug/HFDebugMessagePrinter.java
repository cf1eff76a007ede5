/*
 * Logs the library's debug output: printInitialize puts this object on the shared Otto bus, after
 * which each posted HFDebugMessagePrinterEvent reaches onDebugMessage and becomes one log line
 * under the library's console tag.
 */
package com.obrevio.dauth.debug;

import android.util.Log;

import com.obrevio.dauth.HFDAuthManager;
import com.obrevio.dauth.HFDefaultConfig;
import com.obrevio.dauth.eventbus.HFDebugMessagePrinterEvent;
import com.obrevio.dauth.eventbus.HFEventBus;
import com.squareup.otto.Subscribe;

/**
 * Builder.debug() 로 만들어지며, 이벤트버스의 모든 디버그 메시지를 로그에 출력합니다.
 */
public class HFDebugMessagePrinter implements IHFDebugMessagePrinter {

    @Override
    public void printInitialize(HFDAuthManager manager) {
        HFEventBus.getInstance().register(this);
        Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, "init: " + HFDebugMessagePrinter.class.getName());
    }

    @Subscribe
    public void onDebugMessage(HFDebugMessagePrinterEvent event) {
        // The type name comes first, then the message, so an FPS event carrying "30" logs "FPS:
        // 30".
        Log.d(HFDefaultConfig.DAUTH_CONSOLE_TAG, event.getType() + ": " + event.getMessage());
    }
}
