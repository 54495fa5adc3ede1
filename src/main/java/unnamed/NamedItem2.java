package unnamed;

import java.io.File;

class NamedItem2 {
	private File file;
	private String label;
	private File root;

	NamedItem2(File file0, String label0, File root0) {
		this.file = file0;
		this.label = label0;
		this.root = root0;
	}

	public String toString() {
		return this.label;
	}

	static String getLabel(NamedItem2 item) {
		return item.label;
	}

	static File getClassFile(NamedItem2 item) {
		return item.file;
	}

	static File getRoot(NamedItem2 item) {
		return item.root;
	}

	/** The name of the class. */
	String getClassName() {
		return label;
	}

	String getName() {
		return label;
	}

	/** The class file. */
	File getFile() {
		return file;
	}

	/** The folder the class was found through. */
	File getDirectory() {
		return root;
	}
}
