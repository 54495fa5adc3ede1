package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides utilities for copying the contents of files and
 * directories.
 *
 * @see FileRemover#fireFileAdded(File)
 * @see FileRemover#fireFileSaved(File)
 */
public class FileCopier {
	private static String[] decodedStrings = {
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray(""))};

	/**
	 * Creates a directory, and any needed parent directories, and reports the
	 * directory through {@link FileRemover#fireFileSaved(File)}.
	 *
	 * @param directoryToCreate The directory to create.
	 * @return true if the directories were created, false otherwise
	 */
	public static boolean createDirectories(File directoryToCreate)  {
		boolean didIt = directoryToCreate.mkdirs();
		FileRemover.fireFileSaved(directoryToCreate);
		return didIt;
	}

	/**
	 * Copy a file without overwriting an existing destination file.
	 *
	 * @param sourceFile the source for the copy
	 * @param destinationFile the destination file for the copy
	 * @return An error message if the copy fails, otherwise null
	 */
	public static String copyFileIfNewer(File sourceFile, File destinationFile) {
		return copyFile(sourceFile, destinationFile, false);
	}

	/**
	 * Copies the source file over the destination file and gives the destination
	 * the modification time of the source.  An existing destination is replaced
	 * by way of a temporary copy of the source.
	 *
	 * @param sourceFile the source for the copy
	 * @param destinationFile the destination for the copy
	 * @param deleteSource if true, the source file is deleted once the copy has
	 *   the size of the source
	 * @return An error message if the method in some way fails, otherwise null
	 * @see #copyFile(File, File, boolean)
	 */
	public static String syncFiles(File sourceFile, File destinationFile, boolean deleteSource) {
		long sourceDate = sourceFile.lastModified();

		boolean destinationExists = destinationFile.exists();
		
		// Compare an existing destination with the source first
		if (destinationExists) {
			String result = compareContents(sourceFile, destinationFile);
			if (result.length() > 1)
				return result;
			else if (result.equals(""))
				return null;
			else if (result.equals(""))
				destinationExists = false;
		}

		String errorMessage;
		
		if (!destinationExists) {
			errorMessage = copyFile(sourceFile, destinationFile, true);
			if (sourceDate != 0)
				AccessChecker.setModifiedTime(destinationFile, sourceDate);
			if (errorMessage == null && deleteSource)
				return checkSameSize (sourceFile, destinationFile, deleteSource);
			else
				return errorMessage;
		}
		
		// The destination exists: copy the source into a temporary file beside it first.
		File temporaryFile;
		try {
			String parentName = null;
			File tempDirectory = destinationFile.getParentFile();
			String childName = destinationFile.getName();
			int dotIndex = childName.lastIndexOf('.');
			String extName = null;
			if (dotIndex >= 0) {
				extName = childName.substring(dotIndex);
				parentName = childName.substring(0, dotIndex);
			} else
				parentName = childName;
			
			temporaryFile = File.createTempFile(parentName + decodedStrings [27], extName,
					tempDirectory);
		} catch (IOException e) {
			return decodedStrings [25] + e.getMessage();
		}
		
		errorMessage = copyFile(sourceFile, temporaryFile, true);
		if (errorMessage != null)
			return errorMessage;
		
		errorMessage = checkSameSize(sourceFile, temporaryFile, false);
		if (errorMessage != null) {
			if (errorMessage.startsWith(""))
				return errorMessage.substring(1);
			else
				return errorMessage;
		}
		
		// Copy the temporary file over the destination.
		errorMessage = copyFile(temporaryFile, destinationFile, true);
		if (sourceDate != 0)
			AccessChecker.setModifiedTime(destinationFile, sourceDate);
		if (errorMessage != null || !deleteSource) {
			if (!temporaryFile.delete())
				System.err.println(decodedStrings [26] + temporaryFile.getAbsolutePath() + decodedStrings [35]);
			return errorMessage;
		}

		String overwriteMessage = checkSameSize(sourceFile, destinationFile, true);

		// The destination is gone: copy the temporary file over it again.
		if (!destinationFile.exists()) {
			String f = null;
			errorMessage = copyFile(temporaryFile, destinationFile, true);
			if (sourceDate != 0)
				AccessChecker.setModifiedTime(destinationFile, sourceDate);
			if (errorMessage == null) {
				if ((f = checkSameSize(temporaryFile, destinationFile, true)) == null
						|| f.startsWith(""))
				{
					FileRemover.fireFileAdded(temporaryFile);
					return f;
				} else 
					return f + decodedStrings [29] + temporaryFile.getAbsolutePath() + decodedStrings [37] +
							decodedStrings [32];
			}

			// Restore the source from the temporary file.
			errorMessage = copyFile(temporaryFile, sourceFile, true);
			if (sourceDate != 0)
				AccessChecker.setModifiedTime(sourceFile, sourceDate);
			if (errorMessage == null) {
				if ((f = checkSameSize(temporaryFile, sourceFile, true)) == null) {
					return decodedStrings [30] + sourceFile.getAbsolutePath() + decodedStrings [31] + decodedStrings [23];
				} else if (!f.startsWith("")) {
					FileRemover.fireFileAdded(temporaryFile);
					return decodedStrings [30] + sourceFile.getAbsolutePath() + decodedStrings [31] + decodedStrings [24] +
							decodedStrings [29] + temporaryFile.getAbsolutePath() + decodedStrings [34];
				} else {
					FileRemover.fireFileAdded(temporaryFile);
					return decodedStrings [30] + sourceFile.getAbsolutePath() + decodedStrings [31] + decodedStrings [28] +
							temporaryFile.getAbsolutePath() + decodedStrings [33];
				}
			} else {
				FileRemover.fireFileAdded(temporaryFile);
				return decodedStrings [36] + temporaryFile.getAbsolutePath() + decodedStrings [34];
			}
			
		} else if (overwriteMessage != null && !overwriteMessage.startsWith("")) {
			if (!temporaryFile.delete()) {
				System.err.println(decodedStrings [26] + temporaryFile.getAbsolutePath() + decodedStrings [35]);
				FileRemover.fireFileAdded(temporaryFile);
			}

			return overwriteMessage;
			
		} else {
			String temporaryMessage = checkSameSize(temporaryFile, destinationFile, true);
			if (overwriteMessage == null)
				return temporaryMessage;
			else if (temporaryMessage == null)
				return overwriteMessage;
			else if (!temporaryMessage.startsWith(""))
				return temporaryMessage;
			else
				return overwriteMessage + decodedStrings [22] + temporaryMessage.substring(1);
		}
	}
	
	// Checks that both files have the same length; if so and delete is set, deletes the source.
	private static String checkSameSize(File sourceFile, File destinationFile, boolean delete) {
		String errorMessage = null;
		long length = destinationFile.length();
		long sourceLength = sourceFile.length();
		if (length != sourceLength) {
			if (length == 0 && !destinationFile.exists())
				errorMessage = decodedStrings [1] + destinationFile.getAbsolutePath()
						+ decodedStrings [4];
			else
				errorMessage = decodedStrings [1] + destinationFile.getAbsolutePath()
						+ decodedStrings [5] + length + decodedStrings [2] + sourceLength +
						decodedStrings [3];
		}

		// If caller asked for a delete, and last result is all ok, then try deleting the source
		if (errorMessage == null && delete) {
			if (!sourceFile.delete()) {
				return decodedStrings [0] + sourceFile.getAbsolutePath() + decodedStrings [6];
			} else
				return null;
		} else
			return errorMessage;
	}
    
	/**
	 * Copy a file.
	 *
	 * @param sourceFile the source for the copy
	 * @param destinationFile the destination for the copy
	 * @param overwrite if true, forces the overwriting of destinationFile,
	 *   regardless of whether it exists.
	 * @return An error message if the method in some way fails, otherwise null
	 * @see #syncFiles(File, File, boolean)
	 */
	public static String copyFile(File sourceFile, File destinationFile, boolean overwrite) {
		if (!overwrite && destinationFile.exists())
			return decodedStrings [1] + destinationFile.getAbsolutePath() + decodedStrings [17];

		InputStream in = null;
		OutputStream out = null;
		
		try {
			try {
				in = new BufferedInputStream(new FileInputStream(sourceFile));
			} catch (FileNotFoundException e) {
				return FileUtil.describeFileError(e, sourceFile, decodedStrings [20]);
			}
			// Ensure destination directory exists
			File destinationDirectory = destinationFile.getParentFile();
			if (destinationDirectory != null && !destinationDirectory.exists())
				if (!createDirectories(destinationDirectory)) {
					FileUtil.closeQuietly(in);
					return decodedStrings [18] + destinationDirectory.getAbsolutePath() + decodedStrings [19];
				}
			try {
				out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			} catch (FileNotFoundException e) {
				return FileUtil.describeFileError(e, destinationFile, decodedStrings [21]);
			}
			
			byte[] buffer = new byte[4096];
			int numberActuallyRead;
			
			try {
				for (;;) {
					numberActuallyRead = in.read(buffer, 0, buffer.length);
					if (numberActuallyRead < 0) break;
					try {
						out.write(buffer, 0, numberActuallyRead);
					} catch (IOException e) {
						return FileUtil.describeWriteError(e, destinationFile, decodedStrings [21]);
					}
				}
			} catch (IOException e) {
				return FileUtil.describeWriteError(e, sourceFile, decodedStrings [20]);
			}
			try {
				out.close();
			} catch (IOException e) {
				return FileUtil.describeWriteError(e, destinationFile, decodedStrings [21]);
			}
			
		} finally {
			if (out != null)
				FileUtil.closeQuietly(out);
			if (in != null)
				FileUtil.closeQuietly(in);
		}
		return null;
	}

	// Compares two files byte by byte, up to a limited length.
	private static String compareContents (File sourceFile, File destinationFile) {
		if(FileUtil.canonicalFileOf (sourceFile).equals
				(FileUtil.canonicalFileOf (destinationFile)))
			return "";
		long sz = sourceFile.length();
		if(sz != destinationFile.length())
			return "";
		if(sz>1000000)  return "";
		InputStream in = null;
		InputStream out = null;
		try {
			try {
				in = new BufferedInputStream(new FileInputStream(sourceFile));
			} catch (FileNotFoundException e) {
				return FileUtil.describeFileError(e, sourceFile, decodedStrings [20]);
			}
			try {
				out = new BufferedInputStream(new FileInputStream(destinationFile));
			} catch (FileNotFoundException e) {
				return FileUtil.describeFileError(e, destinationFile, decodedStrings [20]);
			}
			for (int i = 0; i < 1000000; ++i) {
				int cin, cout;
				try {
					cin = in.read();
				} catch (IOException e) {
					return FileUtil.describeWriteError(e, sourceFile, decodedStrings [20]);
				}
				try {
					cout = out.read();
				} catch (IOException e) {
					return FileUtil.describeWriteError(e, destinationFile, decodedStrings [20]);
				}
				if (cin != cout) {
					return "";
				}
				else if (cin == -1)
					return "";
			}
		} finally {
			if (in != null)
				FileUtil.closeQuietly(in);
			if (out != null)
				FileUtil.closeQuietly(out);
		}
		return "";
	}
	
	/**
	 * Copy an entire directory tree into a directory.
	 *
	 * @param sourceDirectory the source directory for the copy
	 * @param destinationDirectory the destination directory for the copy.  Existing
	 *   files are overwritten.
	 * @param setPermissions if true, the copies get the modification times of
	 *   their sources
	 * @param alertUser if not null, and there is an error setting modification
	 *   times, a message for the user is placed in the first element unless it
	 *   already holds one
	 * @return An error message if the method somehow fails, otherwise, null
	 * @see #copyFile
	 */
    public static String copyTree (File sourceDirectory, File destinationDirectory, boolean setPermissions, String alertUser[]) {
		return copyTreeRecursive (sourceDirectory, destinationDirectory, setPermissions, new HashSet(), alertUser);
	}

	// Recursive worker of copyTree; checked holds the files already visited.
	private static String copyTreeRecursive (File from, File to, boolean setPermissions, Set checked, String alertUser[]) {
		File[] fromContents = from.listFiles();
		if (fromContents == null) {
			return decodedStrings [16] + from.getAbsolutePath() + decodedStrings [12];
		} else {
			String messageFailure = null;
			int numberFailures = 0;
			for (int i = 0; i < fromContents.length; ++i) {
				File f = fromContents [i];
				if (!checked.contains(f)) {
					checked.add(f);
					File t = new File(to, f.getName());
					String result = null;
					if (FileCheck.isRealDirectory(f)) {
						// Create recursively from this source directory
						boolean realDirectory = t.exists();
						if (!realDirectory) {
							if (!t.mkdir()) {
								return decodedStrings [8] + t.getAbsolutePath() + decodedStrings [7] + decodedStrings [10];
							}
						}
						if (setPermissions)
							if (!realDirectory) {
								long lastModifiedTime = f.lastModified();
								if (lastModifiedTime > 0L) {
									if (!t.setLastModified(lastModifiedTime)) {
										if (numberFailures++ == 0)
											messageFailure = decodedStrings [14] +
													t.getAbsolutePath() + "";
									}
								}
							}
						result = copyTreeRecursive (f, t, setPermissions, checked, alertUser);
					} else {
						// Copy file from this source file (will create t)
						result = copyFile(f, t, true);
						if (setPermissions && result == null) {
							long lastModifiedTime = f.lastModified();
							if (lastModifiedTime > 0L) {
								if (!t.setLastModified (lastModifiedTime)) {
									if (numberFailures++ == 0)
										messageFailure = decodedStrings [9] + t.getAbsolutePath()
												+ "";
								}
							}
						}
					}
					if (result != null) {
						return result;
					}
				}
			}
			if (alertUser != null && numberFailures > 0 && alertUser [0] == null) {
				if (numberFailures == 1)
					alertUser [0] = decodedStrings [11] +
							messageFailure + "";
				else
					alertUser [0] = decodedStrings [13] + numberFailures + decodedStrings [15] +
							messageFailure + "";
			}
			return null;
		}
	}
    
    private static char[] toCharArray(String s)
    {
        char[] carr = s.toCharArray();
        if(carr.length == 1) carr[0] = (char) (carr[0] ^ 0x5f);
        return carr;
    }

    private static String decodeString(char[] carr)
    {
        int n = carr.length;
        for(int i = 0; i < n; i++)
        {
            char c = carr[i];
            switch(i % 5)
            {
            case 0:
                c = (char) (c ^ 0x44);
                break;

            case 1:
                c = (char) (c ^ 4);
                break;

            case 2:
                c = (char) (c ^ 0x6b);
                break;

            case 3:
                c = (char) (c ^ 0x37);
                break;

            default:
                c = (char) (c ^ 0x5f);
                break;
            }
            carr[i] = c;
        }

        return (new String(carr)).intern();
    }
}
