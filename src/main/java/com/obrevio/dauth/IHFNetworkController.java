package com.obrevio.dauth;

import com.obrevio.dauth.type.HFDAuthManagerMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public interface IHFNetworkController {
    boolean connect(String analyzedString) throws UnsupportedEncodingException, IOException;
    void disconnect();

    String uploadFile(File image);

    String uploadFile(File image, String imageName);

    ArrayList<HFDAuthManagerMessage> getMessage();

    void sendMessage(String script, int speed) throws IOException;

    void sendDownImage(String imagePath, String downUrl, String fileName) throws IOException;
    void sendDownThumbImage(String imagePath, String downUrl, String fileName) throws IOException;


}
