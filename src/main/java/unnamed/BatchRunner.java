/*
 * Runnable that opens the captured file list through the WindowManager, passing false and the
 * captured index.
 */
package unnamed;

import java.util.List;

class BatchRunner
    implements Runnable {
  final List fileList;
  final int index;
  final WindowManager manager;

  BatchRunner(WindowManager param, List list, int idx) {
    manager = param;
    fileList = list;
    index = idx;
  }

  public void run() {
    manager.openFiles(this.fileList, false, this.index);
  }
}
