/*
 * Expression node that groups a declaration, a scope, a label, an index and a list of body nodes.
 * Visiting it walks only the body nodes, in list order; the declaration, scope and label are not
 * visited. The Object overload casts its argument to NodeVisitor2 and forwards to the typed visit.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CompositeNode5 extends ExpressionNode {
    private final Declaration decl;
    private final Expression scope;
    private List body;
    private int index;
    private Initializer label;

    public CompositeNode5(int start, Declaration decl, Expression scope, List body, int index, Initializer label, int end) {
        super(start, end);
        this.decl = decl;
        this.scope = scope;
        this.body = body;
        this.index = index;
        this.label = label;
    }

    @Override
    public void visit(NodeVisitor2 visitor) {
        // Each element is cast to ExpressionNode, so a body that holds anything else throws
        // ClassCastException partway through the visit.
        Iterator it = this.body.iterator();

        while (it.hasNext()) {
            ExpressionNode node = (ExpressionNode) it.next();
            node.visit(visitor);
        }

    }

    public Declaration getDecl() {
        return this.decl;
    }

    public Expression getScope() {
        return this.scope;
    }

    /**
     * Returns a read-only view, not a copy; later changes to the list passed to the constructor
     * still show through it.
     */
    public List getBody() {
        return Collections.unmodifiableList(this.body);
    }

    public int getIndex() {
        return this.index;
    }

    public Initializer getLabel() {
        return this.label;
    }

    @Override
    public void visit(Object visitor) {
        this.visit((NodeVisitor2) visitor);
    }
}
