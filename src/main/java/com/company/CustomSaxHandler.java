/*
 * Collects the character text of each element and hands the element's name and that text to the
 * subclass through valueLoad when the element ends.
 */
package com.company;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class CustomSaxHandler extends DefaultHandler {
    private StringBuilder value = new StringBuilder();

    public abstract void valueLoad(String key, String value);

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes){
        // The buffer is cleared at both start and end, so a parent element receives only the text
        // that follows its last child.
        value.setLength(0);
    }
    @Override
    public void characters(char[] ch, int start, int length){
        value.append(ch, start, length);
    }
    @Override
    public void endElement(String uri, String localName, String qName){
        valueLoad(qName, value.toString());
        value.setLength(0);
    }
}
