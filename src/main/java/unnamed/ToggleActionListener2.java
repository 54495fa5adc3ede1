/*
 * Switches the host's current view to the DebugViewer attached to the clicked EventSource, then
 * refreshes the host's state; clicks are ignored while the host is updating.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener2 implements ActionListener {

  final DropTargetHost outer;

  ToggleActionListener2(DropTargetHost host) {
    outer = host;
  }

  public void actionPerformed(ActionEvent event) {
    EventSource eventSource;
    DebugViewer debugViewer;

    if (outer.updating) {
      return;
    }
    // The source must be an EventSource whose user object is a DebugViewer; otherwise these casts
    // throw ClassCastException.
    eventSource = (EventSource) event.getSource();
    debugViewer = (DebugViewer) eventSource.getUserObject();
    outer.currentView.setCurrentViewer(debugViewer);
    outer.refreshState();
  }
}
