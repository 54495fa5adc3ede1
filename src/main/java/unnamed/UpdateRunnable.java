/*
 * When run, asks the handler's editor to refresh.
 */
package unnamed;

class UpdateRunnable implements Runnable {
    final IndexChangeHandler handler;

    UpdateRunnable(IndexChangeHandler handler) {
        this.handler = handler;
    }

    public void run() {
        this.handler.editor.requestRefresh();
    }
}
