/*
 * Expression node that stores a list of items and a target node over a start and length; visiting
 * it hands the visitor to the target alone, so the items are only reachable through getItems.
 */
package unnamed;

import java.util.List;

public class DelegatingCollector extends ExpressionNode {
    private List items;
    private ExpressionNode delegate;

    public DelegatingCollector(int start, List items, ExpressionNode target, int length) {
        super(start, length);
        this.items = items;
        this.delegate = target;
    }

    @Override
    public void visit(NodeVisitor2 v) {
        delegate.visit(v);
    }

    public List getItems() {
        return items;
    }

    public ExpressionNode getDelegate() {
        return delegate;
    }

    @Override
    public void visit(Object v) {
        visit((NodeVisitor2) v);
    }

}
