/*
 * Shows each non-null string as an error message over the WindowManager instance and ignores null.
 */
package unnamed;

class MessageLogger implements StringCallback2 {
    public void onString(String msg) {
        if (msg != null) {
            Dialogs.showErrorMessage(WindowManager.getInstance(), msg);
        }
    }
}
