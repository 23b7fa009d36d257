/*
 * Contract for writing an object into a DOM under a holder element supplied by the caller.
 */
package biz.draterel.xml.dom;

import org.w3c.dom.Element;

public interface DomSerializable {
    /**
     * Writes this object as children of holder.
     */
    void toDom(Element holder);
}
