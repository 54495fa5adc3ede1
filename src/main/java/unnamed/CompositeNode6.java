/*
 * Visits each child in list order, then reports its own start and end offsets to the visitor
 * through onColumnsRemoved. The Object overload casts its argument to NodeVisitor2 and delegates.
 */
package unnamed;

import java.util.List;

public class CompositeNode6 extends AbstractIntPair implements Visitable, GenericEmittable, NodeVisitor {
    private List children;

    public CompositeNode6(final int start, final List stuff, final int end) {
        super(start, end);
        this.children = stuff;
    }

    public void visit(final NodeVisitor2 nodeVisitor2) {
        // Every element must be a HandlerEntry2, or the loop throws ClassCastException.
        for (final HandlerEntry2 entry : (List<HandlerEntry2>) this.children) {
            entry.visit(nodeVisitor2);
        }
        nodeVisitor2.onColumnsRemoved(this.getStart(), this.getEnd());
    }

    public void visit(final Object visitor) {
        this.visit((NodeVisitor2) visitor);
    }
}
