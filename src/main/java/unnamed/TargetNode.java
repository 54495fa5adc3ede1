/*
 * Node at an offset and line that carries a declaration; visiting it does nothing.
 */
package unnamed;

public class TargetNode extends AbstractIntPair {

    private Declaration target;

    public TargetNode(int offset, Declaration target, 
                 int line ) {
        super(offset, line);
        this.target = target;
    }

    public void visit(NodeVisitor2 visitor) {
    }

    public Declaration getTarget() {
        return target;
    }
    
    
    public void visit(Object o) {
        visit((NodeVisitor2)o);
    }
}
