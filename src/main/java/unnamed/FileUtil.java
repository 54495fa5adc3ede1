/*
 * Reads, writes, verifies, locks and deletes files, mostly reporting failures as returned message
 * strings rather than exceptions. The whole-file reads and writes take a lock through lockChannel,
 * which leads to lockRange and tryLockRange. Each lock acquired there is recorded in lockOwners
 * with a description of its call site. Attempts still in progress sit in pendingLockKeys, and
 * releaseLock drops the record, so describeLocks can list both. writeFileChars encodes, writes and
 * can re-read the file through compareFileContent, writing it once more if the check fails. Path
 * helpers work by comparing absolute path strings, and message fragments come from the strings
 * table.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Static utilities for files not found in Java's File class.
 */
public final class FileUtil {
	
	// held lock -> description of where it was acquired
	private static Map lockOwners;

	static {
		// Wrapped as a synchronized map because locks are taken and released from any thread;
		// strings is initialised later in the class, but no static initialiser here reads it.
		lockOwners = Collections.synchronizedMap(new HashMap());				
	}
	
	// descriptions of lock attempts currently in progress, compared by identity
	private static Map pendingLockKeys = Collections.synchronizedMap(new IdentityHashMap());
	
	/**
	 * Only static members exist, so instances are never needed.
	 */
	private FileUtil() {}

	/**
	 * Reads the reader to its end into a growing buffer; the returned array may be longer than the
	 * content, so sizeOut[0] holds the count of valid chars. The reader is left open.
	 */
	public static char[] readChars(Reader rdr, int[] sizeOut) {
		char[] buf = new char[1000];
		int size = 0;
		try {
			for (;;) {
				// Reads into the unused tail of the buffer, so earlier chars are never
				// overwritten.
				int n = rdr.read(buf, size, buf.length - size);
				if (n < 0)
					break;
				size += n;
				// Doubles capacity once full; for 1500 chars the buffer fills at 1000, grows to
				// 2000, takes 500 more, then read returns -1 and size is 1500.
				if (size >= buf.length) {
					char[] n_buf = new char[buf.length * 2];
					System.arraycopy(buf, 0, n_buf, 0, buf.length);
					buf = n_buf;
				}
			}
		}
		catch (IOException e) {
			// Any read error discards what was already read and reports an empty result.
			sizeOut[0] = 0;
			return new char[0];
		}
		sizeOut[0] = size;
		return buf;
	}

	/**
	 * A null lock is ignored, which lets callers pass the null that tryLockRange returns after an
	 * I/O error.
	 */
	public static void releaseLock(FileLock lock, String key) {
		if (lock == null)
			return ;
		try {
			lock.release();
			// The owner record is dropped only after a successful release, so a lock that failed
			// to release still shows up in describeLocks.
			lockOwners.remove(lock);
		}
		catch (IOException e) {
			// Appends the releasing key, the lock and the error text to the existing record
			// instead of removing it.
			String existingKey = (String)lockOwners.get(lock);
			if (existingKey != null)
				lockOwners.put(lock, existingKey + strings[60] + key + strings[59] + lock + strings[61] + e.getMessage());
		}
	}
	
	/**
	 * Shows I/O errors from close in a dialog rather than throwing; a NullPointerException from
	 * close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return ;
		try {
			closeable.close();
		} catch (IOException e) {
			reportIoError(e);
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Same as closeQuietly for a ZipFile.
	 */
	public static void closeZip(ZipFile zip) {
		if (zip == null)
			return ;
		try {
			zip.close();
		} catch (IOException e) {
			reportIoError(e);
		}
	}

	/**
	 * Shows the error message in a dialog with no parent, adding the text from
	 * DebugInfo.applyOverride after a space when it is not null.
	 */
	private static void reportIoError(IOException e) {
		String info = DebugInfo.applyOverride(null);
		Dialogs.showMessage(null, strings[28] + e.getMessage() + strings[27] + strings[26] + (info == null ? "" : " " + info + ""));
	}
	
	/**
	 * The describe methods build one-line messages from fixed fragments, the absolute path or URL,
	 * and the exception message.
	 */
	public static String describeFileError(Exception e, File f, String desc) {
		return strings[10] + f.getAbsolutePath() + strings[8] + desc + strings[9] + e.getMessage();
	}
	
	public static String describeUrlError(Exception e, URL url) {
		return strings[37] + url + strings[4] + e.getMessage();
	}
	
	public static String describeUriError(Exception e, URI uri) {
		return strings[80] + uri + strings[4] + e.getMessage();
	}
	
	/**
	 * Also used in this class for read failures, with desc naming the operation.
	 */
	public static String describeWriteError(Exception e, File f, String desc) {
		return strings[3] + desc + strings[5] + f.getAbsolutePath() + strings[4] + e.getMessage();
	}
	
	public static String describeUrlFailure(Exception e, URL url) {
		return strings[71] + url + strings[4] + e.getMessage();
	}
	
	public static String describeFileFailure(Exception e, File f) {
		return strings[30] + f.getAbsolutePath() + strings[4] + e.getMessage();
	}

