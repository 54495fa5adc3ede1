package unnamed;

import java.io.File;

class ParentPathResolver extends NameResolverBase {
	ParentPathResolver(String displayText, boolean uppercaseParents) {
		super(displayText, uppercaseParents);
	}

	/**
	 * Return the parent file's absolute path if the node is associated with a real file.
	 */
	@Override
	public String resolveName(boolean searching, EntryInfo2 scope, FileNode entry) {
		if(searching || entry.project==null) {
			return null;
		}

		File file = entry.project.getFile();
		if(file!=null) {
			File parent = file.getParentFile();
			return (parent==null) ? null : parent.getAbsolutePath();
		}

		return null;
	}
}
