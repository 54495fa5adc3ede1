package unnamed;

class FinishTask implements Runnable {

    final DebugSession session;

    FinishTask(DebugSession session) {
        this.session = session;
    }

    public void run() {
        ScratchFileRegistry reg = this.session.scratchRegistry;
        if (reg != null) {
            reg.refresh();
        }
    }
}
