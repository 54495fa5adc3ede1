package unnamed;

import java.io.File;
import java.util.List;

class FileTransferState {
	private File sourceFile;
	private File targetFile;
	private List fileList;
	private FileTransferState() {
	}

	FileTransferState(FileTransferManager file) {
		this();
	}
}
