package unnamed;

import java.io.File;

class FileOperationHandler
    implements FileOperationListener {
  final WindowManager manager;

  FileOperationHandler(WindowManager param) {
    manager = param;
  }

  public boolean acceptFile(String fileName, File sourceFile,
                            boolean overwrite,
                            boolean keepOriginal, boolean reloadAfter) {
    if (!manager.saveFile(sourceFile, fileName, overwrite, keepOriginal)) {
      return false;
    }
    if (reloadAfter) {
      if (!manager.reloadFile(sourceFile, false, true, manager)) {
        reportFile(manager.editorPanel.getCurrentFile());
        return false;
      }
    }
    else {
      reportFile(manager.editorPanel.getCurrentFile());
    }
    return true;
  }

  public void reportFile(File file) {
    manager.reloadFile(file, false, true, manager);
  }

  public void handleResults(ScratchFileEntry[] results) {
    manager.rebuildRecentMenu(results);
  }
}
