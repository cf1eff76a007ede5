/*
 * Never registers on the event bus, so no debug event is ever logged through this printer.
 */
package com.obrevio.dauth.debug;

import com.obrevio.dauth.HFDAuthManager;

/**
 * debug() 를 부르지 않았을 때의 기본값: 아무것도 출력하지 않습니다.
 */
public class HFEmptyDebugMessagePrinter implements IHFDebugMessagePrinter {

    @Override
    public void printInitialize(HFDAuthManager manager) {
    }
}
