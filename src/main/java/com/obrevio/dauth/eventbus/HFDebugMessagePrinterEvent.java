/*
 * A bus event that HFDebugMessagePrinter logs as "TYPE: message"; the type is fixed at creation,
 * while setMessage can replace the text later.
 */
package com.obrevio.dauth.eventbus;

public class HFDebugMessagePrinterEvent {
    public enum Type {
        ANALYZEDCOLOR,
        DEBUG_PRINT,
        FPS
    }

    private final Type type;
    private String message;

    public HFDebugMessagePrinterEvent(Type type) {
        // The text defaults to empty, so the log reads "FPS: " rather than "FPS: null".
        this(type, "");
    }

    public HFDebugMessagePrinterEvent(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
