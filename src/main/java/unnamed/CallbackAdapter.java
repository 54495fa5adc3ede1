/*
 * Turns a frame start notification into a GUI refresh on the window manager and ignores stop and
 * message notifications.
 */
package unnamed;

class CallbackAdapter implements FrameStateListener {
    final WindowManager windowManager;

    CallbackAdapter(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void onStart() {
        windowManager.refreshGui();
    }

    public void onStop() {
    }

    public void onMessage(int i, String s, String s1) {
    }
}
