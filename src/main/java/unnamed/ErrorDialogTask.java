/*
 * Holds a throwable, a component and extra text, and passes them to CrashReporter.processReport
 * when something runs it as a Runnable.
 */
package unnamed;

import java.awt.Component;

class ErrorDialogTask
    implements Runnable {

    final Throwable throwable;
    final Component location;
    final String moreInfo;

    ErrorDialogTask(Throwable throwable, Component location, String moreInfo) {
        this.throwable = throwable;
        this.location = location;
        this.moreInfo = moreInfo;
    }

    public void run() {
        CrashReporter.processReport(throwable, location, moreInfo);
    }

}
