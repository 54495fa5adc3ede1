/*
 * Adapts a DocumentWindow to UiController by reading the window's fields on each call, so the
 * answers follow later changes to the window.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

class DocumentInfoProvider implements UiController {
  DocumentInfoProvider(DocumentWindow frame) {this.window = frame;}

  public File getFile() {
    return this.window.documentFile;
  }


  public JComponent getComponent() {
    return this.window.getContentComponent();
  }


  /**
   * Without a project file no lookup is done and null is returned; otherwise Project.findByFile
   * resolves it.
   */
  public Project getHandler() {
    if (this.window.projectFile == null) {
      return null;
    }
    return Project.findByFile(this.window.projectFile);
  }


  public File getDirectory() {
    return this.window.sourceFile;
  }


  public String getName() {
    return this.window.layoutSettings;
  }


 final DocumentWindow window;
}
