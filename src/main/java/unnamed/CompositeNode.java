/*
 * Groups child expression nodes under one node and passes a visitor down to each child in list
 * order. One constructor keeps a list of children, the other only an Expression context, so a node
 * made the second way visits nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class CompositeNode extends ExpressionNode {
    private List children;
    private Expression context;

    public CompositeNode(int start, int length, Expression context) {
        super(start, length);
        this.context = context;
    }

    public CompositeNode(int start, List children, int length) {
        super(start, length);
        this.children = children;
    }

    @Override
    public void visit(NodeVisitor2 visitor) {
        // Children stay null when the context constructor was used, and this check keeps that case
        // from failing.
        if(this.children != null) {
            Iterator iterator = this.children.iterator();

            while(iterator.hasNext()) {
                ExpressionNode child = (ExpressionNode)iterator.next();
                child.visit(visitor);
            }
        }

    }

    public Expression getContext() {
        return this.context;
    }

    /**
     * Casts and forwards to the typed overload, so a visitor that is not a NodeVisitor2 raises
     * ClassCastException.
     */
    @Override
    public void visit(Object visitor) {
        this.visit((NodeVisitor2)visitor);
    }
}
