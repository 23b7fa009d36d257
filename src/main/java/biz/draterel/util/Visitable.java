/*
 * An object that walks a visitor over itself; false reports that the visitor declined it.
 */
package biz.draterel.util;

public interface Visitable {
    boolean accept(Visitor visitor);
}
