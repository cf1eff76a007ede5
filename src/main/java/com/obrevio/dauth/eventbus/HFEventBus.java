/*
 * Every register and post in the library goes to this one Bus, which is created when the class
 * loads.
 */
package com.obrevio.dauth.eventbus;

import com.squareup.otto.Bus;

/// 싱글톤 패턴: 라이브러리 전체가 하나의 otto Bus를 공유, 모든 post는 메인 쓰레드에서
public class HFEventBus {
    private static final Bus singleton = new Bus();

    public static Bus getInstance() {
        return singleton;
    }
}