	public static String describeMissingFile(File f) {
		return strings[24] + f.getAbsolutePath() + strings[23];
	}
	
	public static String describeUnwritableFile(File f) {
		return strings[70] + f.getAbsolutePath() + strings[23];
	}

	public static String describeUnreachableUrl(URL url) {
		return strings[70] + url + strings[23];
	}
	
	/**
	 * A limit of 0 means the whole file is read with no cap.
	 */
	public static FileReadResult readFile(File f, Charset ch) {
		return readFileWithLimit(f, ch, 0);
	}

	/**
	 * Fills a FileReadResult instead of throwing: error is set on every failure path, warning when
	 * the byte count differs from the length reported before reading, and data and length only
	 * after decoding succeeds.
	 */
	public static FileReadResult readFileWithLimit(File f, Charset ch, int maxLength) {
		String absPath = f.getAbsolutePath();
		FileReadResult result = new FileReadResult();

		result.exists = f.exists();
		if (!result.exists) {
			result.error = strings[11] + absPath + strings[21];
			result.exists = false;
			return result;
		}
		// Files longer than an int can index are refused before any buffer is allocated.
		long fileLength = f.length();
		if (fileLength > Integer.MAX_VALUE) {
			result.error = strings[11] + absPath + strings[62];
			return result;
		}
		int length = (int) fileLength;
		byte[] buffer = new byte[length];
		FileInputStream in;
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			result.error = describeFileError(e, f, strings[13]);
			return result;
		}
		FileLock lock;
		try {
			// A shared lock over the whole file; if tryLockRange returns null after an I/O error,
			// reading goes on unlocked.
			lock = lockChannel(in.getChannel(), true, absPath);
		} catch (IOException e) {
			result.error = strings[17] + absPath + strings[66] + e.getMessage();
			return result;
		}
		int offset = 0;
		int remLen = buffer.length;
		// The buffer starts at the reported file length, and reading continues past it in case the
		// file grew.
		while (remLen > 0) {
			int n;
			try {
				n = in.read(buffer, offset, remLen);
			} catch (IOException e) {
				result.error = describeWriteError(e, f, strings[13]);
				releaseLock(lock, absPath);
				closeQuietly(in);
				return result;
			}
			if (n < 0)
				break;
			offset += n;
			remLen -= n;
			// A full buffer does not prove end of file, so it is grown by (size + 10) / 2 and read
			// again; a 100-byte file grows to 155 with 55 free, and the next read returns -1.
			// maxLength only stops this growth, so the first buffer's worth is always read in
			// full.
			if (remLen == 0) {
				if (maxLength > 0 && offset >= maxLength)
					break;
				int n_length = (buffer.length + 10) / 2;
				byte[] n_buf = new byte[buffer.length + n_length];
				System.arraycopy(buffer, 0, n_buf, 0, buffer.length);
				buffer = n_buf;
				remLen = n_length;
			}
		}
		// A shorter read means the file shrank after its length was taken, a longer one that it
		// grew.
		if (offset < length)
			result.warning = strings[63];
		else if (offset > length)
			result.warning = strings[65];
		
		// The lock is released before the stream is closed, since it belongs to that stream's
		// channel.
		releaseLock(lock, absPath);
		closeQuietly(in);
		
