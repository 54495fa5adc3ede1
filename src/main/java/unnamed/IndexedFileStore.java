/*
 * Keeps small per-file records for files in other directories and looks up key codes and charsets
 * from them. Each directory gets a numbered pair of files under the app subdirectory: a header
 * listing each record's name with a packed start offset, used length, capacity and header
 * position, and a data file whose slots lie back to back from offset 0. A list file maps
 * compressed directory keys to these numbers; readIndex caches it in indexCache and rebuildIndex
 * regenerates it. Only one header is loaded at a time, into indexFile, entries and dataEnd, and
 * every record operation reloads it when another header is needed. The file also has plain read,
 * write and delete helpers for named files.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * All state is static; the public record methods are synchronized on the class, and within this
 * file the private helpers are called only from them.
 */
public class IndexedFileStore {

    /**
     * Shared source for the random header number in store and for the occasional maintenance
     * chances in readIndex and loadEntry.
     */
    private static Random random = new Random();
    // Directory key -> header file number, or -1 when the directory has none.
    private static LruCache indexCache = new LruCache(4, 50);
    /**
     * Set once rebuildIndex finishes; it lowers the chance that readIndex rebuilds the list on a
     * cache miss from one in 30 to one in 200.
     */
    private static boolean rebuilt = false;

    /**
     * Selects which files in the subdirectory rebuildIndex treats as header files.
     */
    private static NumberedFileFilter fileFilter = new NumberedFileFilter();
    /**
     * Canonical directory path -> map from file name to a one-element list of key codes, filled by
     * loadIndex.
     */
    private static LruCache listCache = new LruCache(50, 50);
    /**
     * Canonical directory path -> map from file name to Charset, filled together with listCache by
     * loadIndex.
     */
    private static LruCache charsetCache = new LruCache(15, 15);
    /**
     * Shared empty maps stored for each directory that has no header, so later lookups hit the
     * cache instead of reading the list file again.
     */
    private static Map missingLists = new HashMap();
    private static Map missingCharsets = new HashMap();
    
    /**
     * Reads a named file in the app subdirectory with the preferred charset; the empty cases are
     * handled by the three-argument overload.
     */
    public static FileReadResult openReader(String name) {
        return openReader(name, CharsetUtil.getPreferredCharset());
    }

    /**
     * Same as openReader(String) but decodes with the fallback charset.
     */
    public static FileReadResult openReaderAlt(String name) {
        return openReader(name, CharsetUtil.getFallback());
    }
    
    /**
     * Returns an empty FileReadResult without touching the disk when the directories are disposed
     * or the name is empty; otherwise FileUtil.readFile reads the file under the subdirectory.
     */
    public static FileReadResult openReader(String name, Charset charset) {
        return AppDirectories.isDisposed() || name.length() == 0 ? new FileReadResult() : FileUtil.readFile(new File(AppDirectories.getSubDir(), name), charset);
    }
    
    /**
     * Gives the File for a name under the subdirectory without checking that it exists; null when
     * disposed or the name is empty.
     */
    public static File resolveFile(String name) {
        return AppDirectories.isDisposed() || name.length() == 0 ? null : new File(AppDirectories.getSubDir(), name);
    }
    
    /**
     * Reads from the currently selected subdirectory rather than the fixed one; the result is
     * empty when disposed, when nothing is selected, or when the name is empty.
     */
    public static FileReadResult openExternalReader(String name) {
        File dir = AppDirectories.getSelectedSubDir();
        return !AppDirectories.isDisposed() && dir != null && name.length() > 0 ? FileUtil.readFile(new File(dir, name), CharsetUtil.getPreferredCharset()) : new FileReadResult();
    }
    
    /**
     * Writes content to the named file in the subdirectory by way of readText, using the preferred
     * charset.
     */
    public static String writeIndex(String name, String content) {
        return readText(name, CharsetUtil.getPreferredCharset(), content);
    }
    
    /**
     * Like writeIndex(String, String) but with the fallback charset.
     */
    public static String readTextAlt(String name, String content) {
        return readText(name, CharsetUtil.getFallback(), content);
    }
    
    /**
     * Passes content to FileUtil.writeFile for the file under the subdirectory and returns its
     * string result; returns null with nothing written when disposed or when the name is empty.
     */
    public static String readText(String name, Charset charset, String content) {
        return AppDirectories.isDisposed() || name.length() == 0 ? null : FileUtil.writeFile(new File(AppDirectories.getSubDir(), name), charset, false, content);
    }
    
    /**
     * Writes to the selected subdirectory with the preferred charset; returns null with nothing
     * written when no subdirectory is selected or the name is empty.
     */
    public static String readExternalText(String name, String content) {
        File dir = AppDirectories.getSelectedSubDir();
        return dir == null || name.length() == 0 ? null : FileUtil.writeFile(new File(dir, name), CharsetUtil.getPreferredCharset(), false, content);
    }
    
    /**
     * Reports true when there is nothing to delete (disposed or empty name); otherwise returns the
     * result of File.delete.
     */
    public static boolean deleteFile(String name) {
        return AppDirectories.isDisposed() || name.length() == 0 ? true : (new File(AppDirectories.getSubDir(), name)).delete();
    }

    /**
     * Reads the stored record for a file. It finds the header number of the file's directory, then
     * reads the record named by the escaped file name from that header's data file. An empty
     * holder with no error means the directory or the file has no record. On a read error both the
     * header and the data file are deleted, so the next store starts the directory over.
     */
    public static synchronized CharBufferHolder loadEntry(String path) {
        CharBufferHolder result = new CharBufferHolder();
        File dir = AppDirectories.getSubDir();
        // Without a subdirectory there is nowhere to look, so the empty holder is returned.
        if (dir == null) {
            return result;
        } else {
            String number = null;

            try {
                Integer index = lookupIndex(path);
                if (index == null) {
                    return result;
                }

                // The number is the suffix shared by the header and data file names.
                number = index.toString();
            } catch (IndexException e) {
                result.error = e.getMessage();
                return result;
            }

            // Header and data names share the number, each with its own prefix taken from strings.
            File headerFile = new File(dir, strings[15] + number);
            File dataFile = new File(dir, strings[26] + number);
            File file = new File(path);
            // Record names are escaped the same way store escapes them, so the lookup matches.
            String name = TabDelimitedStrings.escapeFields(file.getName(), true);
            result = readRecord(headerFile, dataFile, name);
            if (result.error == null) {
                // Now and then drop the record of a randomly chosen file that no longer exists.
                if (random.nextInt(20) == 5) {
                    // entries now holds the header that readRecord just loaded, so the picked key
                    // is a record from the same directory.
                    String[] keys = new String[entries.size()];
                    keys = (String[])entries.keySet().toArray(keys);
                    if (keys.length > 0) {
                        int pick;
                        // With a single key the pick is fixed at 0.
                        if (keys.length == 1) {
                            pick = 0;
                        } else {
                            pick = random.nextInt(keys.length);
                        }
                        name = keys[pick];
                        File sibling = new File(file.getParentFile(), name);
                        if (!sibling.exists()) {
                            String parent = FileUtil.parentPath(file);
                            if (parent == null) {
                                parent = "";
                            }

                            // Removing the record also compacts the data file and rewrites the
                            // header; see removeRecord.
                            removeRecord(headerFile, dataFile, parent, sibling.getName());
                        }
                    }
                }

                return result;
            } else {
                // Any error while reading the record discards both files for this directory.
                FileUtil.deleteOrWarn(headerFile, strings[31]);
                FileUtil.deleteOrWarn(dataFile, strings[30]);
                return result;
            }
        }
    }

