/*
 * Thin adapter that forwards every controller call to one IHFNetwork, adding only the connection
 * id for plain messages and a command prefix for download requests.
 */
package com.obrevio.dauth;

import com.obrevio.dauth.network.IHFNetwork;
import com.obrevio.dauth.type.HFDAuthManagerMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HFDefaultNetworkController implements IHFNetworkController
{
    private IHFNetwork network;

    public HFDefaultNetworkController(IHFNetwork network)
    {
        this.network = network;
    }

    @Override
    public String uploadFile(File file)
    {
        return network.uploadFile(file);
    }

    @Override
    public String uploadFile(File file, String url)
    {
        return network.uploadFile(file, url);
    }

    @Override
    public ArrayList<HFDAuthManagerMessage> getMessage()
    {
        return network.getMessage();
    }

    @Override
    public void sendMessage(String message, int sequence) throws IOException {
        // Targets whatever connection id the network currently holds.
        network.sendMessage(network.getConnectionid(), message, sequence);
    }

    @Override
    public void sendDownImage(String target, String downURL, String downFileName) throws IOException {
        // Builds the message with sequence 0; for example url "u" and name "a.png" give
        // "DNIMG;u,a.png".
        network.sendMessage(target, "DNIMG;" + downURL + "," + downFileName, 0);
    }

    @Override
    public void sendDownThumbImage(String target, String downURL, String downFileName) throws IOException {
        // Same format as sendDownImage, but with the DNTHUMB prefix.
        network.sendMessage(target, "DNTHUMB;" + downURL + "," + downFileName, 0);
    }

    @Override
    public boolean connect(String analyzedString) throws UnsupportedEncodingException, IOException
    {
        return network.connect(analyzedString);
    }

    @Override
    public void disconnect()
    {
        network.disconnect();
    }
}
