/*
 * Captures the arguments of a session call so the call can sit in a queue as a condition and be
 * replayed later. Its check hands them to scheduleCall and reports true.
 */
package unnamed;

import java.awt.Component;

class DeferredCall implements Condition2 {
    private String name;
    private Object receiver;
    private Component component;
    private int startIndex;
    private int endIndex;
    private int level;
    private Object payload;
    final DebugSession session;

    DeferredCall(DebugSession session, String name, Object receiver, Component component, int startIndex, int endIndex, int level, Object payload) {
        this.session = session;
        this.name = name;
        this.receiver = receiver;
        this.component = component;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.level = level;
        this.payload = payload;
    }

    /**
     * The stored fields are never reassigned after construction, so every check schedules an
     * identical call.
     */
    public boolean check() {
        this.session.scheduleCall(this.name, this.receiver, this.component, this.startIndex, this.endIndex, this.level, this.payload);
        return true;
    }
}
