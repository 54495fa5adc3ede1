/*
 * A Condition2 whose check runs the stored Runnable and always returns true. The session is kept
 * but not used by check.
 */
package unnamed;

class RunnableAction implements Condition2 {
    final Runnable runnable;
    final DebugSession session;

    RunnableAction(DebugSession session, Runnable r) {
        this.session = session;
        runnable = r;
    }

    public boolean check() {
        runnable.run();
        return true;
    }
}
