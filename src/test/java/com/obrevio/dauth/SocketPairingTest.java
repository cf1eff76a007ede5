/*
 * Runs a full pairing with HFNetwork.SOCKET against DAuthServerStandIn: the camera in frame is
 * shown the key, the listener receives connection id 2, a message sent afterwards reaches the
 * server, and TryConnect is confirmed to have arrived over the socket.
 */
package com.obrevio.dauth;

import android.widget.FrameLayout;

import com.obrevio.TestSupport;
import com.obrevio.dauth.type.HFNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

@RunWith(RobolectricTestRunner.class)
public class SocketPairingTest {

    @Test
    public void theLibraryPairsAndSendsOverTheSocketNetwork() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        // Copy-on-write, because authConnected may run on another thread while the waiting test
        // thread reads the list.
        List<String> connected = new CopyOnWriteArrayList<>();
        HFDAuthManager manager = HFDAuthManager.initialize(RuntimeEnvironment.getApplication(), new IHFDAuthManagerListener() {
            public void authDisconnected() {
            }

            public void authConnected(String connectionid) {
                connected.add(connectionid);
            }

            public void requestDisconnect() {
            }

            public void onMessageReceive(int signalCount) {
            }
        }).apikey(TestSupport.API_KEY).addr(standIn.baseUrl()).network(HFNetwork.SOCKET).into(frame).build();
        manager.start();

        TestSupport.showKey(StartTakeOut.camera(frame), TestSupport.KEY);

        StartTakeOut.waitUntil("the pairing", () -> connected.contains("2"));
        // The message is sent from a separate thread because the network controller's requests run
        // off the main thread.
        new Thread(() -> {
            try {
                manager.getNetworkController().sendMessage("DEVICENAME;library", 0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }).start();
        // The server's printed line must name id 2 and the exact text that was sent.
        StartTakeOut.waitUntil("the message", () -> standIn.printed().contains("screen receives from 2 for 2: DEVICENAME;library"));
        // Confirms that the TryConnect request arrived on the socket rather than over HTTP.
        StartTakeOut.waitUntil("the socket", () -> standIn.printed().stream().anyMatch(line -> line.startsWith("phone (socket): TryConnect")));
        standIn.stop();
    }
}
