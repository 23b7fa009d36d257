/*
 * Base for objects that write themselves into a DOM, with static helpers that append child
 * elements created by the parent's own document.
 */
package biz.draterel.xml.dom;

import org.w3c.dom.Element;

public abstract class AbstractDomObject implements DomSerializable {
    /**
     * @return the new child element
     */
    public static Element addElement(Element parent, String name) {
        // The element is created by the parent's document, since DOM requires a node to belong to
        // the document it joins; it is appended after any existing children.
        Element ret = parent.getOwnerDocument().createElement(name);
        parent.appendChild(ret);
        return ret;
    }

    /**
     * A null text gives an empty element.
     */
    public static Element addTextElement(Element parent, String name, String text) {
        Element ret = addElement(parent, name);
        if (text != null) {
            // An empty string still adds a text node.
            ret.appendChild(parent.getOwnerDocument().createTextNode(text));
        }
        return ret;
    }
}
