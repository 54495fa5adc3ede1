package unnamed;

class DisposeDialogTask implements Runnable {
    final DialogHolder owner;

    DisposeDialogTask(DialogHolder owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.dialog.dispose();
    }
}
