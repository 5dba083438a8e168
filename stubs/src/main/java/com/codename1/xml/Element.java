/* Stand-in for Codename One's xml.Element over a JDK DOM node: an element, or a text element for
 * a text child. getDescendantsByTagName(tag) gives every element below this one with that tag, in
 * document order; getChildAt(i) the i-th child (elements and non-blank texts). */
package com.codename1.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Element {

    private final Node node;

    Element(Node node) {
        this.node = node;
    }

    public Vector<Element> getDescendantsByTagName(String tagName) {
        Vector<Element> found = new Vector<>();
        collect(node, tagName, found);
        return found;
    }

    private static void collect(Node parent, String tagName, Vector<Element> found) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (tagName.equals(child.getNodeName())) {
                    found.add(new Element(child));
                }
                collect(child, tagName, found);
            }
        }
    }

    public Element getChildAt(int index) {
        return children().get(index);
    }

    private List<Element> children() {
        List<Element> list = new ArrayList<>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            short type = child.getNodeType();
            if (type == Node.ELEMENT_NODE
                    || ((type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) && child.getNodeValue().trim().length() > 0)) {
                list.add(new Element(child));
            }
        }
        return list;
    }

    /** The text of a text element, or all the text inside an element. */
    public String getText() {
        return node.getNodeType() == Node.ELEMENT_NODE ? node.getTextContent() : node.getNodeValue();
    }
}
