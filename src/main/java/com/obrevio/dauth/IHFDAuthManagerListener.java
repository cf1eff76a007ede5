/*
 * Callbacks through which the network layer reports connection state and message counts.
 */
package com.obrevio.dauth;

public interface IHFDAuthManagerListener {
    void authDisconnected();
    void authConnected(String connectionid);
    void requestDisconnect();
    void onMessageReceive(int messageCount);
}
