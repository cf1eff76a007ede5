/*
 * Operations the manager exposes through getNetworkController: connecting with an analyzed string,
 * disconnecting, uploading files and exchanging messages.
 */
package com.obrevio.dauth;

import com.obrevio.dauth.type.HFDAuthManagerMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface IHFNetworkController {
    boolean connect(String analyzedString) throws UnsupportedEncodingException, IOException;
    void disconnect();

    String uploadFile(File file);

    String uploadFile(File file, String url);

    ArrayList<HFDAuthManagerMessage> getMessage();

    void sendMessage(String message, int sequence) throws IOException;

    /**
     * Both download requests take a target id, the file's URL and its file name.
     */
    void sendDownImage(String target, String downUrl, String fileName) throws IOException;
    void sendDownThumbImage(String target, String downUrl, String fileName) throws IOException;


}
