/*
 * Path builder that ignores the target file and the flag, and returns the file info's contents.
 */
package unnamed;

import java.io.File;

class FileNameProvider2 extends FileNameResolver2 {
	FileNameProvider2(String root, boolean b) {
		super(root, b);
	}

	@Override
	public String buildPath(FileInfo info, File target, boolean b) {
		return info.getContents();
	}
}
