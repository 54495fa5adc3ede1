/*
 * A syntax-tree node that holds a condition, a primary body, four declarations and a list of
 * secondary elements over a start and end position. Visiting passes one visitor through the
 * primary body and then through each secondary element in list order. The condition and the
 * declarations are only exposed through getters and are never visited. Two predicates classify the
 * node by whether its second and third declarations are set.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConditionalNode extends ExpressionNode {

    public ConditionalNode(int startPos, Expression condition,
                           ExpressionNode primaryBody, Declaration rowIndex,
                           Declaration columnIndex, Declaration startIndex,
                           Declaration endIndex, List secondaryElements,
                           int endPos)
    {
        super(startPos, endPos);
        children = secondaryElements;
        this.condition = condition;
        this.primaryBody = primaryBody;
        first = rowIndex;
        second = columnIndex;
        third = startIndex;
        fourth = endIndex;
    }

    /**
     * The primary body and the children are each skipped when null, so a node with neither visits
     * nothing.
     */
    public void visit(NodeVisitor2 codeGenerator) {
        if (primaryBody != null)
            primaryBody.visit(codeGenerator);
        if (children != null) {
            ExpressionNode node;
            // The loop's update step calls visit only after the body has cast and assigned the
            // element. Each element is visited in list order, and an element that is not an
            // ExpressionNode throws ClassCastException.
            for (Iterator iterator = children.iterator(); iterator.hasNext(); node.visit(codeGenerator))
                node = (ExpressionNode)iterator.next();
        }
    }

    public Expression getCondition() {
        return condition;
    }

    public ExpressionNode getThenBranch() {
        return primaryBody;
    }

    public Declaration getThird() {
        return third;
    }

    public List getChildren() {
        // This returns a read-only view over the live list, so later changes to that list still
        // show through it. Collections.unmodifiableList throws NullPointerException when children
        // is null.
        return Collections.unmodifiableList(children);
    }

    public Declaration getFirst() {
        return first;
    }

    public Declaration getSecond() {
        return second;
    }

    public Declaration getFourth() {
        return fourth;
    }

    /**
     * This is true only when the second declaration is set and the third is not. For example, a
     * row and column with no start index gives true.
     */
    public boolean hasSecondOnly() {
        return third == null && second != null;
    }

    public boolean isEmpty() {
        return third == null && second == null;
    }

    private Expression condition;
    private ExpressionNode primaryBody;
    private Declaration first;
    private Declaration second;
    private Declaration third;
    private Declaration fourth;
    private List children;
}
