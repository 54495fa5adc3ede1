/*
 * Node pairing a source declaration with an index and an optional initializer. Its start comes
 * from the declaration and its second value from the mode argument; visiting reaches the
 * initializer only when one is present.
 */
package unnamed;

public class HandlerEntry2 extends AbstractIntPair {
    private Declaration source;
    private int index;
    private Initializer handler;

    public HandlerEntry2(Declaration source, int kind, Initializer handler, int mode) {
        // source must be non-null, because its start is read before any field is set.
        super(source.getStart(), mode);
        this.source = source;
        // The constructor's kind argument is what getIndex returns.
        this.index = kind;
        this.handler = handler;
    }

    public void visit(NodeVisitor2 visitor) {
        if (handler != null) {
            handler.visit(visitor);
        }
    }

    public Declaration getSource() {
        return source;
    }

    public Initializer getHandler() {
        return handler;
    }

    public int getIndex() {
        return index;
    }

    public void visit(Object v) {
        visit((NodeVisitor2) v);
    }

}
