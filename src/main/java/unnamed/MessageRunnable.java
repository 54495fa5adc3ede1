/*
 * Shows its stored message through WindowManager.showMessage with the fixed value 64 each time it
 * runs.
 */
package unnamed;

class MessageRunnable implements Runnable {
    final String message;

    MessageRunnable(String message) {
        super();
        this.message = message;
    }

    public void run() {
        WindowManager.showMessage(message, 64);
    }
}
