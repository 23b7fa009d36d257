/*
 * Turns a Collection or a Map into a DomSerializable writer; any other object must already be
 * DomSerializable and is returned as it is. Collections recurse: each item is serialized by the
 * same rules inside its own element, so nested collections and maps are handled too. One instance
 * per thread is kept in a ThreadLocal.
 */
package biz.draterel.xml.dom;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Writes collections and maps. A collection item goes in an element named by its class, in lower
 * case; a map entry in an element named by its key, with the value as text.
 */
public class CompositeDomSerializer {
    private static ThreadLocal instances = new ThreadLocal();

    /**
     * Created lazily, once per thread. The instance has no fields, so the per-thread copy only
     * saves new allocations.
     */
    public static CompositeDomSerializer getThreadInstance() {
        CompositeDomSerializer ret = (CompositeDomSerializer) instances.get();
        if (ret == null) {
            instances.set(ret = new CompositeDomSerializer());
        }
        return ret;
    }

    public DomSerializable toDomSerializable(final Object o) {
        if (o instanceof Collection) {
            return new DomSerializable() {
                public void toDom(Element holder) {
                    for (Iterator it = ((Collection) o).iterator(); it.hasNext(); ) {
                        Object item = it.next();
                        // Element names come from the item's class, so a Column gives column and a
                        // HashMap gives hashmap. Items may not be null, because their class is
                        // read.
                        toDomSerializable(item).toDom(AbstractDomObject.addElement(holder, item.getClass().getSimpleName().toLowerCase()));
                    }
                }
            };
        }
        if (o instanceof Map) {
            return new DomSerializable() {
                public void toDom(Element holder) {
                    for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry e = (Map.Entry) it.next();
                        // Keys become element names through String.valueOf, so they must be valid
                        // XML names; for example, the key TYPE_NAME gives the element TYPE_NAME. A
                        // null value gives an empty element.
                        AbstractDomObject.addTextElement(holder, String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
                    }
                }
            };
        }
        // Anything else is cast here, so an object that is not DomSerializable fails with
        // ClassCastException at this point, before any output is written.
        return (DomSerializable) o;
    }
}
