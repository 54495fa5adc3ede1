package unnamed;

/**
 * Hands the session's answer to an invocation back to the invoke dialog: null when it went
 * well, else what to tell the user.
 */
class DialogResultCallback implements StringCallback2 {
    final Settings settings;

    DialogResultCallback(Settings settings) {
        this.settings = settings;
    }

    /**
     * text is null when the invocation went well, else the message for the user; it is handed on
     * unchanged.
     */
    public void onString(String text) {
        Settings.deliverResult(settings, text);
    }
}
