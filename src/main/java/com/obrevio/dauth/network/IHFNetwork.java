/*
 * The network contract reached through the manager's getNetworkController and implemented here by
 * HFNetworkHttp and HFNetworkSocket: set the listener, connect with the analyzed key, exchange
 * messages and files, then disconnect.
 */
package com.obrevio.dauth.network;

import com.obrevio.dauth.IHFDAuthManagerListener;
import com.obrevio.dauth.type.HFDAuthManagerMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface IHFNetwork {
    void setNetworkEventListener(IHFDAuthManagerListener listener);

    /**
     * In HFNetworkHttp, false means the server refused the key.
     */
    boolean connect(String analyzedString) throws UnsupportedEncodingException, IOException;

    void disconnect();

    String getConnectionid();

    String uploadFile(File file);

    String uploadFile(File file, String url);

    ArrayList<HFDAuthManagerMessage> getMessage();

    void sendMessage(String target, String message, int sequence) throws IOException;
}
