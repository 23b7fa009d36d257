/*
 * Adapts a plain collection to the visitor walk, so a parent such as Table can hand its children
 * to a visitor in iteration order.
 */
package biz.draterel.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Hands a visitor to each item of a collection: a Visitable item accepts it, any other item is
 * visited.
 */
public class CollectionVisitable implements Visitable {
    private Collection items;
    private boolean stopOnFalse;

    /**
     * @param stopOnFalse true to stop at the first item that answers false
     */
    public CollectionVisitable(Collection items, boolean stopOnFalse) {
        this.items = items;
        this.stopOnFalse = stopOnFalse;
    }

    public boolean accept(Visitor visitor) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            // A Visitable item runs its own walk, so its result reports only whether the item
            // itself was declined. When stopOnFalse is set, the first false result ends the loop.
            boolean ret = item instanceof Visitable ? ((Visitable) item).accept(visitor) : visitor.visit(item);
            if (!ret && stopOnFalse) {
                return false;
            }
        }
        // This is always true when stopOnFalse is false, even if every item declined.
        return true;
    }
}