    /**
     * Store record.
     * 
     * @param path path of subitem.
     * @param content content of subitem.
     * @return error message, null if successful.
     */
    public static synchronized String store(String path, String content) {
        // With no subdirectory the call returns null, the same value as success, and stores
        // nothing.
        File dir = AppDirectories.getSubDir();
        if (dir == null) {
            return null;
        } else {
            File headerFile = null;
            String number = null;

            try {
                // A directory that is already listed reuses its number; an IndexException ends the
                // call with its message.
                Integer index = lookupIndex(path);
                if (index != null) {
                    number = index.toString();
                }
            } catch (IndexException e) {
                return e.getMessage();
            }

            int candidate = 0;
            File file = new File(path);
            if (number == null) {
                // Pick a free header file number, first at random, then by counting up.
                for(int attempt = 0; attempt < 100; ++attempt) {
                    // The char cast keeps the low 16 bits of the hash (0..65535), so the sum stays
                    // below 131071 before the modulus. For example, low bits 1000 plus a random
                    // 99500 gives 100500, which becomes number 501.
                    candidate = ((char) path.hashCode() + random.nextInt(65536)) % 99999;
                    headerFile = new File(dir, strings[15] + Integer.toString(candidate));
                    if (!headerFile.exists()) {
                        break;
                    }
                }

                // If all 100 random tries hit existing headers, up to 100 consecutive numbers
                // after the last try are tested, wrapping from 99998 back to 0.
                int steps = 0;

                while(headerFile.exists() && steps++ < 100) {
                    candidate = (candidate + 1) % 99999;
                    headerFile = new File(dir, strings[15] + Integer.toString(candidate));
                }

                // Every candidate was taken, so the call gives up with the message in strings[14].
                if (headerFile.exists()) {
                    return strings[14];
                }

                // The new number is added to the list file before any record is written, so a
                // later lookup finds this directory's header.
                number = String.valueOf(candidate);
                String error = appendEntry(file.getParentFile(), number, Integer.valueOf(candidate));
                if (error != null) {
                    return error;
                }
            }

            // A file with no parent uses the empty string as its directory key.
            String parent = FileUtil.parentPath(file);
            if (parent == null) {
                parent = "";
            }

            // The directory key is compressed and then escaped, and the name is escaped.
            // writeRecord creates the header when it does not exist yet.
            return writeRecord(number, TabDelimitedStrings.escapeFields(keyMapper.compressPath(parent), true), TabDelimitedStrings.escapeFields(file.getName(), true), content);
        }
    }

    /**
     * Finds the header number for the directory holding path; null when that directory has none.
     */
    private static Integer lookupIndex(String path) throws IndexException {
        File file = new File(path);
        String parent = FileUtil.parentPath(file);
        if (parent == null) {
            parent = "";
        }

        return readIndex(parent);
    }

    /**
     * Maps a directory path to its header number. The compressed key is first looked up in
     * indexCache; on a miss the list file is scanned under a lock. Hits and misses are both
     * cached, a miss as -1, so a directory is read from disk only once until the cache drops it. A
     * malformed list raises IndexException with code 1 or 2.
     */
    private static Integer readIndex(String dirPath) throws IndexException {
        dirPath = keyMapper.compressPath(dirPath);
        Integer index = (Integer)indexCache.get(dirPath);
        if (index != null) {
            // A negative value is the cached record of a directory with no header.
            if (index.intValue() < 0) {
                return null;
            } else {
                return index;
            }
        } else {
            File listFile = new File(AppDirectories.getSubDir(), strings[7]);
            // An empty list file name turns off the lookup entirely.
            if (strings[7].length() == 0) {
                return null;
            }
            // The list is rebuilt when it is missing, and also at random with chance 1/30 before
            // the first rebuild and 1/200 after it. Each rebuild drops the entries of vanished
            // directories.
            if (!listFile.exists() || random.nextInt(rebuilt ? 200 : 30) == 10) {
                String error = rebuildIndex();
                if (error != null) {
                    throw new IndexException(error);
                }
            }

            String listPath = listFile.getAbsolutePath();
            FileInputStream in = null;

            try {
                in = new FileInputStream(listFile);
            } catch (FileNotFoundException e) {
                throw new IndexException(FileUtil.describeFileError(e, listFile, strings[19]));
            }

            FileLock lock = null;

            try {
                // Read paths in this file pass true to lockChannel and write paths pass false.
                lock = FileUtil.lockChannel(in.getChannel(), true, listPath);
            } catch (IOException e) {
                FileUtil.closeQuietly(in);
                throw new IndexException(strings[20] + listFile.getAbsolutePath() + strings[2] + e.getMessage());
            }

            InputStreamReader streamReader = null;

            try {
                streamReader = new InputStreamReader(in, strings[3]);
            } catch (UnsupportedEncodingException e) {
                FileUtil.releaseLock(lock, listPath);
                FileUtil.closeQuietly(in);
                throw new IndexException(FileUtil.describeFileError(e, listFile, strings[19]));
            }

            BufferedReader reader = new BufferedReader(streamReader);
            String found = null;

            try {
                // The first line is the leading line written by rebuildIndex and is skipped.
                reader.readLine();

                // The list holds pairs of lines: directory key, header file number.
                while(true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    String key = TabDelimitedStrings.unescape(line, 0, line.length());
                    String value = reader.readLine();
                    if (value == null) {
                        // A key with no number line after it means the list is cut short.
                        throw new IndexException(errorMessage(listFile, 1));
                    }

                    // The scan stops at the first matching key.
                    if (key.equals(dirPath)) {
                        found = value;
                        break;
                    }
                }
            } catch (IOException e) {
                throw new IndexException(FileUtil.describeWriteError(e, listFile, strings[19]));
            } finally {
                // The finally block releases the lock and closes the reader on every exit,
                // including the IndexException for an odd line count.
                FileUtil.releaseLock(lock, listPath);
                FileUtil.closeQuietly(reader);
            }

            if (found == null) {
                // Cache the miss as -1 so the next call for this directory skips the file.
                indexCache.put(dirPath, Integer.valueOf(-1));
                return null;
            } else {
                // parseIndex gives -1 for text that is not an integer, which is reported as code
                // 2.
                int parsed = parseIndex(found);
                if (parsed == -1) {
                    throw new IndexException(errorMessage(listFile, 2));
                } else {
                    index = Integer.valueOf(parsed);
                    indexCache.put(dirPath, index);
                    return index;
                }
            }
        }
    }