		CharBuffer charBuffer;
		try {
			// Only the offset bytes actually read are decoded; the charset and detail reported by
			// the decoder are stored in the result.
			DecodeResult r = CharsetUtil.decode(buffer, 0, offset, ch);
			charBuffer = r.getBuffer();
			result.charset = r.getCharset();
			result.detail = r.getDetail();
		} catch (CharsetException e) {
			result.encodingError = true;
			result.error = strings[69] + f.getAbsolutePath() + strings[64] + ch.displayName() + strings[66] + e.getMessage() + strings[68] + strings[67];
			return result;
		}
		// data is the decoder's whole backing array, and length gives how many of its chars are
		// valid.
		result.data = charBuffer.array();
		result.length = charBuffer.length();		
		return result;
	}

	/**
	 * Reads raw bytes into a ContentSource, which holds either the bytes or an error message.
	 */
	public static ContentSource readFileBytes(File f, int maxLength) {
		FileInputStream in;
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			return new ContentSource(describeFileError(e, f, strings[13]));
		}
		String absPath = f.getAbsolutePath();
		FileLock lock;
		try {
			lock = lockChannel(in.getChannel(), true, absPath);
		} catch (IOException e) {
			return new ContentSource(strings[17] + absPath + strings[14] + e.getMessage());
		}
		long fileLength = f.length();
		if (maxLength > 0 && fileLength > Integer.MAX_VALUE) {
			releaseLock(lock, absPath);
			closeQuietly(in);
			return new ContentSource(strings[10] + absPath + strings[34]);
		}
		// The buffer is sized to maxLength when that is positive, otherwise to the file length.
		int length = maxLength > 0 ? (int) maxLength : (int) fileLength;
		byte[] buffer = new byte[length];
		int offset = 0;
		int remLen = buffer.length;
		try {
			while (remLen > 0) {
				int n = in.read(buffer, offset, remLen);
				if (n < 0)
					break;
				offset += n;
				remLen -= n;
			}
		} catch (IOException e) {
			return new ContentSource(describeWriteError(e, f, strings[13]));
		} finally {
			releaseLock(lock, absPath);
			closeQuietly(in);
		}
		// Any short read, including a file shorter than a positive maxLength, gives an error
		// result.
		if (offset < length)
			return new ContentSource(strings[35] + f.getAbsolutePath() + strings[36]);
		return new ContentSource(buffer, offset);
	}
	
	/**
	 * Returns null when the file matches, otherwise a message. The size is checked first, and
	 * bytes are compared only if checkContent is set. Both buffers are consumed from their current
	 * positions, so callers must rewind them before reusing them.
	 */
	public static String compareFileContent(File f, ByteBuffer bom, ByteBuffer data, boolean checkContent) {
		String absPath = f.getAbsolutePath();
		long length = data.limit();
		if (bom != null)
			length += bom.limit();
		long dLength = f.length();		
		// With data limit 10 and a 3-byte BOM, a 12-byte file gives a message naming 12 and 13; a
		// length of 0 for a file that doesn't exist gives the missing-file message instead.
		if (dLength != length) {
			if (dLength == 0 && !f.exists())
				return strings[11] + absPath + strings[21];
			return strings[11] + absPath + strings[18] + dLength + strings[12] + length + strings[19];
		}
		// Without checkContent a matching size counts as success.
		if (!checkContent)
			return null;
		FileInputStream in;
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			return describeFileError(e, f, strings[13]);
		}
		FileLock lock;
		try {
			lock = lockChannel(in.getChannel(), true, absPath);
		} catch (IOException e) {
			return strings[17] + absPath + strings[14] + e.getMessage();
		}
		// Compares in 4096-byte chunks, with offset counting from the start of the file so that
		// mismatch positions are absolute.
		int length2 = 4096;
		byte[] readBuf = new byte[length2];
		byte[] compareBuf = new byte[length2];
		int offset = 0;
		try {			
			// Reads no more than the BOM bytes still unchecked, so the data comparison starts
			// exactly after the BOM.
			while (bom != null && offset < bom.limit()) {
				int n = in.read(readBuf, 0, bom.limit() - offset);
				if (n < 0)
					break;
				try {
					// get advances bom, lining up the next chunk with the next file bytes.
					bom.get(compareBuf, 0, n);
				}
				catch (BufferUnderflowException e2) {
					return strings[15] + absPath + strings[16] + (offset + n);
				}
				for (int j = 0; j < n; j++)
					if (readBuf[j] != compareBuf[j])
						return strings[15] + absPath + strings[16] + (offset + j);
				offset += n;
			}
			// Compares the rest of the file against data until end of file.
			for (;;) {
				int n = in.read(readBuf, 0, length2);
				if (n < 0)
					break;
				try {
					// Underflow means the file holds more bytes than data has left, reported at
					// the end of this chunk.
					data.get(compareBuf, 0, n);
				}
				catch (BufferUnderflowException e2) {
					return strings[15] + absPath + strings[16] + (offset + n);
				}
				for (int j = 0; j < n; j++)
					if (readBuf[j] != compareBuf[j])
						return strings[15] + absPath + strings[16] + (offset + j);
				offset += n;
			}
		} catch (IOException e) {
			return describeWriteError(e, f, strings[13]);
		} finally {
			releaseLock(lock, absPath);
			closeQuietly(in);
		}
		// The size matched earlier, so a short total here means the file shrank while it was being
		// read.
		if (offset < length)
			return strings[11] + absPath + strings[20] + offset;
		return null;
	}
	
	/**
	 * Converts the string to chars and defers to saveCharsWithDialog.
	 */
	public static boolean saveStringWithDialog(File f, Charset ch, boolean bom, String content, boolean confirm, boolean reportError, Component parent) {
		char[] buf = content.toCharArray();
		return saveCharsWithDialog(f, ch, bom, buf, buf.length, confirm, reportError, parent);
	}

	/**
	 * Returns true only when the write succeeded; a declined overwrite prompt or any error returns
	 * false, and the error is shown only if reportError is set.
	 */
	public static boolean saveCharsWithDialog(File f, Charset ch, boolean bom, char[] buf, int length, boolean confirm, boolean reportError, Component parent) {
		if (confirm && f.exists() && !Dialogs.confirmOverwrite(parent, f))
			return false;
		String err = FileUtil.writeFileChars(f, ch, buf, length,
				bom ? EnumSet.of(SaveOption.BOM) : EnumSet.noneOf(SaveOption.class));
		if (err == null)
			return true;
		if (!reportError)
			return false;
		Dialogs.showError(parent, err);
		return false;
	}

	/**
	 * Writes without any check options and returns null on success, else the error message.
	 */
	public static String writeFile(File f, Charset ch, boolean bom, String content) {
		char[] chars = content.toCharArray();
		return writeFileChars(f, ch, chars, chars.length,
				bom ? EnumSet.of(SaveOption.BOM) : EnumSet.noneOf(SaveOption.class));
	}

	/**
	 * Returns null on success or an error message. opts may hold BOM, CHECK, DETAIL_CHECK and
	 * USER_SAVE; only CHECK triggers re-reading, and DETAIL_CHECK makes that check compare bytes
	 * instead of just size.
	 */
	public static String writeFileChars(File f, Charset ch, char[] data, int length, EnumSet opts) {
		// USER_SAVE only changes the text of the message for a failed second write.
		boolean doErrorCheck = opts.contains(SaveOption.USER_SAVE);
		
		ByteBuffer buf;
		try {
			// Encoding happens before the file is opened, because opening a FileOutputStream
			// truncates it; an encoding error therefore leaves the old file intact.
			buf = CharsetUtil.encode(data, 0, length, ch);
		} catch (CharsetException e) {
			int pos = e.getCode();
			// A non-negative exception code is a char position, and StringUtils.describePosition
			// turns it into text for the message.
			return strings[78] + e.getMessage() + (pos < 0 ? "" :
				strings[77] + StringUtils.describePosition(data, length, pos) + "");
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			return describeFileError(e, f, strings[79]);
		}
		String absPath = f.getAbsolutePath();
		FileLock lock;
		try {
			// An exclusive lock; a null return after an I/O error lets the write proceed unlocked.
			lock = lockChannel(out.getChannel(), false, absPath);
		} catch (IOException e) {
			closeQuietly(out);
			return strings[73] + absPath + strings[14] + e.getMessage();
		}
		// The BOM is written only if the charset has BOM bytes.
		ByteBuffer bom = null;
		if (opts.contains(SaveOption.BOM)) {
			byte[] b = CharsetUtil.getBomBytes(ch);
			if (b != null)
				bom = ByteBuffer.wrap(b);
		}
		try {
			// Writes through the channel so the bytes go to the same channel that holds the lock.
			if (bom != null)
				out.getChannel().write(bom);
			out.getChannel().write(buf);
			out.flush();
		} catch (IOException e) {
			return describeWriteError(e, f, strings[79]) + strings[72];
		} finally {
			releaseLock(lock, absPath);
			closeQuietly(out);
		}
		// Without CHECK, success means only that the writes didn't throw.
		if (!opts.contains(SaveOption.CHECK))
			return null;
		// Writing advanced both buffers to their limits, so they are rewound before comparing.
		if (bom != null)
			bom.rewind();
		buf.rewind();
		boolean checkContent = opts.contains(SaveOption.DETAIL_CHECK);
		String err = compareFileContent(f, bom, buf, checkContent);
		if (err == null)
			return null;
		// verification failed: write the file a second time
		try {
			out = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			return describeFileError(e, f, strings[79]);
		}
		// compareFileContent consumed the buffers, so they are rewound again for the second write.
		if (bom != null)
			bom.rewind();
		buf.rewind();
		try {
			lock = lockChannel(out.getChannel(), false, absPath);
		} catch (IOException e) {
			closeQuietly(out);
			return strings[73] + absPath + strings[14] + e.getMessage();
		}
		try {
			if (bom != null)
				out.getChannel().write(bom);
			out.getChannel().write(buf);
			out.flush();
		} catch (IOException e) {
			return describeWriteError(e, f, strings[79])
					+ strings[75] + (doErrorCheck ? strings[76] : "");
		} finally {
			releaseLock(lock, absPath);
			closeQuietly(out);
		}
		// Rewound once more for the final comparison; there is no third write.
		if (bom != null)
			bom.rewind();
		buf.rewind();
		err = compareFileContent(f, bom, buf, checkContent);
		if (err == null)
			return null;
		// Prefixes the second comparison's message, marking it as a failure after the retry.
		return strings[74] + err;
	}
	
	/**
	 * Deletes the contents of dir, but not dir itself, and returns false if any entry could not be
	 * deleted.
	 */
	public static boolean deleteRecursively(File dir, String onFailMessage) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a readable directory, which counts as nothing to
		// delete.
		if (files == null)
			return true;
		boolean ok = true;
		for (int i = 0; i < files.length; i++) {
			File entry = files[i];
			if (entry.isFile()) {
				if (entry.delete() == false)
					ok = false;
			} else if (FileCheck.isRealDirectory(entry)) {
				// A subdirectory is removed only after its contents are; nested calls pass null,
				// so only the top call prints.
				if (!deleteRecursively(entry, null))
					ok = false;
				else if (entry.delete() == false)
					ok = false;
			}
		}
		if (!ok && onFailMessage != null)
			System.err.println(strings[0] + dir.getAbsolutePath() + strings[2] + onFailMessage + strings[1]);
		return ok;
	}
	
	/**
	 * True only when entry lies strictly below dir; dir itself gives false, since nothing follows
	 * the prefix.
	 */
	public static boolean isInside(File dir, File entry) {
		if (!FileCheck.isRealDirectory(dir))
			return false;
		String dirPath = dir.getAbsolutePath();
		String entryPath = entry.getAbsolutePath();
		// A bare prefix match is not enough: /a/bc starts with /a/b.
		if (!entryPath.startsWith(dirPath))
			return false;
		int dirLength = dirPath.length();
		// With a trailing separator on dirPath, dirLength moves back so that charAt lands on that
		// separator.
		if (dirPath.endsWith(File.separator))
			dirLength--;
		// For /a/b and /a/b/c, position 4 holds the separator, so the result is true; for /a/bc it
		// holds 'c'.
		if (entryPath.length() > dirLength && entryPath.charAt(dirLength) == File.separatorChar)
			return true;
		return false;
	}

	/**
	 * Returns the file itself if it is a directory, otherwise returns the
	 * parent. May return null.
	 */
	public static File parentDir(File file) {
		if (file == null || FileCheck.isRealDirectory(file))
			return file;
		return file.getParentFile();
	}
	
	/**
	 * An empty list gives null and a single file gives its directory; otherwise commonAncestor is
	 * folded over the list.
	 */
	public static File commonParent(List files) {
		if (files.size() == 0)
			return null;
		if (files.size() == 1)
			return FileUtil.parentDir((File)files.get(0));
		File common = FileUtil.commonAncestor((File)files.get(0), (File)files.get(1));
		// Stops early once no common ancestor remains.
		for (int i = 2; i < files.size() && common != null; i++)
			common = FileUtil.commonAncestor(common, (File)files.get(i));
		return common;
	}
	
	/**
	 * Works on the directories of both files, compares their absolute paths character by character
	 * and cuts at the last separator they share.
	 */
	public static File commonAncestor(File file1, File file2) {
		if (file1 == null || file2 == null)
			return null;
		File a = parentDir(file1);
		File b = parentDir(file2);
		
		String aPath = a.getAbsolutePath();
		String bPath = b.getAbsolutePath();
		// A trailing separator lets the final path segment count as complete.
		if (!aPath.endsWith(File.separator))
			aPath += File.separator;
		if (!bPath.endsWith(File.separator))
			bPath += File.separator;
		
		// The scan runs up to the shorter path; for /a/b/c/ and /a/bd/ it stops at index 4, last
		// separator 2, giving /a/.
		int longerLength = Math.min(aPath.length(), bPath.length());
		int i = 0;
		int lastSeparator = 0;
		while (i < longerLength) {
			if (aPath.charAt(i) != bPath.charAt(i))
				break;
			if (aPath.charAt(i) == File.separatorChar)
				lastSeparator = i;
			i++;
		}
		// A shared separator only at index 0, such as two paths sharing just the Unix root, gives
		// null.
		if (lastSeparator == 0)
			return null;
		return new File(aPath.substring(0, lastSeparator + 1));
	}

	/**
	 * Builds a display name: the file name with removeExt cut off, then ext, then strings[25] and
	 * the parent path when one exists; a null file gives suffix plus ext.
	 */
	public static String buildFileName(String suffix, File file, String ext, String removeExt) {
		if (file == null)
			return suffix + ext;
		String name = file.getName();
		if (removeExt != null && name.endsWith(removeExt))
			name = name.substring(0, name.length() - removeExt.length());
		if (parentPath(file) == null)
			return name + ext;
		else
			return name + ext + strings[25] + parentPath(file);
	}
	
	/**
	 * Absolute path of the parent, or null when the file has none.
	 */
	public static String parentPath(File file) {
		File par = file.getParentFile();
		if (par != null)
			return par.getAbsolutePath();
		return null;
	}

	/**
	 * Same as parentPath, for a path string.
	 */
	public static String parentPathOf(String path) {	
		File par = new File(path).getParentFile();
		if (par != null)
			return par.getAbsolutePath();
		return null;
	}
	
	/**
	 * Tries prefix0, prefix1 and so on in the directory named by the system property strings[29],
	 * returning the first that mkdir creates.
	 */
	public static File createTempDir(String prefix) {
		String sysTmpDirPath = System.getProperties().getProperty(strings[29]);
		for (int i = 0; ; i++) {
			File proposal = new File(sysTmpDirPath, prefix + i);
			// Existing names are skipped before the limit check, so they never cause a null return
			// on their own.
			if (proposal.exists())
				continue;
			if (proposal.mkdir() == true)
				return proposal;
			// Gives up with null once a mkdir fails at an index above 1000.
			if (i > 1000)
				return null;
		}
	}
	
	/**
	 * Adds file and, recursively, everything under it to files.
	 */
	public static void collectFiles(File file, Set files) {
		files.add(file);
		File[] list = file.listFiles();
		if (list == null)
			return ;
		// Entries already in the set are not descended again.
		for (int i = 0; i < list.length; i++)
			if (!files.contains(list[i]))
				collectFiles(list[i], files);
	}

	/**
	 * Makes the path absolute and then normalizes it textually, without touching the file system.
	 */
	public static File normalize(File f) {
		return new File(normalizePath(f.getAbsolutePath()));
	}
	
	/**
	 * Splits the path into names from leaf to root, removes the ancestor that follows each
	 * strings[38] marker, and joins what remains from root to leaf.
	 */
	public static String normalizePath(String absPath) {		
		File file = new File(absPath);
		List<String> parts = new ArrayList<String>();
		// Walks getParentFile upward, so parts holds the leaf first and the root last.
		while (file != null) {
			String fileName =  file.getName();
			File current = file;
			file = file.getParentFile();
			// The root has an empty name; its path with any trailing separator removed is used
			// instead, so C:\ becomes C:.
			if (file == null && fileName.length() == 0) {
				String rootPath = current.getPath();
				if (rootPath.endsWith(File.separator))
					rootPath = rootPath.substring(0, rootPath.length() - 1);
				parts.add(rootPath);
			}
			else if (fileName.length() > 0) {
				parts.add(fileName);
			}
		}
		int length = parts.size();
		List<String> nparts = new ArrayList(length);
		int parentCount = 0;
		// Scanning leaf to root, a marker raises parentCount, and the next real name closer to the
		// root is dropped; for C:\a\b\M\c with marker M, parts [c, M, b, a, C:] become [c, a, C:].
		for (int i = 0; i < length; i++) {
			String part = parts.get(i);
			if (part.equals("")) {
				continue;
			}
			else if (part.equals(strings[38])) {
				parentCount++;
			}
			else if (parentCount > 0 && i < length - 1) {
				parentCount--;
			}
			else {
				nparts.add(part);
			}
		}
		// Joins in reverse: C:\a\c from [c, a, C:].
		StringBuilder sb = new StringBuilder();
		int nlength = nparts.size();
		sb.append(nparts.get(nlength - 1));
		for (int i = nlength - 2; i >= 0; i--) {
			sb.append(File.separatorChar);
			sb.append(nparts.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * Warns on standard error only when delete failed and the file still exists; a missing file is
	 * not an error.
	 */
	public static void deleteOrWarn(File f, String action) {
		if (f.delete())
			return ;
		if (f.exists() == false)
			return ;
		System.err.println(strings[7] + f.getAbsolutePath() + strings[2] + action + strings[6]);
	}
	
	/**
	 * Returns null if the file's URI can't be made into a URL.
	 */
	public static URL toUrl(File f) {
		try {
			return f.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	/**
	 * Only URIs whose scheme equals strings[22] become files; others give null.
	 */
	public static File fileFromUri(URI uri) {
		if (uri.getScheme().equals(strings[22]))
			return new File(uri);
		return null;
	}

	/**
	 * Returns null if the URL can't be opened; otherwise the text read, with every line ending in
	 * '\n'.
	 */
	public static String readUrl(URL url, Charset charset) {
		InputStream in;
		try {
			in = url.openStream();
		} catch (IOException e) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			// A read error ends the loop and keeps the lines read so far.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
		}
		catch (IOException e) {
		}
		finally {
			FileUtil.closeQuietly(reader);
		}
		return sb.toString();
	}
	
	/**
	 * Makes up to ten attempts, using createTempFile to get a unique name and creating a directory
	 * next to it; null if all fail.
	 */
	public static File createTempDirectory() {
		for (int i = 0; i < 10; i++) {
			File f;
			try {
				// An attempt that can't create the temp file is simply skipped.
				f = File.createTempFile(strings[41], "");
			}
			catch (IOException e) {
				continue;
			}
			// The placeholder is deleted so that it doesn't remain; a failure is only reported.
			if (f.delete() == false && f.exists())
				System.err.println(strings[40] + f.getAbsolutePath() + strings[39]);
			// The directory name adds strings[42] to the placeholder's name, so it doesn't clash
			// with the file even if that file remains.
			File d = new File(f.getParentFile(), f.getName() + strings[42]);
			if (!d.exists() && d.mkdir())
				return d;
		}
		return null;
	}
	
	/**
	 * Locks from position 0 with size Long.MAX_VALUE, covering the file even if it grows.
	 */
	public static FileLock lockChannel(FileChannel channel, boolean shared, String key) throws IOException {
		return lockRange(channel, 0, Long.MAX_VALUE, shared, key);
	}

	/**
	 * Lists attempts in progress first and then held locks, each record wrapped in fixed
	 * fragments.
	 */
	public static String describeLocks() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[47]);
		Collection values = pendingLockKeys.values();
		// Iterating a synchronized map's view needs a lock on the map itself, or a concurrent
		// change could break the iteration.
		synchronized (pendingLockKeys) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				String key = (String)it.next();
				sb.append(strings[50]);
				sb.append(key);
				sb.append(strings[46]);
			}
		}
		values = lockOwners.values();
		synchronized (lockOwners) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				String key = (String)it.next();
				sb.append(strings[49]);
				sb.append(key);
				sb.append(strings[46]);
			}
		}
		sb.append(strings[48]);
		return sb.toString();
	}
	
	/**
	 * An OverlappingFileLockException means this JVM already holds an overlapping lock, so it is
	 * rethrown as a RuntimeException carrying the lock table, the key, the time and a stack trace.
	 */
	public static FileLock lockRange(FileChannel channel, long position, long size, boolean shared, String key) throws IOException {
		try {
			return tryLockRange(channel, position, size, shared, key);
		}
		catch (OverlappingFileLockException e) {
			throw new RuntimeException("" + e.getMessage() + strings[9] + describeLocks() +
					strings[43] + key + strings[45] + System.currentTimeMillis() + "\n" + StackTraces.truncatedStackTrace(new RuntimeException()) + strings[44]);
		}
	}
	
	/**
	 * Tries to lock the range up to four times, pausing before the last two
	 * attempts. Returns null if locking fails with an I/O error.
	 */
	public static FileLock tryLockRange(FileChannel channel, long position, long size, boolean shared, String key) throws IOException {
		// Expands the key with the time and the stack trace of this call, so that the lock tables
		// show who asked and when. Each call builds a new String, so the identity map keeps
		// simultaneous attempts apart even when their text is equal.
		key = strings[56] + key + strings[55] + System.currentTimeMillis() + strings[57] + StackTraces.truncatedStackTrace(new RuntimeException());
		FileLock lock;
		// The key is listed as pending only while tryLock runs, and the finally block removes it
		// on every exit.
		pendingLockKeys.put(key, key);
		try {
			lock = channel.tryLock(position, size, shared);
		}
		catch (ClosedChannelException e) {
			// ClosedChannelException is an IOException, so it has to be caught first to be
			// rethrown rather than turned into null.
			throw e;
		}
		catch (IOException e) {
			return null;
		}
		catch (Error e) {
			// An Error whose cause is an IOException is treated like an I/O error and gives null.
			if (e.getCause() instanceof IOException)
				return null;
			throw e;
		}
		finally {
			pendingLockKeys.remove(key);
		}
		// tryLock returns null when another program holds an overlapping lock, which leads to the
		// next attempt.
		if (lock != null) {
			lockOwners.put(lock, key);
			return lock;
		}
		pendingLockKeys.put(key, key);
		try {
			lock = channel.tryLock(position, size, shared);
		}
		catch (ClosedChannelException e) {
			throw e;
		}
		catch (IOException e) {
			return null;
		}
		catch (Error e) {
			if (e.getCause() instanceof IOException)
				return null;
			throw e;
		}
		finally {
			pendingLockKeys.remove(key);
		}
		if (lock != null) {
			lockOwners.put(lock, key);
			return lock;
		}
		// The third attempt comes after 10 ms, the fourth after 100 ms.
		ThreadUtil.sleep(10);
		pendingLockKeys.put(key, key);
		try {
			lock = channel.tryLock(position, size, shared);
		}
		catch (ClosedChannelException e) {
			throw e;
		}
		catch (IOException e) {
			return null;
		}
		catch (Error e) {
			if (e.getCause() instanceof IOException)
				return null;
			throw e;
		}
		finally {
			pendingLockKeys.remove(key);
		}
		if (lock != null) {
			lockOwners.put(lock, key);
			return lock;
		}
		ThreadUtil.sleep(100);
		pendingLockKeys.put(key, key);
		try {
			lock = channel.tryLock(position, size, shared);
		}
		catch (ClosedChannelException e) {
			throw e;
		}
		catch (IOException e) {
			return null;
		}
		catch (Error e) {
			if (e.getCause() instanceof IOException)
				return null;
			throw e;
		}
		finally {
			pendingLockKeys.remove(key);
		}
		// Only a fourth null becomes an exception; I/O errors on any attempt give null instead.
		if (lock == null)
			throw new IOException(strings[58]);
		lockOwners.put(lock, key);
		return lock;
	}
	
	/**
	 * Opens in mode strings[54]; an open that fails while the file exists is retried up to three
	 * times, with pauses of 10 and 100 ms before the last two.
	 */
	public static RandomAccessFile openRandomAccess(File file) throws FileNotFoundException {
		try {
			return new RandomAccessFile(file, strings[54]);
		}
		catch (FileNotFoundException e) {
			// A file that does not exist cannot appear through retrying, so that failure is thrown
			// at once.
			if (!file.exists())
				throw e;
			System.err.println(strings[51]);
			try {
				return new RandomAccessFile(file, strings[54]);
			}
			catch (FileNotFoundException e2) {
				if (!file.exists())
					throw e2;
				System.err.println(strings[53]);
				ThreadUtil.sleep(10);
				try {
					return new RandomAccessFile(file, strings[54]);
				}
				catch (FileNotFoundException e3) {
					if (!file.exists())
						throw e3;
					System.err.println(strings[52]);
					ThreadUtil.sleep(100);
					// The last attempt has no catch, so its exception goes to the caller.
					return new RandomAccessFile(file, strings[54]);
				}
			}
		}
	}

	/**
	 * The same retry scheme as openRandomAccess, for a FileOutputStream, which truncates the file
	 * on success.
	 */
	public static FileOutputStream openForWrite(File file) throws FileNotFoundException {
		try {
			return new FileOutputStream(file);
		}
		catch (FileNotFoundException e) {
			if (!file.exists())
				throw e;
			System.err.println(strings[31]);
			try {
				return new FileOutputStream(file);
			}
			catch (FileNotFoundException e2) {
				if (!file.exists())
					throw e2;
				System.err.println(strings[32]);
				ThreadUtil.sleep(10);
				try {
					return new FileOutputStream(file);
				}
				catch (FileNotFoundException e3) {
					if (!file.exists())
						throw e3;
					System.err.println(strings[33]);
					ThreadUtil.sleep(100);
					return new FileOutputStream(file);
				}
			}
		}
	}

	/**
	 * Falls back to textual normalization when the canonical path can't be obtained.
	 */
	public static String canonicalPathOf(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
		} catch (SecurityException e) {
		}
		return FileUtil.normalizePath(file.getAbsolutePath());
	}

	/**
	 * Null in gives null out; the fallback matches canonicalPathOf.
	 */
	public static File canonicalFileOf(File file) {
		if (file == null)
			return null;
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
		} catch (SecurityException e) {
		}
		return new File(FileUtil.normalizePath(file.getAbsolutePath()));
	}

	// -------------------------------------------------------------------------------------------
	
	private static String[] strings = new String[] { decodeString(toXorChars("")), // 0
		decodeString(toXorChars("")), // 1
		decodeString(toXorChars("")), // 2
		decodeString(toXorChars("")), // 3
		decodeString(toXorChars("")), // 4
		decodeString(toXorChars("")), // 5
		decodeString(toXorChars("")), // 6
		decodeString(toXorChars("")), // 7
		decodeString(toXorChars("")), // 8
		decodeString(toXorChars("")), // 9
		decodeString(toXorChars("")), // 10
		decodeString(toXorChars("")), // 11
		decodeString(toXorChars("")), // 12
		decodeString(toXorChars("")), // 13
		decodeString(toXorChars("")), // 14
		decodeString(toXorChars("")), // 15
		decodeString(toXorChars("")), // 16
		decodeString(toXorChars("")), // 17
		decodeString(toXorChars("")), // 18
		decodeString(toXorChars("")), // 19
		decodeString(toXorChars("")), // 20
		decodeString(toXorChars("")), // 21
		decodeString(toXorChars("")), // 22
		decodeString(toXorChars("")), // 23
		decodeString(toXorChars("")), // 24
		decodeString(toXorChars("")), // 25
		decodeString(toXorChars("")), // 26
		decodeString(toXorChars("")), // 27
		decodeString(toXorChars("")), // 28
		decodeString(toXorChars("")), // 29
		decodeString(toXorChars("")), // 30
		decodeString(toXorChars("")), // 31
		decodeString(toXorChars("")), // 32
		decodeString(toXorChars("")), // 33
		decodeString(toXorChars("")), // 34
		decodeString(toXorChars("")), // 35
		decodeString(toXorChars("")), // 36
		decodeString(toXorChars("")), // 37
		decodeString(toXorChars("")), // 38
		decodeString(toXorChars("")), // 39
		decodeString(toXorChars("")), // 40
		decodeString(toXorChars("")), // 41
		decodeString(toXorChars("")), // 42
		decodeString(toXorChars("")), // 43
		decodeString(toXorChars("")), // 44
		decodeString(toXorChars("")), // 45
		decodeString(toXorChars("")), // 46
		decodeString(toXorChars("")), // 47
		decodeString(toXorChars("")), // 48
		decodeString(toXorChars("")), // 49
		decodeString(toXorChars("")), // 50
		decodeString(toXorChars("")), // 51
		decodeString(toXorChars("")), // 52
		decodeString(toXorChars("")), // 53
		decodeString(toXorChars("")), // 54
		decodeString(toXorChars("")), // 55
		decodeString(toXorChars("")), // 56
		decodeString(toXorChars("")), // 57
		decodeString(toXorChars("")), // 58
		decodeString(toXorChars("")), // 59
		decodeString(toXorChars("")), // 60
		decodeString(toXorChars("")), // 61
		decodeString(toXorChars("")), // 62
		decodeString(toXorChars("")), // 63
		decodeString(toXorChars("")), // 64
		decodeString(toXorChars("")), // 65
		decodeString(toXorChars("")), // 66
		decodeString(toXorChars("")), // 67
		decodeString(toXorChars("")), // 68
		decodeString(toXorChars("")), // 69
		decodeString(toXorChars("")), // 70
		decodeString(toXorChars("")), // 71
		decodeString(toXorChars("")), // 72
		decodeString(toXorChars("")), // 73
		decodeString(toXorChars("")), // 74
		decodeString(toXorChars("")), // 75
		decodeString(toXorChars("")), // 76
		decodeString(toXorChars("")), // 77
		decodeString(toXorChars("")), // 78
		decodeString(toXorChars("")), // 79
		decodeString(toXorChars("")) }; // 80

	/**
	 * Only a string of exactly one char has that char XORed with 'X'; others are returned
	 * unchanged as a fresh array.
	 */
	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length != 1)
			return result;
		result[0] ^= 'X';
		return result;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions and returns the interned
	 * result.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, length; i < (length = chars.length); i++) {
			int d = 0;
			switch (i % 5) {
				case 0 :
					d = '}';
					break;
				case 1 :
					d = '\24';
					break;
				case 2 :
					d = 'T';
					break;
				case 3 :
					d = '\1';
					break;
				default :
					d = 'X';
					break;
			}
			chars[i] ^= d;
		}
		return new String(chars).intern();
	}
}
