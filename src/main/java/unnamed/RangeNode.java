/*
 * A range node that visits its child operations in order, then reports its start, step, boundary
 * declarations and length to the visitor.
 */
package unnamed;

import java.util.List;

public class RangeNode extends AbstractRange implements OperationVisitor {

    public RangeNode(int startVal, int step, Declaration startDecl, List children,
                     Declaration endDecl, int endVal) {
        super(startVal, endVal);
        start = startDecl;
        this.step = step;
        this.children = children;
        end = endDecl;
    }

    public void visitBody(final NodeVisitor2 inline) {
        // This is an unchecked cast. A child that is not a NodeVisitor throws ClassCastException
        // during iteration.
        for (NodeVisitor op: (List<NodeVisitor>) children)
            op.visit(inline);
        // The range is reported only after all children have been visited, so the visitor sees the
        // children's output first.
        inline.visitRange(getCurrentStart(), step, start, end, getLength());
    }

    private Declaration start;
    private int step;
    private Declaration end;
    private List children;
}
