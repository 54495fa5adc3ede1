/*
 * Range node that groups three declarations, an order value and two lists. visitBody visits every
 * element of the first list, then every element of the second. Only after both does it report its
 * start, order, three declarations and length to the visitor through onTripleChanged.
 */
package unnamed;

import java.util.List;

public class GroupNode2 extends AbstractRange implements OperationVisitor {
    private Declaration first;
    private int order;
    private Declaration last;
    private List items4;
    private Declaration second;
    private List extras;

    public GroupNode2(final int start, final int items, final Declaration exp3, final List exprs, final Declaration exp4, final List stuff2, final Declaration expr5, final int end) {
        super(start, end);
        this.first = exp3;
        // The int argument named items is stored as order, not as a list.
        this.order = items;
        this.items4 = exprs;
        this.second = exp4;
        this.extras = stuff2;
        this.last = expr5;
    }

    @Override
    public void visitBody(final NodeVisitor2 nodeVisitor2) {
        // Elements of this list must be Markable and those of extras NodeVisitor, or the casts
        // throw ClassCastException.
        for (final Markable expr5 : (List<Markable>) this.items4) {
            expr5.visit(nodeVisitor2);
        }
        for (final NodeVisitor visitable : (List<NodeVisitor>) this.extras) {
            visitable.visit(nodeVisitor2);
        }
        nodeVisitor2.onTripleChanged(this.getCurrentStart(), this.order, this.first, this.second, this.last, this.getLength());
    }
}
