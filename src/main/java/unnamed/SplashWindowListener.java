/*
 * When the splash window first opens, starts a DelayedAction2 with 3000 and a
 * SplashDismissListener, then detaches itself.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashWindowListener extends WindowAdapter {
    final SplashWindow splashScreen;
    final AppStarter starter;

    SplashWindowListener(SplashWindow splashScreen, AppStarter starter) {
       this.splashScreen = splashScreen;
       this.starter = starter;
    }

    @Override
    public void windowOpened(WindowEvent event) {
       (new DelayedAction2(3000, new SplashDismissListener(this), true)).start();
       // Removing the listener means a later windowOpened starts no second action.
       this.splashScreen.removeWindowListener(this);
    }
 }
