/*
 * Runnable that selects the given frame when run; a PropertyVetoException is swallowed, so a
 * vetoed selection leaves the frame unselected without notice.
 */
package unnamed;

import java.beans.PropertyVetoException;

class SelectFrameTask2 implements Runnable {
  SelectFrameTask2(DropTargetHost this$0, LabelPanelOwner frame) {
    this.this$0 = this$0;
    val$frame = frame;
  }

  public void run() {
    try {
      val$frame.setSelected(true);
    } catch (PropertyVetoException e) { }
  }

  final LabelPanelOwner val$frame;
  final DropTargetHost this$0;
}
