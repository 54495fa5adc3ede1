/*
 * Passes save, open and recent-list requests from a HistoryOwner on to the WindowManager.
 */
package unnamed;

import java.io.File;

class FileOperationHandler
    implements HistoryOwner {
  final WindowManager manager;

  FileOperationHandler(WindowManager param) {
    manager = param;
  }

  /**
   * Returns false if the save fails. If reloadAfter is set, it reloads sourceFile, and on failure
   * reopens the editor's current file and returns false. Otherwise it just reopens the current
   * file. It returns true only when the save, and any reload asked for, succeed.
   */
  public boolean save(String fileName, File sourceFile,
                            boolean overwrite,
                            boolean keepOriginal, boolean reloadAfter) {
    if (!manager.saveFile(sourceFile, fileName, overwrite, keepOriginal)) {
      return false;
    }
    if (reloadAfter) {
      if (!manager.reloadFile(sourceFile, false, true, manager)) {
        openFile(manager.editorPanel.getCurrentFile());
        return false;
      }
    }
    else {
      openFile(manager.editorPanel.getCurrentFile());
    }
    return true;
  }

  public void openFile(File file) {
    manager.reloadFile(file, false, true, manager);
  }

  public void updateEntries(Selection[] results) {
    // The given selections are handed to the manager to rebuild its recent-items menu.
    manager.rebuildRecentMenu(results);
  }
}
