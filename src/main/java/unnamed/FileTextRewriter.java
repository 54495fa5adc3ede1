/*
 * Rewrites a fixed list of thirteen paths, substituting the four command-line arguments into their
 * text. rewriteAll checks the argument count and calls rewriteFile for each path in turn.
 * rewriteFile picks one of two modes from the file's suffix. A name ending in strings[7] is copied
 * to a new file with that suffix removed, and the source is left as it is. Any other file is
 * written to a temporary name and then swapped into place, with the old content kept under a
 * backup name.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Rewrites a fixed list of files, replacing placeholder text with the
 * four given arguments.
 */
public final class FileTextRewriter {

  private FileTextRewriter() {
  }

  public static void rewriteAll(String[] args) {
    // Fewer than four arguments prints strings[28] to standard error and rewrites nothing; any
    // arguments past the fourth are ignored.
    if (args.length < 4) {
      System.err.println((strings[28]));
      return;
    }

    String fileSep = File.separator;

    // Each path joins table entries with File.separator, so the same list resolves on platforms
    // with different separators.
    String[] filesToRewrite = new String[] {
            strings[16],
            strings[33] + fileSep + strings[19],
            strings[35] + fileSep + strings[34],
            strings[35] + fileSep + strings[26],
            strings[17] + fileSep + strings[29] + fileSep + strings[30] + fileSep + strings[36] + fileSep + strings[37],
            strings[17] + fileSep + strings[29] + fileSep + strings[22] + fileSep + strings[36] + fileSep + strings[37],
            strings[24] + fileSep + strings[25] + fileSep + strings[38],
            strings[24] + fileSep + strings[25] + fileSep + strings[39],
            strings[24] + fileSep + strings[25] + fileSep + strings[20] + fileSep + strings[23],
            strings[24] + fileSep + strings[25] + fileSep + strings[20] + fileSep + strings[31],
            strings[24] + fileSep + strings[32],
            strings[24] + fileSep + strings[18],
            strings[21] + fileSep + strings[27] + fileSep + strings[15]
    };

    // rewriteFile catches its open and read/write errors and returns, so one bad file does not
    // stop the remaining ones.
    for (String f : filesToRewrite) {
      rewriteFile(f, args[0],
              args[1],
              args[2],
              args[3]);
    }
  }

  private static void rewriteFile(String fileName,
                                  String findStrJre, String findStrSolsavo,
                                  String findStrSolsavo2, String findStrAws) {
    // when set, the file is rewritten in place and the original kept as a backup
    boolean backup = false;
    String newFileName;
    String backupFileName = null;
    // Suffix mode: loc is the name length minus the suffix length, so the output name is
    // everything before the suffix and the source file is only read.
    if (fileName.endsWith(strings[7])) {
      int loc = fileName.length() - strings[7].length();
      newFileName = fileName.substring(0, loc);
    }
    else {
      // In-place mode: output goes to fileName + strings[2] first, and is renamed over the
      // original only after it is fully written and closed.
      backup = true;
      newFileName = fileName + strings[2];
    }

    BufferedReader br;

    try {
      // If the source cannot be opened, the error is printed and the method returns before any
      // output file is created.
      br = new BufferedReader(new FileReader(fileName));
    }
    catch (FileNotFoundException ex) {
      System.err.println((strings[14])
              + fileName + (strings[13])
              + "" + ex.getMessage()
              + strings[5]);
      return;
    }

    BufferedWriter bw;
    try {
      bw = new BufferedWriter(new FileWriter(newFileName));
    }
    catch (Exception ex) {
      System.err.println((strings[14])
              + newFileName + (strings[13])
              + "" + ex.getMessage()
              + strings[5]);
      // The reader has to be closed here because the normal close steps further down are never
      // reached when the writer fails.
      try {
        br.close();
      }
      catch (IOException ex2) {
      }
      return;
    }

    String s;
    try {
      // readLine strips line terminators and each line is written back with "\n", so the output
      // always has LF endings and a trailing newline even when the source had neither.
      while ((s = br.readLine()) != null) {
        if (backup) {
          // replaceAll treats strings[9] as a regular expression and the replacement as
          // replacement syntax, so a '$' or '\' inside the first argument is interpreted rather
          // than copied literally.
          s = s.replaceAll(strings[9], strings[8] + findStrJre + "");
        }
        else {
          // Four literal replacements run in this order, so text inserted by an earlier
          // replacement can itself be matched by a later placeholder.
          s = s.replace(strings[10], findStrJre);
          s = s.replace(strings[6], findStrSolsavo);
          s = s.replace(strings[4], findStrSolsavo2);
          s = s.replace(strings[3], findStrAws);
        }
        bw.write(s);
        bw.write("\n");
      }
    }
    catch (IOException ex) {
      // A read or write error ends the copy loop, but both streams are still closed and, in
      // in-place mode, the rename steps below still run on the partial output.
      System.err.println((strings[1])
              + ex.getMessage() + strings[5]);
    }

    try {
      br.close();
    }
    catch (IOException ex) {
    }
    // Closing the writer flushes its buffer; this must happen before the renames or the swapped-in
    // file could be incomplete.
    try {
      bw.close();
    }
    catch (IOException ex) {
    }

    if (backup) {
      File newFile = new File(newFileName);
      File classFile = new File(fileName);
      backupFileName = fileName + strings[0];
      File backupFile = new File(backupFileName);
      // Any earlier backup is removed first, since File.renameTo may fail when the target already
      // exists.
      backupFile.delete();

      // Order matters: the original moves to the backup name first. If that fails, the new text
      // stays under the temporary name and the original is untouched.
      if (!classFile.renameTo(backupFile)) {
        System.out.println(strings[11]
                + classFile.getAbsolutePath()
                + strings[12]
                + backupFile.getAbsolutePath());
        return;
      }

      // If this second rename fails, the original content survives only under the backup name.
      if (!newFile.renameTo(classFile)) {
        System.out.println(strings[11]
                + newFile.getAbsolutePath()
                + strings[12]
                + classFile.getAbsolutePath());
        return;
      }
    }
  }

  // Encoded strings
  private static final String[] strings = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars(""))
  };

  /**
   * A one-character source gets an extra XOR with 0x4C here before xorDecode runs.
   */
  private static char[] toXorChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x4C);
    }
    return chars;
  }
  
  /**
   * Each character is XORed with one of five fixed keys chosen by its index mod 5, and the result
   * is interned.
   */
  private static String xorDecode(final char[] chars) {
    int len = chars.length;
    int idx = 0;
    while (len > idx) {
      int decodeKey;
      switch (idx % 5) {
        case 0: decodeKey = 0x79; break;
        case 1: decodeKey = 0x38; break;
        case 2: decodeKey = 0x2E; break;
        case 3: decodeKey = 0x1E; break;
        default: decodeKey = 0x4C;
      }
      chars[idx] = (char)(decodeKey ^ chars[idx]);
      ++idx;
    }
    return new String(chars).intern();
  }

}
