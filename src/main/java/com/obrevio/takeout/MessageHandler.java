/*
 * A SAX handler that turns each Message element into a PhotoSenseMessage and collects them in
 * document order. startElement opens a message and reads its SenderTicketIdx and FromTable
 * attributes, and characters gathers text. endElement stores a Content element's text in the open
 * message and appends the message when Message closes. getData returns the collected list once
 * parsing is done.
 */
package com.obrevio.takeout;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageHandler extends DefaultHandler {
    private String elementValue = null;
    private Boolean elementOn = false;
    private ArrayList<PhotoSenseMessage> dataList = new ArrayList<PhotoSenseMessage>();
    private PhotoSenseMessage message = null;

    public ArrayList<PhotoSenseMessage> getData() {
        return this.dataList;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Collects every text chunk delivered after a start tag, up to the next end tag.
        if (elementOn) {
            elementValue += new String(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        elementOn = true;
        // The buffer is reset at every start tag, so a Content element keeps only the text after
        // its last child's start tag.
        elementValue = "";
        // Elements are matched on localName, which SAX fills only when the parser is
        // namespace-aware. A missing attribute yields null, replacing the empty default.
        if (localName.equals("Message")) {
            message = new PhotoSenseMessage();
            message.senderConnectionId = attributes.getValue("SenderTicketIdx");
            message.senderType = attributes.getValue("FromTable");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        elementOn = false;
        if(localName.equalsIgnoreCase("Content")) {
            message.message = elementValue;
        } else if (localName.equalsIgnoreCase("Message")) {
            dataList.add(message);
            message = null;
        }

    }
}
