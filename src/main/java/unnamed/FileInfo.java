/*
 * Holds the names derived from one file path: absolute path, file name, name without its last
 * extension, absolute path without that extension, and a parent path from FileUtil. A null path
 * gives empty strings for each of these. The key is the constructor's containingPath or, when that
 * is null, is computed by getKey on its first call. getContentKey builds on getKey and caches its
 * result, and getDisplayKey returns a non-empty override in place of the content key.
 */
package unnamed;

import java.io.File;

/**
 * General information about a file.
 */
public class FileInfo {
	private String override;
	private String name;
	private String absolutePath;
	private String baseName;
	private String pathWithoutExtension;
		// Path without extension.
	private String contents;
	private String pathKey;
	private String contentKey;
	
	public FileInfo(String path, String containingPath, String name) {
		this.override = name;
		// An empty override counts as none, so getDisplayKey falls back to the content key.
		if (this.override != null && this.override.length() == 0) {
			this.override = null;
		}
		if (path == null) {
			absolutePath = "";
			this.name = "";
			pathWithoutExtension = "";
			baseName = "";
			contents = "";
		}
		else {
			File file = new File(path);
			contents = FileUtil.parentPath(file);
			if (contents == null) {
				contents = "";
			}
			absolutePath = file.getAbsolutePath();
			this.name = file.getName();
			int dotPos = this.name.lastIndexOf('.');
			if (dotPos == -1) {
				baseName = this.name;
				pathWithoutExtension = absolutePath;
			}
			else {
				// For /a/b.tar.gz this gives baseName b.tar and pathWithoutExtension /a/b.tar. The
				// name is the final segment of the absolute path, so the path's last dot is the
				// one inside the name. A name with only a leading dot, such as .cfg, gives an
				// empty base name.
				baseName = this.name.substring(0, dotPos);
				dotPos = absolutePath.lastIndexOf('.');
				pathWithoutExtension = absolutePath.substring(0, dotPos);
			}
		}
		pathKey = containingPath;
	}
	
	public String getContents() {
		return contents;
	}
	public String getName() {
		return name;
	}
	public String getAbsolutePath() {
		return absolutePath;
	}
	public String getBaseName() {
		return baseName;
	}
	public String getPathWithoutExtension() {
		return pathWithoutExtension;
	}
	public String getKey() {
		// Computed on first use only when the constructor got no containingPath. An empty absolute
		// path, which comes from a null path, maps to an empty key without calling keyFor.
		if (pathKey == null) {
			if ("".equals(absolutePath)) {
				pathKey = "";
			}
			else {
				pathKey = ActionPanel.keyFor(absolutePath);
			}
		}
		return pathKey;
	}
	/**
	* Lazily computes the content key from the contents and the key.
	*/
	public String getContentKey() {
		if (contentKey == null) {
			String key = getKey();
			// An empty key leaves the contents unchanged as the content key.
			if ("".equals(key)) {
				contentKey = contents;
			}
			else {
				contentKey = SourceFileUtil.stripPackageSuffix(contents, key);
			}
		}
		return contentKey;
	}
	/**
	* Returns the override if there is one, otherwise the content key.
	*/
	public String getDisplayKey() {
		if (override == null) {
			return getContentKey();
		}
		else {
			return override;
		}
	}
	public String getOverride() {
		return override;
	}
}
