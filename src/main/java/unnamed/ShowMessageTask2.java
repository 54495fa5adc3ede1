/*
 * Runnable that shows the message given at construction in a dialog over the owner's window.
 */
package unnamed;

class ShowMessageTask2 implements Runnable {
    final String msg;
    final ViewEventListener owner;

    ShowMessageTask2(ViewEventListener owner, String msg) {
        this.owner = owner;
        this.msg = msg;
    }

    public void run() {
        Dialogs.showMessage(this.owner.window, this.msg);
    }
}
