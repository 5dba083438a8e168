/* Stand-in for Codename One's xml.XMLParser: parse(Reader) reads the document with the JDK's DOM
 * parser and returns its root element as an xml.Element. */
package com.codename1.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

    public Element parse(Reader reader) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            factory.setIgnoringComments(true);
            return new Element(factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement());
        } catch (ParserConfigurationException | SAXException e) {
            // Malformed XML throws here; Codename One's parser calls parsingError instead.
            throw new IOException("Invalid XML: " + e.getMessage(), e);
        }
    }
}
