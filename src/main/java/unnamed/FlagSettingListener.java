/*
 * Action listener that sets the shared DownloadState.cancelled flag to true whenever it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagSettingListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      DownloadState.cancelled = true;
   }
}
