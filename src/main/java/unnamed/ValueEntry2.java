/*
 * Int pair extended with a flag, a DeclaratorSpec returned by getJob and a HandlerEntry2; visit
 * forwards to the handler, which must not be null.
 */
package unnamed;

public class ValueEntry2 extends AbstractIntPair {
    private boolean flag;
    private DeclaratorSpec task;
    private HandlerEntry2 handler;

    public ValueEntry2(int first, boolean flag, DeclaratorSpec task, HandlerEntry2 handler, int second) {
        super(first, second);
        this.flag = flag;
        this.task = task;
        this.handler = handler;
    }

    public boolean isFlag() {
        return flag;
    }

    public void visit(NodeVisitor2 visitor) {
        handler.visit(visitor);
    }

    public DeclaratorSpec getJob() {
        return task;
    }

    public HandlerEntry2 getEntry() {
        return handler;
    }
}
