/*
 * Holds an array of selected file names. getFiles returns a clone or null, while the static
 * accessors read and write the array itself without copying.
 */
package unnamed;

public class LoadResult extends BaseBuffer {
	private String[] selectedFiles;

	public LoadResult() {
		super(null);
	}

	public String[] getFiles() {
		return this.selectedFiles == null
				? null
				: (String[]) this.selectedFiles.clone();
	}

	static String[] setSelectedFiles(LoadResult result, String[] files) {
		result.selectedFiles = files;
		return files;
	}

	static String[] getSelectedFiles(LoadResult result) {
		return result.selectedFiles;
	}
}
