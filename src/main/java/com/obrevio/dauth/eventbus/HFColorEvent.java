/*
 * An immutable bus event carrying a finished colour key, such as "red;green;blue;yellow;red" in
 * the tests, plus its type, whose only value is ANALYZED.
 */
package com.obrevio.dauth.eventbus;

public class HFColorEvent {
    public enum EventType {
        ANALYZED
    }

    private final String analyzedColor;
    private final EventType type;

    public HFColorEvent(String analyzedColor, EventType type) {
        this.analyzedColor = analyzedColor;
        this.type = type;
    }

    public String getAnalyzedColor() {
        return analyzedColor;
    }

    public EventType getType() {
        return type;
    }
}
