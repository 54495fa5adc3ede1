package unnamed;

/**
 * Decrements the session's queue size when checked.
 */
class DecrementAction implements Condition2 {
  final DebugSession session;
  DecrementAction(DebugSession session) {
    this.session = session;
  }

  public boolean check() {
    session.queueSize--;
    return true;
  }
}
