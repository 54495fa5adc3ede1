/*
 * Runnable that, when run, passes the component and message fixed at construction to
 * Dialogs.showErrorMessage.
 */
package unnamed;

import java.awt.Component;

class ErrorMessageRunner implements Runnable {
    final Component locationRef;
    final String errorMessage;

    ErrorMessageRunner(Component locationRef, String errorMessage) {
        this.locationRef = locationRef;
        this.errorMessage = errorMessage;
    }

    public void run() {
        Dialogs.showErrorMessage(this.locationRef, this.errorMessage);
    }
}
