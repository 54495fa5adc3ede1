/*
 * Holds a target and two declarations between start and end offsets and returns them through
 * getters. The visit that takes a NodeVisitor2 does nothing, and the Object overload casts its
 * argument to NodeVisitor2 and hands it on.
 */
package unnamed;

public class ActionNode extends ExpressionNode {
    private DeclaratorSpec target;
    private Declaration primary;
    private Declaration secondary;

    public ActionNode(final int start, final DeclaratorSpec name, final Declaration exp1, final Declaration exp2, final int end) {
        super(start, end);
        this.target = name;
        this.primary = exp1;
        this.secondary = exp2;
    }

    @Override
    public void visit(final NodeVisitor2 nodeVisitor2) {
    }

    
    public DeclaratorSpec getTarget() {
        return this.target;
    }

    
    public Declaration getPrimary() {
        return this.primary;
    }

    
    public Declaration getSecondary() {
        return this.secondary;
    }

    @Override
    public void visit(final Object visitor) {
        // A visitor of any other type makes this cast throw ClassCastException.
        this.visit((NodeVisitor2) visitor);
    }
}
