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

    public void accept(NodeVisitor2 visitor) {
        for (ExpressionNode stmt : (List<ExpressionNode>) statements) {
            stmt.accept(visitor);
        }
        for (AbstractRange block : (List<AbstractRange>) alternatives) {
            block.accept(visitor);
        }
        visitor.visitStatementBlock(getCurrentStart(), middle, getLength());
    }

    public List getStatements() {
        return Collections.unmodifiableList(statements);
    }

    public boolean isEmpty() {
        return statements.size() == 0;
    }

    public List getAlternatives() {
        return Collections.unmodifiableList(alternatives);
    }

    public void accept(Object visitor) {
        accept((NodeVisitor2) visitor);
    }
}
