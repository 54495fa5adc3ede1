/*
 * Abstract expression node with a condition and a list of branch expressions. visit walks the
 * condition, then each branch in list order.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public abstract class ConditionalNode2 extends ExpressionNode {
    private ExpressionNode condition;
    private List branches;
    private boolean conditional;

    public ConditionalNode2(int i, ExpressionNode condition, List list,
            int j, boolean flag) {
        super(i, j);
        this.condition = condition;
        this.branches = list;
        // conditional is true only when the flag was passed as true and the condition is a
        // BlockNode; any other condition forces it to false.
        this.conditional = flag && this.condition instanceof BlockNode;
    }

    @Override
    public void visit(NodeVisitor2 visitor) {
        condition.visit(visitor);
        for (Iterator iterator = branches.iterator(); iterator.hasNext();)
        {
            ((ExpressionNode) iterator.next()).visit(visitor);
        }

    }

    public boolean isConditional() {
        return conditional;
    }
}
