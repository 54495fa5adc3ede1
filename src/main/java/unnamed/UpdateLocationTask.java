/*
 * Runnable that downloads an update from a location and shows any returned message relative to a
 * component.
 */
package unnamed;

import java.awt.Component;

class UpdateLocationTask implements Runnable {

    final String location;
    final boolean canUpgrade;
    final boolean silent;
    final Component locationRef;

    UpdateLocationTask(String s, boolean flag, boolean flag1,
            Component component) {
        this.location = s;
        this.canUpgrade = flag;
        this.silent = flag1;
        this.locationRef = component;
    }

    public void run() {
        String s = 
                DownloadState.downloadUpdate(location, 
                        !canUpgrade, silent);
        if (s != null) {
            Dialogs.show(locationRef, s);
        }
    }
}
