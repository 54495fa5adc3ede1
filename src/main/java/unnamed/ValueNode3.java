/*
 * An immutable span node carrying an expression, a declaration kind and first, last and hidden
 * flags; visiting reports only its start and end to the visitor, never the value or flags.
 */
package unnamed;

public class ValueNode3 extends AbstractIntPair {
    private boolean hidden;
    private Declaration kind;
    private boolean last;
    private boolean first;
    private Expression value;

    public ValueNode3(int start, Expression value, boolean first, boolean last, Declaration kind, boolean hidden, int length) {
        super(start, length);
        this.value = value;
        this.first = first;
        this.last = last;
        this.kind = kind;
        this.hidden = hidden;
    }

    public void visit(NodeVisitor2 visitor) {
        visitor.visitSpan(getStart(), getEnd());
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public Declaration getKind() {
        return kind;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Expression getValue() {
        return value;
    }
}
