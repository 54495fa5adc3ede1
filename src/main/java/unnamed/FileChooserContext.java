/*
 * Exposes a DocumentWindow's document file, content pane, source file and layout settings to
 * UiController callers. getHandler returns null when the window has no project file, and otherwise
 * returns what Project.findByFile gives.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

class FileChooserContext implements UiController {
	final DocumentWindow window;

	FileChooserContext(DocumentWindow documentWindow) {
		this.window = documentWindow;
	}

	public File getFile() {
		return this.window.documentFile;
	}

	public JComponent getComponent() {
		return (JComponent) this.window.frame.getContentPane();
	}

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
}
