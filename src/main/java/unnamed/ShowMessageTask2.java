package unnamed;

class ShowMessageTask2 implements Runnable {
    final String msg;
    final MessageHandler owner;

    ShowMessageTask2(MessageHandler owner, String msg) {
        this.owner = owner;
        this.msg = msg;
    }

    public void run() {
        Dialogs.showMessage(this.owner.outer, this.msg);
    }
}
