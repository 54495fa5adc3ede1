package unnamed;

import java.io.File;

/**
 *  Naming option that resolves a file name, relative to the given file
 *     when there is one.
 *
 *
 */
class FileNameProvider extends FileNameResolver2 {
	FileNameProvider(String archivePath) {
		super(archivePath);
	}

	@Override
	public String buildPath(FileInfo node, File archive, boolean isService) {
		return FileNode.resolveSensibleFilename(archive != null, node
				.getPathWithoutExtension(), archive, false);
	}

}
