/*
 * Holds a public mutable reference counter that starts at zero.
 */
package unnamed;

class IntHolder {

    private IntHolder() {
    }

    IntHolder(FrameEventAdapter adapter) {
        this();
    }

    public int refCount;
}
