/*
 * Syntax node whose visit first walks its optional children and then its items. It then reports
 * its own span and fields to the visitor, and finally reports the alternate declaration's span if
 * one is set.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class CompositeStatement extends AbstractIntPair {
    private List children;
    private int kind;
    private Declaration left;
    private int count;
    private List items;
    private Declaration target;
    private Declaration alternate;

    public CompositeStatement(int start, List children, int kind, Declaration left, int count, List items, Declaration target, Declaration alternate, int end) {
        super(start, end);
        this.children = children;
        this.kind = kind;
        this.left = left;
        this.count = count;
        this.items = items;
        this.target = target;
        this.alternate = alternate;
    }

    /**
     * children may be null and is then skipped, but items has no null check and so must be
     * non-null. Each element of items must be a NodeVisitor, or the cast throws.
     */
    public void visit(NodeVisitor2 visitor) {
        if(this.children != null) {
            Iterator iter = this.children.iterator();

            while(iter.hasNext()) {
                ExpressionNode child = (ExpressionNode)iter.next();
                child.visit(visitor);
            }
        }

        Iterator iter = this.items.iterator();

        while(iter.hasNext()) {
            NodeVisitor paramNameRef = (NodeVisitor)iter.next();
            paramNameRef.visit(visitor);
        }

        // This runs after all nested nodes have been visited, so the visitor receives the nested
        // nodes before this node's own summary.
        visitor.onPairMoved(this.getStart(), this.kind, this.left, this.count, this.target, this.getEnd());
        if(this.alternate != null) {
            visitor.onRangeStarted(this.alternate.getStart(), this.alternate.getEnd());
        }

    }

    /**
     * Untyped entry point; the argument must be a NodeVisitor2.
     */
    public void visit(Object holder2) {
        this.visit((NodeVisitor2)holder2);
    }
}
