package unnamed;

class MessageLogger implements MessageHandler {
    public void report(String msg) {
        if (msg != null) {
            Dialogs.showErrorMessage(WindowManager.getInstance(), msg);
        }
    }
}