    /**
     * Rewrites the list file from the header files present in the subdirectory. Each readable
     * header whose second line names a still-existing directory contributes that line and its
     * number. Headers that fail the test are deleted together with their data files. Returns an
     * error message, or null when done; on a write failure the partial list is removed.
     */
    private static String rebuildIndex() {
        File dir = AppDirectories.getSubDir();
        File[] headers = dir.listFiles(fileFilter);
        // listFiles gives null when the directory cannot be listed.
        if (headers == null) {
            return strings[24] + dir.getAbsolutePath() + strings[23];
        } else {
            File listFile = new File(dir, strings[7]);
            String listPath = listFile.getAbsolutePath();
            FileOutputStream out = null;

            try {
                // The list is opened for writing before any header is read, and its lock is held
                // for the whole rebuild.
                out = FileUtil.openForWrite(listFile);
            } catch (FileNotFoundException e) {
                return FileUtil.describeFileError(e, listFile, strings[4]);
            }

            FileLock lock = null;

            try {
                lock = FileUtil.lockChannel(out.getChannel(), false, listPath);
            } catch (IOException e) {
                FileUtil.closeQuietly(out);
                return strings[0] + listFile.getAbsolutePath() + strings[2] + e.getMessage();
            }

            OutputStreamWriter streamWriter = null;

            try {
                streamWriter = new OutputStreamWriter(out, strings[3]);
            } catch (UnsupportedEncodingException e) {
                FileUtil.releaseLock(lock, listPath);
                FileUtil.closeQuietly(out);
                return FileUtil.describeFileError(e, listFile, strings[4]);
            }

            BufferedWriter writer = new BufferedWriter(streamWriter);

            try {
                // This is the leading line that readIndex and readStringArray skip.
                writer.write(strings[25]);
            } catch (IOException e) {
                FileUtil.releaseLock(lock, listPath);
                FileUtil.closeQuietly(writer);
                String error = FileUtil.describeWriteError(e, listFile, strings[4]);
                FileUtil.deleteOrWarn(listFile, strings[29]);
                return error;
            }

            for(int n = 0; n < headers.length; ++n) {
                FileInputStream in = null;

                try {
                    in = new FileInputStream(headers[n]);
                } catch (FileNotFoundException e) {
                    // A header that cannot be opened, locked or read is skipped, neither listed
                    // nor deleted.
                    continue;
                }

                String headerPath = headers[n].getAbsolutePath();
                FileLock readLock = null;

                try {
                    readLock = FileUtil.lockChannel(in.getChannel(), true, headerPath);
                } catch (IOException e) {
                    FileUtil.closeQuietly(in);
                    continue;
                }

                InputStreamReader streamReader = null;

                try {
                    streamReader = new InputStreamReader(in, strings[3]);
                } catch (UnsupportedEncodingException e) {
                    FileUtil.releaseLock(readLock, headerPath);
                    FileUtil.closeQuietly(in);
                    continue;
                }

                BufferedReader reader = new BufferedReader(streamReader);
                String firstLine = null;
                String dirLine = null;

                try {
                    firstLine = reader.readLine();
                    dirLine = reader.readLine();
                } catch (IOException e) {
                    FileUtil.releaseLock(readLock, headerPath);
                    FileUtil.closeQuietly(reader);
                    continue;
                }

                // Each header's lock is released once its first two lines are read.
                FileUtil.releaseLock(readLock, headerPath);
                FileUtil.closeQuietly(reader);
                File listedDir = null;
                if (dirLine != null) {
                    // The directory line is unescaped and expanded to a real path only to check
                    // that it still exists; the raw escaped line is what gets written to the list.
                    String trimmed = TabDelimitedStrings.unescape(dirLine, 0, dirLine.length());
                    String expanded = keyMapper.expandPath(trimmed);
                    if (expanded != null) {
                        listedDir = new File(expanded);
                    }
                }

                // Keep only header files whose directory still exists; drop the others with their data files.
                if (dirLine == null || dirLine.length() == 0 || !"".equals(firstLine) || listedDir == null || !listedDir.exists()) {
                    FileUtil.deleteOrWarn(headers[n], strings[27]);
                    // The data file name is the data prefix plus the header name without its first
                    // three characters, which is the number.
                    String dataName = strings[26] + headers[n].getName().substring(3);
                    File dataFile = new File(headers[n].getParentFile(), dataName);
                    FileUtil.deleteOrWarn(dataFile, strings[28]);
                } else {
                    try {
                        // Each kept header adds two lines, the directory key and then the number,
                        // forming the pairs that readIndex scans.
                        writer.write(dirLine);
                        writer.write(10);
                        writer.write(headers[n].getName().substring(3));
                        writer.write(10);
                    } catch (IOException e) {
                        FileUtil.releaseLock(lock, listPath);
                        FileUtil.closeQuietly(writer);
                        String error = FileUtil.describeWriteError(e, listFile, strings[4]);
                        FileUtil.deleteOrWarn(listFile, strings[22]);
                        return error;
                    }
                }
            }

            FileUtil.releaseLock(lock, listPath);
            FileUtil.closeQuietly(writer);
            // Later random rebuilds become rarer once this is set.
            rebuilt = true;
            return null;
        }
    }

    /**
     * Registers the header number for dir by appending a key line and a number line at the current
     * end of the list file. The number also goes into indexCache at once, so lookups need not
     * reread the file. Write positions are ints, so a list longer than 1073741823 bytes (2^30 - 1)
     * is refused with an error.
     */
    private static String appendEntry(File dir, String number, Integer index) {
        File listFile = new File(AppDirectories.getSubDir(), strings[7]);
        String key = keyMapper.compressPath(dir.getAbsolutePath());
        String line = TabDelimitedStrings.escapeFields(key, true) + '\n' + number + '\n';
        long length = listFile.length();
        if (length > 1073741823L) {
            return strings[5] + listFile.getAbsolutePath() + strings[6];
        } else {
            // The cache entry is set before the write takes place.
            indexCache.put(key, index);
            return writeAt(listFile, (int)length, line);
        }
    }

