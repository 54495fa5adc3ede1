package unnamed;

class SessionFlagCondition implements Condition {
    final DebugSession session;

    SessionFlagCondition(DebugSession session) {
        this.session = session;
    }

    public boolean isOn() {
        return this.session.flag;
    }
}
