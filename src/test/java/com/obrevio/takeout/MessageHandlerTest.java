/*
 * Checks MessageHandler on a document shaped like the server's GetMessage reply, whose second
 * message has an empty Content.
 */
package com.obrevio.takeout;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;

public class MessageHandlerTest {

    @Test
    public void anEmptyContentGivesAnEmptyMessage() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        MessageHandler handler = new MessageHandler();
        factory.newSAXParser().parse(new InputSource(new StringReader("<Messages>"
                + "<Message SenderTicketIdx=\"1\" FromTable=\"PC\"><Content>DNURL;https://www.example.com/</Content></Message>"
                + "<Message SenderTicketIdx=\"1\" FromTable=\"PC\"><Content></Content></Message></Messages>")), handler);
        // A SAX parser reports no characters for an empty element. The entry at index 1, the
        // second message, must still come out as the empty string.
        assertEquals("", handler.getData().get(1).message);
    }
}
