package unnamed;

import java.io.File;

import javax.swing.JComponent;

class FileChooserContext implements UiController {
	final DocumentWindow window;

	FileChooserContext(DocumentWindow documentWindow) {
		this.window = documentWindow;
	}

	public File getDocumentFile() {
		return this.window.documentFile;
	}

	public JComponent getContentComponent() {
		return (JComponent) this.window.frame.getContentPane();
	}

	public Project getProject() {
		if (this.window.projectFile == null) {
			return null;
		}
		return Project.findByFile(this.window.projectFile);
	}

	public File getSourceFile() {
		return this.window.sourceFile;
	}

	public String getLayoutSettings() {
		return this.window.layoutSettings;
	}
}
