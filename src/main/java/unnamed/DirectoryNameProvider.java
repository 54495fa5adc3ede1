package unnamed;

import java.io.File;

/**
 * A {@link FileNameResolver2} that resolves to the file's base name.
 */
class DirectoryNameProvider extends FileNameResolver2 {

	DirectoryNameProvider( 
			String action
			) {

		super( action );

	}

	/**
	 * Returns the base name from <var>info</var>.
	 */
	@Override
	public String buildPath( 
			FileInfo 
				info, 
			File 
				file, 
			boolean 
				wasStatic
			) {
		return info.getBaseName();

	}
}
