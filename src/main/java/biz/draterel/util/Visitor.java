/*
 * Callback applied to each node of a walk; its answer decides whether the walk descends into that
 * node.
 */
package biz.draterel.util;

public interface Visitor {
    /**
     * @return false to decline the object, so that its children are skipped
     */
    boolean visit(Object o);
}
