/*
 * A tree entry for a JDI thread group that keeps its parent node and reads the group's name once,
 * at construction, for display.
 */
package unnamed;

import com.sun.jdi.ThreadGroupReference;

public final class ThreadGroupNode implements ThreadGroupItem, ResultProvider {
    private ThreadGroupReference reference;
    private ThreadGroupNode parent;
    private String description;

    public ThreadGroupNode(ThreadGroupReference reference, ThreadGroupNode parent) {
        this.reference = reference;
        this.parent = parent;
        // Read only here, so a later change to the group's name does not show in toString.
        this.description = SafeJdi.threadGroupName(reference);
    }

    public ThreadGroupItem getParent() {
        return this.parent;
    }

    public ThreadGroupReference getGroup() {
        return this.reference;
    }

    /** The group itself (as the threads tree reads its items). */
    public ThreadGroupItem getResult() {
        return this;
    }

    public String toString() {
        return this.description;
    }
}
