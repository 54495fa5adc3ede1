/*
 * A block node with a list of statements, a list of alternative blocks and a middle offset between
 * its start and end. visit walks children before reporting the block itself.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class StatementBlock extends AbstractIntPair {
    private List statements;
    private List alternatives;
    private int middle;

    public StatementBlock(int start, List statements, int middle, List alts, int end) {
        super(start, end);
        this.statements = statements;
        this.middle = middle;
        this.alternatives = alts;
    }

    public void visit(NodeVisitor2 visitor) {
        // The raw lists are cast per element, so an element of the wrong type throws
        // ClassCastException during the walk.
        for (ExpressionNode stmt : (List<ExpressionNode>) statements) {
            stmt.visit(visitor);
        }
        for (AbstractRange block : (List<AbstractRange>) alternatives) {
            block.visit(visitor);
        }
        // Reported after all statements and alternatives, so the visitor sees the children first.
        visitor.visitStatementBlock(getStart(), middle, getEnd());
    }

    public List getStatements() {
        // The list is stored as given, so this read-only view still reflects later changes made
        // through the original reference.
        return Collections.unmodifiableList(statements);
    }

    public boolean isEmpty() {
        return statements.size() == 0;
    }

    public List getAlternatives() {
        return Collections.unmodifiableList(alternatives);
    }

    public void visit(Object visitor) {
        visit((NodeVisitor2) visitor);
    }
}
