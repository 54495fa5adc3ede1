/*
 * An abstract value node tied to a debug session, whose subclasses supply a payload object; it is
 * built through the marker constructor.
 */
package unnamed;

abstract class OwnedNode extends ValueNode {
    final DebugSession session;

    public abstract Object getPayload();

    private OwnedNode(DebugSession session) {
        super(session);
        this.session = session;
    }

    /* synthetic */ OwnedNode(DebugSession session, MethodComparator marker) {
        this(session);
    }
}