    /**
     * Reads a file in list format: it skips the first line, requires a second, then keeps the
     * first line of each following pair and drops the second. A missing non-file sets exists to
     * false. A file that exists but cannot be opened, or that ends mid-pair, sets error. The kept
     * lines become the result's selected files.
     */
    public static synchronized LoadResult readStringArray(File file) {
        LoadResult result = new LoadResult();
        if (file == null) {
            return result;
        }
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is also thrown for files that exist but cannot be opened, so
            // isFile separates absence from an access error.
            if (!file.isFile()) {
                result.exists = false;
                return result;
            } else {
                result.error = FileUtil.describeFileError(e, file, strings[19]);
                return result;
            }
        }

        String path = file.getAbsolutePath();
        FileLock lock = null;

        try {
            lock = FileUtil.lockChannel(in.getChannel(), true, path);
        } catch (IOException e) {
            FileUtil.closeQuietly(in);
            result.error = strings[20] + file.getAbsolutePath() + strings[2] + e.getMessage();
            return result;
        }

        InputStreamReader streamReader = null;

        try {
            streamReader = new InputStreamReader(in, strings[3]);
        } catch (UnsupportedEncodingException e) {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(in);
            result.error = strings[1];
            return result;
        }

        BufferedReader reader = new BufferedReader(streamReader);
        ArrayList lines = new ArrayList();

        try {
            reader.readLine();
            // A file with fewer than two lines is malformed (code 3); the finally block still
            // unlocks and closes it.
            if (reader.readLine() == null) {
                result.error = errorMessage(file, 3);
                return result;
            }

            while(true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // A pair missing its second line gives code 4.
                if (reader.readLine() == null) {
                    result.error = errorMessage(file, 4);
                    return result;
                }

                lines.add(line);
            }
        } catch (IOException e) {
            result.error = FileUtil.describeWriteError(e, file, strings[19]);
            return result;
        } finally {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(reader);
        }

        // The kept lines are copied into a new array in file order.
        LoadResult.setSelectedFiles(result, new String[lines.size()]);

        for(int n = 0; n < lines.size(); ++n) {
            LoadResult.getSelectedFiles(result)[n] = (String)lines.get(n);
        }

