/*
 * Runnable that disposes its CloseDialogListener's dialog when run.
 */
package unnamed;

class DisposeDialogTask implements Runnable {
    final CloseDialogListener owner;

    DisposeDialogTask(CloseDialogListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.dialog.dispose();
    }
}
