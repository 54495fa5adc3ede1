/*
 * Reads a path stored in a little-endian binary file header and, on Windows, uses it to resolve a
 * file that is not a real file. readTitle opens the stream, and parseTitle walks fixed-size and
 * length-prefixed fields with skip and read calls. The small readers decode 16- and 32-bit
 * integers and zero-terminated strings. A format mismatch, short skip, missing file or I/O error
 * yields null rather than an exception.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileHeaderReader {

    private FileHeaderReader() {
    } //not instantiable

    public static String readTitle(String path) {
        String title = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            title = parseTitle(in);
            FileUtil.closeQuietly(in);
        } catch (FileNotFoundException e) { /* return null */ }
        return title;
    }

    private static String parseTitle(InputStream in) {
        try {
            if (readInt32(in) != 0x4c) {
                return null;
            }
            if (in.skip(16) != 16) {
                return null;
            }
            int flags = readInt32(in);
            // Bit 2 of the flags must be set for the block read below to be present; bit 1 decides
            // whether a list comes before it.
            if ((flags & 2) == 0) {
                return null;
            }
            readInt32(in); //skip file attributes
            if (in.skip(48) != 48) {
                return null;
            }

            if ((flags & 1) != 0) {
                //skip shell ID list
                int n = readInt16(in);
                // The 16-bit value is the list size in bytes, so a value of 20 skips 20 bytes.
                if (in.skip(n) != n) {
                    return null;
                }
            }

            if (in.skip(8) != 8) {
                return null;
            }
            // These offsets count from the start of the block. Its first 28 bytes (the 8 skipped
            // plus these five 32-bit values) are already consumed, which is why 28 is subtracted
            // below.
            int flags2 = readInt32(in);
            readInt32(in);
            int basePath1 = readInt32(in);
            int basePath2 = readInt32(in);
            int data3 = readInt32(in);

            if ((flags2 & 1) != 0) {
                //local volume flags
                if (in.skip(basePath1 - 28) != basePath1 - 28) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                // n includes the terminator, so the next skip lands exactly on offset data3. For
                // example, basePath1 = 40, a 10-char string (n = 11) and data3 = 60 give a skip of
                // 9.
                int n = readCString(in, sb);
                if (in.skip(data3 - basePath1 - n) != data3 - basePath1 - n) {
                    return null;
                }
                // The second string is appended straight after the first, so the result joins both
                // with no separator.
                readCString(in, sb);
                return sb.toString();
            } else if ((flags2 & 2) != 0) {
                //network share flags
                if (in.skip(basePath2 + 20 - 28) != basePath2 + 20 - 28) {
                    return null;
                }
                // The network case uses the same arithmetic, with basePath2 + 20 as the base
                // instead of basePath1.
                StringBuilder sb = new StringBuilder();
                int n = readCString(in, sb);
                if (in.skip((data3 - (basePath2 + 20)) - n) != (data3 - (basePath2 + 20)) - n) {
                    return null;
                }
                readCString(in, sb);
                return sb.toString();
            } else {
                return null; //unknown flags
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static int readInt32(InputStream in) throws IOException {
        return in.read() +
                (in.read() << 8) +
                (in.read() << 16) +
                (in.read() << 24);
    }

    private static int readInt16(InputStream in) throws IOException {
        return in.read() +
                (in.read() << 8);
    }

    private static int readCString(InputStream in, StringBuilder sb) throws IOException {
        int ch;
        int count = 1;
        while ((ch = in.read()) != 0 && ch != -1) {
            sb.append((char) ch);
            count++;
        }
        // Reading stops at a zero byte or at end of stream, and each byte becomes one char. The
        // count includes the terminator: two chars and a zero return 3.
        return count;
    }

    public static File resolveShortcut(File f) {
        // The file is returned unchanged off Windows, for null, when it is a real file, or when no
        // path can be read from it.
        if (!OsDetector.isWindows() || f == null) {
            return f;
        }
        if (FileCheck.isRealFile(f)) {
            return f;
        }
        String fileName = readTitle(f.getAbsolutePath());
        if (fileName == null) {
            return f;
        }
        return new File(fileName);
    }


}
