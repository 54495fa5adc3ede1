/*
 * Holds a syntax-tree node made of a condition expression, a list of statement blocks and two
 * labels, and walks it for a visitor. The condition is visited first, then each block in list
 * order. Only after all children does the visitor receive the choice itself, with the label, the
 * end label and the stored start of the last block.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChoiceNode extends AbstractRange {
    private ExpressionNode condition;
    private Declaration label;
    private List unusedList;
    private List branches;
    private int branchCount;
    private Declaration endLabel;

    public ChoiceNode(int start, ExpressionNode condition, Declaration label, List branches, Declaration endLabel, int length) {
        super(start, length);
        this.condition = condition;
        this.label = label;
        this.branches = branches;
        // Stores the start offset of the last block, not a count of branches; an empty branch list
        // yields -1.
        this.branchCount = branches.size() > 0?((StatementBlock)branches.get(branches.size() - 1)).getStart():-1;
        this.endLabel = endLabel;
    }

    @Override
    public void visitBody(NodeVisitor2 visitor) {
        this.condition.visit(visitor);
        Iterator iterator = this.branches.iterator();

        while(iterator.hasNext()) {
            StatementBlock block = (StatementBlock)iterator.next();
            block.visit(visitor);
        }

        visitor.visitChoice(this.getCurrentStart(), this.getInitialStart(), this.label, this.branchCount, this.endLabel,
                this.getLength());
    }

    public ExpressionNode getCondition() {
        return this.condition;
    }

    /**
     * Callers get a read-only view, but later changes to the list given to the constructor still
     * show through it.
     */
    public List getBranches() {
        return Collections.unmodifiableList(this.branches);
    }
}
