/*
 * Runnable that passes its event and the owner's window manager to
 * WindowManager.handleEditorEvent.
 */
package unnamed;

class EditorEventTask implements Runnable {

    final EditorEvent event;
    final ThreadSafeNotifier owner;
    
    EditorEventTask(ThreadSafeNotifier owner, EditorEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        WindowManager.handleEditorEvent(owner.windowManager, event);
    }
}
