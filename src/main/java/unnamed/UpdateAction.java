/*
 * Condition whose check runs the session's update as a side effect and then reports true.
 */
package unnamed;

class UpdateAction implements Condition2 {
    final DebugSession session;

    UpdateAction(DebugSession session) {
        this.session = session;
    }

    public boolean check() {
        session.update();
        return true;
    }

}
