/*
 * Condition that is true whenever the session's flag field is true; the field is read afresh on
 * each check.
 */
package unnamed;

class SessionFlagCondition implements Condition {
    final DebugSession session;

    SessionFlagCondition(DebugSession session) {
        this.session = session;
    }

    public boolean check() {
        return this.session.flag;
    }
}
