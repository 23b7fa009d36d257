/*
 * Template for tree nodes: subclasses list their children in acceptChildren, which runs only after
 * the node itself is accepted.
 */
package biz.draterel.util;

/**
 * Visits itself and, when the visitor does not decline, its children.
 */
public abstract class VisitableBase implements Visitable {
    public boolean accept(Visitor visitor) {
        if (!visitor.visit(this)) {
            return false;
        }
        acceptChildren(visitor);
        // True even when children decline, since acceptChildren reports nothing back.
        return true;
    }

    protected abstract void acceptChildren(Visitor visitor);
}
