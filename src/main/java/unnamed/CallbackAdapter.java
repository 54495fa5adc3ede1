package unnamed;

class CallbackAdapter implements FrameStateListener {
    final WindowManager windowManager;

    CallbackAdapter(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void onFinished() {
        windowManager.updateState(false, false);
    }

    public void onStarted() {
    }

    public void onMessage(int i, String s, String s1) {
    }
}
