/*
 * A plain record of one parsed message: sender id, sender type and text.
 */
package com.obrevio.takeout;

public class PhotoSenseMessage {
    public String senderConnectionId;
    public String senderType;
    public String message;

    public PhotoSenseMessage() {
        this.senderConnectionId = "";
        this.senderType = "";
        this.message = "";
    }
}
