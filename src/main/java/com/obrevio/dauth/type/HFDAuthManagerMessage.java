/*
 * An immutable pair of a sender connection id and its text, one for each message that getMessage
 * reads from the server's XML.
 */
package com.obrevio.dauth.type;

public class HFDAuthManagerMessage {
    private final String senderConnectionId;
    private final String message;

    public HFDAuthManagerMessage(String senderConnectionId, String message) {
        this.senderConnectionId = senderConnectionId;
        this.message = message;
    }

    public String getSenderConnectionId() {
        return senderConnectionId;
    }

    public String getMessage() {
        return message;
    }
}
