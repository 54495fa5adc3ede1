/*
 * Holds a list of expression nodes and, when its body is visited, passes the visitor to each node
 * in list order.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupNode extends AbstractRange {
    private List items3;

    public GroupNode(int position, List items, int length) {
        super(position, length);
        items3 = items;
    }

    public void visitBody(NodeVisitor2 visitor) {
        for (Iterator it = items3.iterator(); it.hasNext(); ) {
            ExpressionNode n = (ExpressionNode) it.next();
            n.visit(visitor);
        }
    }

    public List getItems3() {
        // A read-only view: callers can't change the list, but changes to the list given to the
        // constructor still show here.
        return Collections.unmodifiableList(items3);
    }
}
