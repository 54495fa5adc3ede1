/*
 * Holds a source file, a target file and a raw list, reached through static getters and setters
 * that take the instance first. Each setter returns the value it stored, so a caller can assign
 * and use it in one expression.
 */
package unnamed;

import java.io.File;
import java.util.List;

class FileTransferState {
	private File sourceFile;
	private File targetFile;
	private List fileList;
	private FileTransferState() {
	}

	FileTransferState(ActionHandler2 file) {
		this();
	}

	static File getSourceFile(FileTransferState state) {
		return state.sourceFile;
	}

	static File setSourceFile(FileTransferState state, File file) {
		state.sourceFile = file;
		return file;
	}

	static File getTargetFile(FileTransferState state) {
		return state.targetFile;
	}

	static File setTargetFile(FileTransferState state, File file) {
		state.targetFile = file;
		return file;
	}

	static List getFileList(FileTransferState state) {
		return state.fileList;
	}

	static List setFileList(FileTransferState state, List list) {
		state.fileList = list;
		return list;
	}
}
