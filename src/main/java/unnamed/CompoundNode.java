/*
 * A span node that visits its child ranges and then reports its start and end declarations to the
 * visitor, but only when something lies between its start and limit keys. When there are no
 * children, the limit key's start becomes the position reported with the start key.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class CompoundNode extends ExpressionNode {
    private Declaration startKey;
    private Declaration endKey;
    private Declaration limitKey;
    private List children;
    private boolean empty;

    public CompoundNode(int position, Declaration d1, Declaration d2, List items, Declaration d3, int length) {
        super(position, length);

        // The second declaration becomes the start key and the first the end key.
        startKey = d2;
        endKey = d1;
        children = items;
        limitKey = d3;

        // Empty means the limit key begins right after the start key ends: start key ending at 9
        // and limit key starting at 10 gives empty, and visit does nothing.
        empty = d2.getEnd() + 1 == d3.getStart();
    }

    public void visit(NodeVisitor2 visitor) {
        if (empty) {
            return;
        }

        for (Iterator it = children.iterator(); it.hasNext(); ) {
            AbstractRange ar = (AbstractRange) it.next();
            ar.visit(visitor);
        }

        int position;
        // Non-empty does not imply children, so the limit key's start stands in when the list is
        // empty.
        if (children.size() > 0) {
            position = ((AbstractRange) children.get(children.size() - 1)).getCurrentStart();
        } else {
            position = limitKey.getStart();
        }
        visitor.visitStart(startKey, position, limitKey);
        visitor.visitEnd(getStart(), endKey.getEnd(), getEnd());
    }

    public Declaration getEndKey() {
        return endKey;
    }
}
