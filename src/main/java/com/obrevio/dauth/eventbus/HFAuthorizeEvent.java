/*
 * An immutable bus event that only reports whether authorization succeeded or failed; subscribers
 * branch on getType.
 */
package com.obrevio.dauth.eventbus;

public class HFAuthorizeEvent {
    public enum EventType {
        AUTHORIZE_SUCCESS,
        AUTHORIZE_FAIL
    }

    private final EventType type;

    public HFAuthorizeEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