        return result;
    }

    /**
     * Looks up the key-code list for the file at path by its parent directory and name.
     */
    public static List listEntries(String path) {
        File file = new File(path);
        return lookupList(FileUtil.parentPath(file), file.getName());
    }

    public static List listEntries(File file) {
        String parent = FileUtil.parentPath(file);
        String name = file.getName();
        return lookupList(parent, name);
    }

    /**
     * Returns the cached key-code list for name in dirPath. On a miss it loads that directory's
     * records into listCache and charsetCache. It falls back to KeyCodes.defaultList when there is
     * no directory, when the store is disposed, or when no list is recorded. Load errors are
     * posted to the Swing event thread through ResultPrinter and do not stop the fallback.
     */
    public static synchronized List lookupList(String dirPath, String name) {
        if (dirPath == null) {
            return KeyCodes.defaultList(name);
        }

        Map lists = null;
        // The cache key is the canonical path; readIndex compresses it again for the list lookup.
        String key = FileUtil.canonicalPathOf(new File(dirPath));

        if (!AppDirectories.isDisposed()) {
            lists = (Map)listCache.get(key);
            if (lists == null) {
                String error = loadIndex(key);
                if (error != null) {
                    SwingUtilities.invokeLater(new ResultPrinter(error));
                }

                // loadIndex can leave the cache empty, for instance when the header file is gone,
                // so this second read can still give null.
                lists = (Map)listCache.get(key);
            }

            if (lists != null) {
                List list = (List)lists.get(name);
                if (list != null) {
                    return list;
                }
            }
        }

        return KeyCodes.defaultList(name);
    }

    /**
     * Fills listCache and charsetCache for one directory from its data file. Records are read in
     * sorted IndexKey order, and each record holds up to three blocks. One block type gives a
     * single key code from its first body byte; another gives charset names from lines starting
     * with 'h'. Returns an error message, or null both on success and when the header is missing.
     */
    private static String loadIndex(String dirKey) {
        String number = null;

        try {
            Integer index = readIndex(dirKey);
            if (index == null) {
                // A directory without a header gets the shared empty maps, so later lookups find
                // them in the cache and fall back to defaults.
                listCache.put(dirKey, missingLists);
                charsetCache.put(dirKey, missingCharsets);
                return null;
            }

            number = index.toString();
        } catch (IndexException e) {
            return e.getMessage();
        }

        File dir = AppDirectories.getSubDir();
        File headerFile = new File(dir, strings[15] + number);
        File dataFile = new File(dir, strings[26] + number);
        // The header already in entries is reused when it is this one; otherwise it is loaded,
        // which replaces entries, indexFile and dataEnd.
        if (!headerFile.equals(indexFile)) {
            // A header that is listed but missing caches nothing, so the next lookup tries again.
            if (!headerFile.exists()) {
                return null;
            }

            String error = loadIndexFile(headerFile);
            if (error != null) {
                return error;
            }
        }

        RandomAccessFile data = null;

        try {
            data = new RandomAccessFile(dataFile, "");
        } catch (FileNotFoundException e) {
            return FileUtil.describeFileError(e, dataFile, strings[19]);
        }

        String dataPath = dataFile.getAbsolutePath();
        FileLock lock = null;

        try {
            lock = FileUtil.lockChannel(data.getChannel(), true, dataPath);
        } catch (IOException e) {
            FileUtil.closeQuietly(data);
            return strings[20] + dataFile.getAbsolutePath() + strings[2] + e.getMessage();
        }

        try {
            // Each IndexKey keeps a record's name, start and used length; the keys are sorted with
            // IndexKey's own ordering before the data file is walked.
            IndexKey[] keys = new IndexKey[entries.size()];
            int count = 0;
            Iterator iterator = entries.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                String key = (String)entry.getKey();
                QuadKey value = (QuadKey)entry.getValue();
                keys[count++] = new IndexKey(key, QuadKey.getFirst(value), QuadKey.getSecond(value));
            }

            Arrays.sort(keys);
            HashMap lists = new HashMap(keys.length);
            HashMap charsets = new HashMap(keys.length);
            // Twelve bytes cover a block header: the marker, the length digits, the separator, the
            // type byte and the newline, plus for one type the first body byte.
            byte[] head = new byte[12];

            for(int n = 0; n < keys.length; ++n) {
                int pos = IndexKey.getStart(keys[n]);
                int end = pos + IndexKey.getLength(keys[n]);
                int block = 0;

                // A record holds up to three blocks "!<length>;<type>\n" followed by <length> bytes.
                while(block < 3 && pos + 4 <= end) {
                    data.seek((long)pos);
                    int read = data.read(head);
                    int i = 1;
                    int digits;
                    // Fewer than six bytes or a wrong first byte ends parsing of this record;
                    // blocks already parsed still count.
                    if (read < 6 || head[0] != 33) {
                        break;
                    }

                    int length = 0;
                    // Decimal digits after the marker form the body length. For the header
                    // !12;<type>\n the loop stops at i = 3 with length 12 and digits 2.
                    for(digits = 0; i < read && head[i] >= 48 && head[i] <= 57; ++i) {
                        length = length * 10 + (head[i] - 48);
                        ++digits;
                    }

                    // The separator must sit at i and the newline at i + 2, with i + 3 still
                    // inside the bytes read.
                    if (i > read - 4 || head[i] != 59 || head[i + 2] != 10) {
                        break;
                    }

                    // Type byte 115: the first body byte is mapped to a key code and stored as a
                    // one-element list; a byte with no mapping is dropped.
                    if (head[i + 1] == 115) {
                        int keyCode = KeyCodes.keyCodeOf((char)head[i + 3]);
                        if (keyCode >= 0) {
                            List list = new ArrayList();
                            list.add(Integer.valueOf(keyCode));
                            lists.put(IndexKey.getKey(keys[n]), list);
                        }
                    } else if (head[i + 1] == 117) {
                        // Type byte 117: the whole body is read and decoded with the charset named
                        // in strings[32]. It starts digits + 4 bytes in, after the marker, digits,
                        // separator, type and newline.
                        byte[] body = new byte[length];
                        data.seek((long)(pos + digits + 4));
                        data.readFully(body);
                        String text = new String(body, 0, length, strings[32]);
                        int lineStart = 0;

                        do {
                            // A final line without a newline is not examined.
                            int lineEnd = text.indexOf(10, lineStart);
                            if (lineEnd == -1) {
                                break;
                            }

                            // Lines starting with 'h' name the file's charset.
                            if (text.charAt(lineStart) == 104) {
                                String charsetName = TabDelimitedStrings.unescape(text, lineStart + 1, lineEnd);

                                try {
                                    Charset charset = CharsetUtil.lookup(charsetName);
                                    // A later 'h' line in the same record replaces the charset
                                    // found earlier.
                                    charsets.put(IndexKey.getKey(keys[n]), charset);
                                } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
                                    // unknown charsets are skipped
                                }
                            }

                            lineStart = lineEnd + 1;
                        } while(lineStart < text.length());
                    }

                    // Moves past the header and the body. For !12;<type>\n with 12 body bytes that
                    // is 2 + 4 + 12 = 18 bytes.
                    pos += digits + 4 + length;
                    ++block;
                }
            }

            // Both caches are filled only after every record has been read. An IOException returns
            // without caching, so the next call tries again.
            listCache.put(dirKey, lists);
            charsetCache.put(dirKey, charsets);
        } catch (IOException e) {
            return FileUtil.describeWriteError(e, dataFile, strings[19]);
        } finally {
            FileUtil.releaseLock(lock, dataPath);
            FileUtil.closeQuietly(data);
        }

        return null;
    }

    /**
     * Drops the cached lists for the file's directory so that the next lookupList reloads them
     * from disk; cached charsets stay. A file without a parent uses the empty key.
     */
    public static synchronized void evictList(File file) {
        String parent = FileUtil.parentPath(file);
        String key;
        if (parent == null) {
            key = "";
        } else {
            key = FileUtil.canonicalPathOf(new File(parent));
        }

        listCache.remove(key);
    }

    /**
     * Empties the whole list cache; the charset cache is left as it is.
     */
    public static synchronized void clearListCache() {
        listCache.clear();
    }

    /**
     * Gives the charset recorded for the file or, failing that, the preferred input encoding.
     */
    public static Charset lookupCharset(String path) {
        File file = new File(path);
        String parent = FileUtil.parentPath(file);
        String name = file.getName();
        return findCharset(parent, name);
    }

    public static Charset lookupCharset(File file) {
        String parent = FileUtil.parentPath(file);
        String name = file.getName();
        return findCharset(parent, name);
    }

    /**
     * Gives the charset recorded for the file, or null when none is recorded.
     */
    public static Charset lookupCharsetAt(String path) {
        File file = new File(path);
        String parent = FileUtil.parentPath(file);
        String name = file.getName();
        return readCharset(parent, name);
    }

    public static Charset lookupCharsetAt(File file) {
        String parent = FileUtil.parentPath(file);
        String name = file.getName();
        return readCharset(parent, name);
    }

    /**
     * Falls back to the input encoding from Preferences when readCharset finds none.
     */
    public static synchronized Charset findCharset(String dirPath, String name) {
        Charset charset = readCharset(dirPath, name);
        if (charset == null) {
            charset = Preferences.getInputEncoding();
        }

        return charset;
    }

    /**
     * Looks up the recorded charset for name in the cached map of dirPath, loading the directory
     * on a miss in the same way as lookupList. A null dirPath uses the empty key. Returns null
     * when disposed or when nothing is recorded.
     */
    public static synchronized Charset readCharset(String dirPath, String name) {
        String key;
        if (dirPath == null) {
            key = "";
        } else {
            key = FileUtil.canonicalPathOf(new File(dirPath));
        }

        Map charsets = null;
        if (!AppDirectories.isDisposed()) {
            charsets = (Map)charsetCache.get(key);
            if (charsets == null) {
                String error = loadIndex(key);
                if (error != null) {
                    SwingUtilities.invokeLater(new ResultPrinter(error));
                }

                charsets = (Map)charsetCache.get(key);
            }

            if (charsets != null) {
                Charset charset = (Charset)charsets.get(name);
                if (charset != null) {
                    return charset;
                }
            }
        }

        return null;
    }

    /**
     * Reads a record's used bytes from dataFile, first loading the header into entries unless it
     * is already the current one. An unknown name gives an empty holder without error. Each byte
     * becomes one char in 0..255, the reverse of writeBytes in writeAt.
     */
    public static synchronized CharBufferHolder readRecord(File headerFile, File dataFile, String name) {
        CharBufferHolder result = new CharBufferHolder();
        if (!headerFile.equals(indexFile)) {
            String error = loadIndexFile(headerFile);
            if (error != null) {
                result.error = error;
                return result;
            }
        }

        QuadKey entry = (QuadKey)entries.get(name);
        if (entry == null) {
            return result;
        } else {
            RandomAccessFile data = null;

            try {
                data = new RandomAccessFile(dataFile, "");
            } catch (FileNotFoundException e) {
                result.error = FileUtil.describeFileError(e, dataFile, strings[19]);
                return result;
            }

            String dataPath = dataFile.getAbsolutePath();
            FileLock lock = null;

            try {
                lock = FileUtil.lockChannel(data.getChannel(), true, dataPath);
            } catch (IOException e) {
                FileUtil.closeQuietly(data);
                result.error = strings[20] + dataFile.getAbsolutePath() + strings[2] + e.getMessage();
                return result;
            }

            try {
                data.seek((long)QuadKey.getFirst(entry));
                // Only the used length is read, not the whole capacity of the slot.
                byte[] bytes = new byte[QuadKey.getSecond(entry)];
                data.readFully(bytes);
                CharBufferHolder.setBuffer(result, new char[bytes.length]);

                for(int n = 0; n < bytes.length; ++n) {
                    CharBufferHolder.getBuffer(result)[n] = (char)(bytes[n] & 255);
                }

                CharBufferHolder.setLength(result, bytes.length);
                return result;
            } catch (IOException e) {
                result.error = FileUtil.describeWriteError(e, dataFile, strings[19]);
                return result;
            } finally {
                FileUtil.releaseLock(lock, dataPath);
                FileUtil.closeQuietly(data);
            }
        }
    }

    /**
     * Builds the header and data files for the given number and delegates to the File overload.
     */
    private static synchronized String writeRecord(String number, String dirKey, String name, String content) {
        File dir = AppDirectories.getSubDir();
        return writeRecord(new File(dir, strings[15] + number), new File(dir, strings[26] + number), dirKey, name, content);
    }
    
    /**
     * Stores, replaces or removes a record. Null content removes it, or does nothing when there is
     * no header. A missing header is created holding this single record. Otherwise appendRecord
     * moves the record or updates it in place. Returns an error message or null.
     */
    public static synchronized String writeRecord(File headerFile, File dataFile, String dirKey, String name, String content) {
        if (headerFile == null) {
            return null;
        } else if (!headerFile.exists()) {
            if (content == null) {
                return null;
            } else {
                return createIndex(headerFile, dataFile, dirKey, name, content);
            }
        } else {
            if (!headerFile.equals(indexFile)) {
                String error = loadIndexFile(headerFile);
                if (error != null) {
                    return error;
                }
            }

            if (content == null) {
                return removeRecord(headerFile, dataFile, dirKey, name);
            } else {
                // length counts chars; writeAt stores one byte per char, so it is also the byte
                // count.
                int length = content.length();
                QuadKey entry = (QuadKey)entries.get(name);
                // Move a record that outgrew its slot (unless it is the last one) or now uses far less of it.
                if (entry != null && (length > QuadKey.getThird(entry) && QuadKey.getThird(entry) + QuadKey.getFirst(entry) != dataEnd || length < QuadKey.getThird(entry) / 4 && QuadKey.getThird(entry) > 100)) {
                    // Example: with a slot capacity of 400 and a new length of 90, which is below
                    // 100, the record is removed and appended again with capacity 180. A slot that
                    // is last in the file may instead grow in place.
                    String error = removeRecord(headerFile, dataFile, dirKey, name);
                    if (error != null) {
                        return error;
                    }
                }

                return appendRecord(headerFile, dataFile, name, content);
            }
        }
    }

    /**
     * Writes content into its slot, creating a slot at the end of the data file when the name is
     * new. A new slot gets twice the length as capacity, and its header line is appended as the
     * name plus a packed line of start, used length, capacity and header position. A slot that is
     * too small can grow only when it is the last one; otherwise strings[8] is returned.
     */
    private static String appendRecord(File headerFile, File dataFile, String name, String content) {
        int length = content.length();
        QuadKey entry = (QuadKey)entries.get(name);
        String text;
        if (entry == null) {
            long headerLength = headerFile.length();
            if (headerLength > 1073741823L) {
                return strings[5] + headerFile.getAbsolutePath() + strings[6];
            }

            // The fourth field is where the packed line begins: after the current header bytes,
            // the name and its newline.
            entry = new QuadKey(dataEnd, length, length * 2, (int)headerLength + name.length() + 1);
            entries.put(name, entry);
            // dataEnd moves by the whole capacity, reserving room for growth.
            dataEnd += QuadKey.getThird(entry);
            text = name + '\n' + PackedIntCodec.encodeQuad(QuadKey.getFirst(entry), QuadKey.getSecond(entry), QuadKey.getThird(entry), QuadKey.getFourth(entry)) + '\n';
            text = writeAt(headerFile, (int)headerLength, text);
            if (text != null) {
                return text;
            }
        }

        if (QuadKey.getThird(entry) < length) {
            // Only the last slot may grow, because growing any other would overlap its neighbour;
            // writeRecord moves the others out first.
            if (QuadKey.getFirst(entry) + QuadKey.getThird(entry) != dataEnd) {
                return strings[8];
            }

            // The grown slot gets no slack: capacity and used length both equal the new length.
            QuadKey.setThird(entry, length);
            QuadKey.setSecond(entry, length);
            dataEnd = QuadKey.getFirst(entry) + length;
            text = PackedIntCodec.encode(QuadKey.getSecond(entry)) + PackedIntCodec.encode(QuadKey.getThird(entry));
            // Adding 4 to the fourth field skips the start field of the packed line, so the used
            // length and capacity are overwritten in place.
            text = writeAt(headerFile, QuadKey.getFourth(entry) + 4, text);
            if (text != null) {
                return text;
            }
        } else if (QuadKey.getSecond(entry) != length) {
            QuadKey.setSecond(entry, length);
            text = PackedIntCodec.encode(QuadKey.getSecond(entry));
            text = writeAt(headerFile, QuadKey.getFourth(entry) + 4, text);
            if (text != null) {
                return text;
            }
        }

        // The content goes at the start of the slot; writeBytes keeps only the low eight bits of
        // each char.
        return writeAt(dataFile, QuadKey.getFirst(entry), content);
    }

    /**
     * Write a string at a given offset in a file.
     * 
     * @param file file.
     * @param position position.
     * @param text contents to write.
     * @return error message, null if successful.
     */
    private static String writeAt(File file, int position, String text) {
        String path = file.getAbsolutePath();
        RandomAccessFile out = null;

        try {
            out = FileUtil.openRandomAccess(file);
        } catch (FileNotFoundException e) {
            // An open failure is also printed with a stack trace to stderr before the message is
            // returned.
            System.err.println(strings[16] + path + "" + e);
            Thread.dumpStack();
            System.err.flush();
            return FileUtil.describeFileError(e, file, strings[11]);
        }

        FileLock lock = null;

        try {
            // Only the range being written is locked, not the whole file, with false as on the
            // other write paths.
            lock = FileUtil.lockRange(out.getChannel(), position, text.length(), false, path);
        } catch (IOException e) {
            FileUtil.closeQuietly(out);
            return strings[0] + file.getAbsolutePath() + strings[2] + e.getMessage();
        }

        String error = null;

        try {
            out.seek(position);
            out.writeBytes(text);
        } catch (IOException e) {
            error = FileUtil.describeWriteError(e, file, strings[10]);
        }

        // The lock is released and the file closed whether or not the write failed.
        FileUtil.releaseLock(lock, path);
        FileUtil.closeQuietly(out);
        return error;
    }

    /**
     * Deletes a record and closes the gap it leaves: later slots shift down by the removed
     * capacity, the header is rewritten, and the data bytes after the slot are copied down.
     * Example: slots at 0 (100), 100 (200) and 300 (50). Removing the middle one moves the last to
     * 100, writeIndex sets dataEnd to 150, the bytes from 300 are copied to 100, and the file is
     * cut to 150. An unknown name gives strings[13].
     */
    private static String removeRecord(File headerFile, File dataFile, String dirKey, String name) {
        QuadKey removed = (QuadKey)entries.get(name);
        if (removed == null) {
            return strings[13];
        } else {
            entries.remove(name);
            Iterator iterator = entries.values().iterator();

            while(iterator.hasNext()) {
                QuadKey entry = (QuadKey)iterator.next();
                if (QuadKey.getFirst(entry) > QuadKey.getFirst(removed)) {
                    QuadKey.subtractFromFirst(entry, QuadKey.getThird(removed));
                }
            }

            // The header is rewritten before the data moves, and writeIndex recomputes dataEnd,
            // which the truncation below uses.
            String error = writeIndex(headerFile, dirKey);
            if (error != null) {
                return error;
            } else {
                String dataPath = dataFile.getAbsolutePath();
                RandomAccessFile data = null;

                try {
                    data = FileUtil.openRandomAccess(dataFile);
                } catch (FileNotFoundException e) {
                    System.err.println(strings[12] + dataPath + "" + e);
                    Thread.dumpStack();
                    System.err.flush();
                    return FileUtil.describeFileError(e, dataFile, strings[11]);
                }

                FileLock lock = null;

                try {
                    lock = FileUtil.lockChannel(data.getChannel(), false, dataPath);
                } catch (IOException e) {
                    FileUtil.closeQuietly(data);
                    return strings[0] + dataFile.getAbsolutePath() + strings[2] + e.getMessage();
                }

                error = null;
                int target = QuadKey.getFirst(removed);
                int source = QuadKey.getFirst(removed) + QuadKey.getThird(removed);
                // source always stays ahead of target, so each chunk is read before its bytes are
                // overwritten.
                byte[] buffer = new byte[5000];

                // Shift everything behind the removed slot down over it.
                try {
                    while(true) {
                        data.seek(source);
                        int read = data.read(buffer);
                        if (read == -1) {
                            // At end of file the data is cut to dataEnd, dropping the stale tail.
                            data.setLength(dataEnd);
                            break;
                        }

                        source += read;
                        data.seek(target);
                        data.write(buffer, 0, read);
                        target += read;
                    }
                } catch (IOException e) {
                    error = FileUtil.describeWriteError(e, dataFile, strings[10]);
                }

                FileUtil.releaseLock(lock, dataPath);
                FileUtil.closeQuietly(data);
                return error;
            }
        }
    }

    /**
     * Rewrites the whole header from entries: the leading text and directory key, then each
     * record's name and packed line. While writing, it sets each record's fourth field to the
     * offset of its packed line and recomputes dataEnd as the largest slot end.
     */
    private static String writeIndex(File headerFile, String dirKey) {
        FileOutputStream out = null;

        try {
            out = FileUtil.openForWrite(headerFile);
        } catch (FileNotFoundException e) {
            return FileUtil.describeFileError(e, headerFile, strings[4]);
        }

        String path = headerFile.getAbsolutePath();
        FileLock lock = null;

        try {
            lock = FileUtil.lockChannel(out.getChannel(), false, path);
        } catch (IOException e) {
            FileUtil.closeQuietly(out);
            return strings[0] + path + strings[2] + e.getMessage();
        }

        OutputStreamWriter streamWriter = null;

        try {
            streamWriter = new OutputStreamWriter(out, strings[3]);
        } catch (UnsupportedEncodingException e) {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(out);
            return strings[1];
        }

        BufferedWriter writer = new BufferedWriter(streamWriter);
        int offset = 0;

        try {
            writer.write(strings[9]);
            writer.write(dirKey);
            writer.write("\n");
            // The offset counts 2 for the leading text, plus the key and its newline.
            offset = 2 + dirKey.length() + 1;
            dataEnd = 0;
            Iterator iterator = entries.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry mapEntry = (Entry)iterator.next();
                String key = (String)mapEntry.getKey();
                QuadKey entry = (QuadKey)mapEntry.getValue();
                writer.write(key);
                offset += key.length();
                writer.write("\n");
                ++offset;
                // Example: with 10 characters before a key ab, the offset is 13 after its newline,
                // and 13 becomes the fourth field. Adding 17 for the 16-character packed line and
                // its newline gives 30 for the next key.
                QuadKey.setFourth(entry, offset);
                writer.write(PackedIntCodec.encodeQuad(QuadKey.getFirst(entry), QuadKey.getSecond(entry), QuadKey.getThird(entry), QuadKey.getFourth(entry)));
                writer.write("\n");
                offset += 17;
                // dataEnd ends up as the end of the last slot, where appendRecord places new
                // slots.
                if (QuadKey.getFirst(entry) + QuadKey.getThird(entry) > dataEnd) {
                    dataEnd = QuadKey.getFirst(entry) + QuadKey.getThird(entry);
                }
            }

            writer.flush();
        } catch (IOException e) {
            return FileUtil.describeWriteError(e, headerFile, strings[4]);
        } finally {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(writer);
        }

        return null;
    }

    /**
     * Starts a new header for a directory with a single record at offset 0, makes it the current
     * header, and writes content as the whole data file. Capacity is twice the content length but
     * at least 50, so 10 chars get 50 and 40 chars get 80.
     */
    private static String createIndex(File headerFile, File dataFile, String dirKey, String name, String content) {
        indexFile = headerFile;
        entries.clear();
        int capacity = content.length() * 2;
        if (capacity < 50) {
            capacity = 50;
        }

        // The fourth field is computed here, but writeIndex sets it again while writing.
        QuadKey entry = new QuadKey(0, content.length(), capacity, 2 + dirKey.length() + 1 + name.length() + 1);
        entries.put(name, entry);
        String error = writeIndex(headerFile, dirKey);
        if (error != null) {
            return error;
        } else {
            FileOutputStream out = null;

            try {
                out = FileUtil.openForWrite(dataFile);
            } catch (FileNotFoundException e) {
                return FileUtil.describeFileError(e, dataFile, strings[4]);
            }

            String dataPath = dataFile.getAbsolutePath();
            FileLock lock = null;

            try {
                lock = FileUtil.lockChannel(out.getChannel(), false, dataPath);
            } catch (IOException e) {
                FileUtil.closeQuietly(out);
                return strings[0] + dataFile.getAbsolutePath() + strings[2] + e.getMessage();
            }

            error = null;
            OutputStreamWriter streamWriter = null;

            try {
                streamWriter = new OutputStreamWriter(out, strings[3]);
            } catch (UnsupportedEncodingException e) {
                FileUtil.releaseLock(lock, dataPath);
                FileUtil.closeQuietly(out);
                return strings[1];
            }

            BufferedWriter writer = new BufferedWriter(streamWriter);

            try {
                writer.write(content);
                writer.flush();
            } catch (IOException e) {
                error = FileUtil.describeWriteError(e, dataFile, strings[4]);
            } finally {
                FileUtil.releaseLock(lock, dataPath);
                FileUtil.closeQuietly(writer);
            }

            return error;
        }
    }

    // Header file whose records are currently loaded into entries.
    private static File indexFile;
    /**
     * Escaped file name -> QuadKey (start, used length, capacity, header position) for the header
     * in indexFile.
     */
    private static Map entries = new HashMap();
    /**
     * End of the last slot in the current data file; new slots start here.
     */
    private static int dataEnd;
    /**
     * Converts directory paths to and from the shorter keys stored in the list and the headers.
     */
    private static PathAliasRegistry keyMapper = PathAliasRegistry.getInstance();
    
    /**
     * Loads a header into entries and dataEnd, checks its layout, and only then sets indexFile.
     * entries and indexFile are cleared before parsing, so a failed load leaves no current header
     * and later calls reload it. Error codes: 5 for a bad start, 6 for a missing packed line, 7
     * for a packed line that is not 16 chars, 8 for an invalid QuadKey.
     */
    private static String loadIndexFile(File headerFile) {
        FileInputStream in = null;

        try {
            in = new FileInputStream(headerFile);
        } catch (FileNotFoundException e) {
            return FileUtil.describeFileError(e, headerFile, strings[19]);
        }

        String path = headerFile.getAbsolutePath();
        FileLock lock = null;

        try {
            lock = FileUtil.lockChannel(in.getChannel(), true, path);
        } catch (IOException e) {
            FileUtil.closeQuietly(in);
            return strings[20] + headerFile.getAbsolutePath() + strings[2] + e.getMessage();
        }

        InputStreamReader streamReader = null;

        try {
            streamReader = new InputStreamReader(in, strings[3]);
        } catch (UnsupportedEncodingException e) {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(in);
            return strings[1];
        }

        BufferedReader reader = new BufferedReader(streamReader);
        entries.clear();
        indexFile = null;

        try {
            String firstLine = reader.readLine();
            // The first line must be empty and a second (directory) line must follow; an empty
            // file returns here before firstLine is used.
            if (reader.readLine() == null || !firstLine.equals("")) {
                return errorMessage(headerFile, 5);
            }

            dataEnd = 0;
            int errorCode = 6;

            while(true) {
                String key = reader.readLine();
                if (key == null) {
                    // Reaching end of file at a key line is the only normal end.
                    errorCode = 0;
                    break;
                }

                String encoded = reader.readLine();
                if (encoded == null) {
                    errorCode = 6;
                    break;
                }

                if (encoded.length() != 16) {
                    errorCode = 7;
                    break;
                }

                QuadKey entry = new QuadKey(encoded);
                if (!entry.isValid()) {
                    errorCode = 8;
                    break;
                }

                entries.put(key, entry);
                // dataEnd tracks the largest slot end seen so far.
                if (QuadKey.getFirst(entry) + QuadKey.getThird(entry) > dataEnd) {
                    dataEnd = QuadKey.getFirst(entry) + QuadKey.getThird(entry);
                }
            }

            if (errorCode != 0) {
                return errorMessage(headerFile, errorCode);
            }
        } catch (IOException e) {
            return FileUtil.describeWriteError(e, headerFile, strings[19]);
        } finally {
            FileUtil.releaseLock(lock, path);
            FileUtil.closeQuietly(reader);
        }

        // The values are sorted with QuadKey's own ordering for the layout check below.
        QuadKey[] sorted = new QuadKey[entries.size()];
        sorted = (QuadKey[])entries.values().toArray(sorted);
        Arrays.sort(sorted);

        // Records must lie back to back from offset 0, each within its capacity.
        for(int n = 0; n < sorted.length; ++n) {
            QuadKey entry = sorted[n];
            if (QuadKey.getSecond(entry) > QuadKey.getThird(entry) || n == 0 && QuadKey.getFirst(entry) != 0 || n < sorted.length - 1 && QuadKey.getFirst(entry) + QuadKey.getThird(entry) != QuadKey.getFirst(sorted[n + 1])) {
                return strings[5] + headerFile.getAbsolutePath() + strings[21];
            }
        }

        // The header becomes current only after every check has passed.
        indexFile = headerFile;
        return null;
    }

    /**
     * Returns -1 for text that is not a decimal int, which readIndex reports as error code 2;
     * store only issues numbers 0..99998.
     */
    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Puts the numeric code in front of the message text and the file's absolute path.
     */
    private static String errorMessage(File file, int code) {
        return "" + code + strings[18] + file.getAbsolutePath() + strings[17];
    }

    /**
     * XORs the character with 43 only when the text is exactly one character long; empty or longer
     * text passes through unchanged.
     */
    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 43);
        }

        return chars;
    }

    /**
     * XORs each character in place with a key character chosen by its position modulo 5, then
     * returns the interned string.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int n = 0; n < length; ++n) {
            char key;
            switch (n % 5) {
                case 0:
                    key = 'P';
                    break;
                case 1:
                    key = '<';
                    break;
                case 2:
                    key = 'R';
                    break;
                case 3:
                    key = 'E';
                    break;
                default:
                    key = '+';
                    break;
            }

            chars[n] = (char)(chars[n] ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * The message texts, file name prefixes and encoding names used above, each built at class
     * initialisation by toScrambledChars and then decodeString.
     */
    private static String[] strings = new String[]{decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))};
}
