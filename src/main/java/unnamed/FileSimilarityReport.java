/*
 * Finds similar source files by reading each candidate file or archive entry into a sequence of
 * long token codes, sliding a fixed-size window over every cross-file pair of same-type sequences,
 * and scoring how many windows find a match under four increasingly strict options. compareFiles
 * drives the whole run: it collects files, calls readFileTokens (which uses tokenize and
 * nameMatches) to build the sequences, compares the pairs, and sorts the resulting SortKey list.
 * It then folds pairings into per-threshold groups through addToGroups and prints averages and
 * per-pair percentages. When an output file is open, it also writes those groups through
 * writeGroup, with names shortened and aliased by displayName. stringTable holds the message,
 * format and extension texts, each built when the class is initialised.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.filechooser.FileFilter;

public final class FileSimilarityReport {

   /**
    * Index constants; score, weight and flag arrays below are all FOUR long, one slot per
    * comparison option, with slot 0 the most lenient and slot 3 the strictest.
    */
   private static final int ZERO = 0;
   private static final int ONE = 1;
   private static final int TWO = 2;
   private static final int THREE = 3;
   private static final int FOUR = 4;

   /**
    * Maximum allowed value of weighting factor.
    */

   private static final double MAX_SCORE = 2.0;
   /**
    * Indexed text entries used for messages, formats, file extensions and the alias-list name;
    * each is passed through toXorChars and xorToString when the class initialises, and code below
    * only tests whether an entry is empty, never its content.
    */
   private static String[] stringTable = {
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars("")) ,
      xorToString(toXorChars(""))
   };

/**
 * Holds only static methods, so no instances are made.
 */
private FileSimilarityReport() {}

/**
 * Runs the full comparison and report in one call on the calling thread; window is the number of
 * consecutive tokens that must line up, silentBelowPercent hides pairs below that rounded
 * percentage, and each entry of printPercents gets its own group list in the output file.
 */
public static void compareFiles(File startDir, Charset readCharset,
                                FileFilter filter, EnumSet<CompareOption> compareOptions,
                                File output, File silentToSkip, File printSimilarTo,
                                Charset writeCharset, int window,
                                int silentBelowPercent, String regex,
                                List<Integer> printPercents, Component mainWindow) {
   boolean include_subdirectories = compareOptions.contains(CompareOption.RECURSE);
   boolean only_same_package      = compareOptions.contains(CompareOption.SAME_ONLY);
   boolean verbose               = compareOptions.contains(CompareOption.VERBOSE);
   // Used as a work queue that grows while it is being walked, so subdirectories found during the
   // loop are visited in turn without recursion.
   List files = new ArrayList();

   files.add(startDir);
   // The target file is queued as well, so it is read even when it lies outside startDir.
   if (printSimilarTo != null && !files.contains(printSimilarTo)) {
      files.add(printSimilarTo);
   }
   List sourceFiles = new ArrayList();
   for (int i = 0; i < files.size(); i++) {
      File currentDir = (File) files.get(i);
      // ignore files we're asked to silently skip
      if (!currentDir.equals(silentToSkip) && !currentDir.getName().equals(stringTable[15])) {
         // startDir may itself be a plain file, in which case it is the only source when no target
         // file is given.
         if (currentDir.isFile() && (filter == null || filter.accept(currentDir)) && nameMatches(currentDir.getName(),
            regex, true)) {
            sourceFiles.add(currentDir);
         } else if (FileCheck.isDirectory(currentDir)) {
            File[] list = currentDir.listFiles();
            if (list != null) {
               for (File aList : list) {
                  // With RECURSE every child is queued, files included; those files then pass
                  // through the isFile test on a later turn. Without it only direct child files
                  // are taken.
                  if (include_subdirectories) {
                     files.add(aList);
                  } else if (aList.isFile() && (filter == null || filter.accept(aList)) && nameMatches(
                     aList.getName(), regex, true)) {
                     sourceFiles.add(aList);
                  }
               }
            }
         }
      }
   }
   List comparisons = new ArrayList();
   List pairings = new ArrayList();

   Preferences prefs = Preferences.getUserPrefs();

   WindowManager.printStage("\n", null, ZERO, true);
   WindowManager.printStage(stringTable[11], null, ONE, true);
   // Each readable source yields a list of token records: one for a plain file, one per matching
   // entry for an archive.
   for (Object sourceFile : sourceFiles) {
      File sourceID = (File) sourceFile;

      List sourceRecords = readFileTokens(sourceID, readCharset, prefs, regex);
      // skip to next file if reading errors
      if (sourceRecords == null) {
         continue;
      }
      comparisons.add(sourceRecords);
   }
   // f2 starts after f1, so records from the same file or archive are never compared with each
   // other.
   for (int f1 = 0; f1 < comparisons.size(); f1++) {
      for (int f2 = f1 + 1; f2 < comparisons.size(); f2++) {
         for (int s1 = 0; s1 < ((List) comparisons.get(f1)).size(); s1++) {
            for (int s2 = s1; s2 < ((List) comparisons.get(f2)).size(); s2++) {
               SourceFileInfo src1 = (SourceFileInfo) ((List) comparisons.get(f1)).get(s1);
               SourceFileInfo src2 = (SourceFileInfo) ((List) comparisons.get(f2)).get(s2);

                  // print only files similar to specified
                  if (printSimilarTo != null && !SourceFileInfo.getFile(src1).equals(printSimilarTo)
                     && !SourceFileInfo.getFile(src2).equals(printSimilarTo)) {
                     continue;
                  } else if (SourceFileInfo.getIndex(src1) != SourceFileInfo.getIndex(src2)) {
                     continue;
                  } else if (!only_same_package || SourceFileInfo.getSourceName(src1).equals(SourceFileInfo.getSourceName(src2))) {
                     int lineWeights[] = new int[FOUR];
                     long lineOrdinals1[] = SourceFileInfo.getLineOffsets(src1);
                     long lineOrdinals2[] = SourceFileInfo.getLineOffsets(src2);
                     String filename1 = SourceFileInfo.getSourcePath(src1);
                     String filename2 = SourceFileInfo.getSourcePath(src2);

                     // Only the token arrays are swapped so the shorter one is walked as file1;
                     // the file names keep their order.
                     if (lineOrdinals1.length > lineOrdinals2.length) {
                        // file1 is bigger, so switch it
                        long t1[] = lineOrdinals1;
                        lineOrdinals1 = lineOrdinals2;
                        lineOrdinals2 = t1;
                     }
                     // figure out the comparison window
                     int compareWindow = Math.min(window, lineOrdinals2.length);
                     // Each window start in the shorter sequence is tried once; lengths 10 and 12
                     // with window 3 give 8 starts.
                     for (int offset1 = 0; offset1 < lineOrdinals1.length - compareWindow + 1; offset1++) {
                        boolean foundLine[] = new boolean[FOUR];

                        for (int offset2 = 0;
                      		offset2 < lineOrdinals2.length - compareWindow + 1;
                      		offset2++) {
                           boolean seenLine[] = new boolean[FOUR];
                           int index = 0;
                           // compare file2 window with file1 window; a flagged difference is
                           // recorded per option instead of ending the match
                           while (index < compareWindow) {
                              // Top byte (bits 56 to 63) of each token value is compared
                              // separately from the lower 56 bits below.
                              long ordinal = lineOrdinals1[index + offset1];

                              if (ordinal == lineOrdinals2[index + offset2]) {
                                 index++;
                                 continue;
                              }
                              // Two different tokens that share their top byte may still pass,
                              // depending on the top two bits of the file1 token: with 01 the
                              // difference is held against options 1, 2 and 3, with 10 against
                              // options 2 and 3, and with 11 against option 3 alone.
                              if ((ordinal & ~0xFFFFFFFFFFFFFFL) == (lineOrdinals2[index + offset2] & ~0xFFFFFFFFFFFFFFL)) {
                                 long flags = ordinal & 0xC000000000000000L;

                                 if (flags != 0L) {
                                    seenLine[THREE] = true;
                                    if (flags == 0x4000000000000000L) {
                                       seenLine[FOUR - TWO] = true;
                                       seenLine[FOUR - THREE] = true;
                                    } else if (flags == 0x8000000000000000L) {
                                       seenLine[FOUR - TWO] = true;
                                    }
                                    index++;
                                    continue;
                                 }
                              }
                              // Any other difference ends this alignment, leaving index short of
                              // compareWindow.
                              break;
                           }
                           // a matching window between the files
                           if (index == compareWindow) {
                              boolean skip = false;

                              // Option 0 is never marked as seen, so any full-window alignment
                              // counts for it, while option 3 counts only an alignment with no
                              // tolerated differences at all.
                              for (int i1 = 0; i1 < FOUR; i1++) {
                                 // an option that saw no flagged difference counts this line as found
                                 if (!seenLine[i1]) {
                                    foundLine[i1] = true;
                                 }
                                 if (!foundLine[i1]) {
                                    skip = true;
                                 }
                              }
                              // Scanning for this file1 window stops early once all four options
                              // have found a match.
                              if (!skip) {
                                 break;
                              }
                        	}
                        }
                        // count the options that found a match for this window
                        for (int i1 = 0; i1 < FOUR; i1++) {
                           if (foundLine[i1]) {
                              lineWeights[i1]++;
                           }
                        }
                     }

                     double markScores[] = new double[FOUR];
                     int fileLength2 = lineOrdinals2.length;

                     // An empty longer sequence leaves all four scores at zero rather than
                     // dividing by a zero-based count.
                     if (fileLength2 == 0) {
                        for (int mIdx = 0; mIdx < FOUR; mIdx++) {
                           markScores[mIdx] = 0;
                        }
                     } else {
                        for (int mIdx = 0; mIdx < FOUR; mIdx++) {
                           // The denominator is the window count of the longer sequence; lengths
                           // 10 and 12 with window 3 and all 8 windows matched give 8 / 10 = 0.8.
                           markScores[mIdx] = (double) lineWeights[mIdx] / (fileLength2 - compareWindow + 1);
                        }
                     }
                     // Equal lengths with a full option-0 score lead to a token-by-token check of
                     // the two arrays at the same positions.
                     if ((lineOrdinals1.length == lineOrdinals2.length) && (markScores[0] == 1.0)) {
                        boolean allIgnored[] = new boolean[FOUR];

                        for (int i1 = 0; i1 < lineOrdinals1.length; i1++) {
                           if (lineOrdinals1[i1] != lineOrdinals2[i1]) {
                              if ((lineOrdinals1[i1] & ~0xFFFFFFFFFFFFFFL) !=
                                  (lineOrdinals2[i1] & ~0xFFFFFFFFFFFFFFL)) {
                                 // A difference in the top byte, or one with no flag bits, marks
                                 // slot 0, and the scores are then left unchanged.
                                 allIgnored[0] = true;
                                 break;
                              } else {
                                 long flags = lineOrdinals1[i1] & 0xC000000000000000L;

                                 if (flags == 0L) {
                                    allIgnored[0] = true;
                                    break;
                                 }
                                 allIgnored[THREE] = true;
                                 if (flags == 0x4000000000000000L) {
                                    allIgnored[FOUR - TWO] = true;
                                    allIgnored[FOUR - THREE] = true;
                                 } else if (flags == 0x8000000000000000L) {
                                    allIgnored[FOUR - TWO] = true;
                                 }
                              }
                           }
                        }
                        // if any difference is not a flagged one, don't change score;
                        // otherwise, options that saw no difference get a score above 1.0
                        if (!allIgnored[0]) {
                           for (int i1 = 0; i1 < FOUR; i1++) {
                              if (!allIgnored[i1]) {
                                 markScores[i1] = MAX_SCORE;
                              }
                           }
                        }
                     }
                     SortKey sf = new SortKey();

                     // When the target file is the second record, it is made the primary name so
                     // it always appears first in the key.
                     if (printSimilarTo != null && SourceFileInfo.getFile(src2).equals(printSimilarTo)) {
                        sf.setPrimary(filename2);
                        sf.setSecondary(filename1);
                     } else {
                        sf.setPrimary(filename1);
                        sf.setSecondary(filename2);
                     }
                     sf.setWeights(markScores);
                     pairings.add(sf);
                  }
               }
            }
         }
      }
      // Later loops stop at the first pairing below a threshold, so they rely on the order that
      // SortKey's comparison gives this list.
      Collections.sort(pairings);
      // Ascending order lets the loop below stop at the first percent a pairing does not reach.
      Collections.sort(printPercents);

      List similarityGroups = new ArrayList();
      // create a list for each percent we're going to be recording
      for (Integer printPercent1 : printPercents) {
         similarityGroups.add(new ArrayList());
      }
      for (Object pairing : pairings) {
         SortKey key = (SortKey) pairing;

         for (int pn = 0; pn < printPercents.size(); pn++) {
            int printPercent = (Integer) printPercents.get(pn);

            // A boosted score above 1.0 qualifies for every threshold, even one above 100;
            // otherwise 0.75 joins the groups for 50 and 75 but not for 80.
            if (key.getWeights()[0] > 1.0 || key.getWeights()[0] * 100.0 >= printPercent) {
               // if the first score (weighting factor) is above the threshold
               addToGroups((List) similarityGroups.get(pn), key);
            } else {
               break;
            }
         }
      }
      // setup output, if supplied
      OutputStreamWriter outStr = null;
      // Records whether the report file already existed, since only a new file is handed on at the
      // end.
      boolean fileExists = false;

      if (output != null) {
         fileExists = output.exists();
         // An existing file is replaced only after the user confirms; if they decline, or the open
         // fails, outStr stays null and only the window gets the report.
         if (!fileExists || Dialogs.confirmOverwrite(mainWindow, output)) {
            try {
               outStr = new OutputStreamWriter(new FileOutputStream(output), writeCharset);
            } catch (IOException e) {
               WindowManager.print(FileUtil.describeFileError(e, output, stringTable[12]));
            }
         }
      }
      // first establish if there are any common files to various directories
      // we need this to create our references
      Set commonSet = new HashSet();

      for (int i = 0; i < pairings.size(); i++) {
         SortKey pairing = (SortKey) pairings.get(i);
         // Rounds to the nearest percent, so 0.666 becomes 67.
         int percent = (int) (pairing.getWeights()[0] * 100.0 + 0.5);

         if (percent < silentBelowPercent) {
            break;
         }
         commonSet.add(new File(pairing.getPrimary()));
         commonSet.add(new File(pairing.getSecondary()));
      }

      File c = null;
      // Verbose mode skips the shared-parent search, so full paths are printed.
      if (!verbose) {
         c = FileUtil.commonParent(new ArrayList(commonSet));
      }

      int commonPrefixLength = 0;

      if (c != null) {
         String stripPath = c.getAbsolutePath();

         commonPrefixLength = stripPath.length();
         // check to make sure our compared files used this path.. otherwise the common prefix
         // discovered is not actually the case and will fail to find matches using this prefix
         for (int i = 0; i < pairings.size(); i++) {
            SortKey p = (SortKey) pairings.get(i);
            // if no match, then fail here
            if (!p.getPrimary().startsWith(stripPath) || !p.getSecondary().startsWith(stripPath)) {
               commonPrefixLength = 0;
               break;
            }
         }
      }
      // never print common prefix in verbose mode
      if (commonPrefixLength > 0) {
         WindowManager.print(stringTable[8] + c.getAbsolutePath() + stringTable[17]);
         if (outStr != null) {
            try {
               outStr.write("" + c.getAbsolutePath() + stringTable[14]);
            } catch (IOException e) {
               WindowManager.print(FileUtil.describeWriteError(e, output, stringTable[12]));
            }
         }
      }
      File list = silentToSkip;
      Map<String, String> lookup = null;

      // When no alias file is given and a shared parent is found, an alias file with the table's
      // configured name is looked for in that parent, provided the name entry is not empty.
      if (commonPrefixLength > 0 && list == null && stringTable[15].length() > 0) {
         list = new File(c, stringTable[15]);
      }
      // read in the file if we found it
      if (list != null && list.exists()) {
         lookup = new HashMap<String, String>();
         FileReadResult frr = FileUtil.readFile(list, CharsetUtil.getPreferredCharset());
         String err = frr.getError();
         if (err != null) {
            Dialogs.showMessage(mainWindow, stringTable[16] + err);
         } else {
            frr.prepare();
            int len = frr.getLength();
            char[] fileContent = frr.getChars();
            String[] directories = new String(fileContent, ZERO, len).split("\n");
            // read in the aliases (format: directory,real name)
            for (String directory : directories) {
               // Trimming removes a trailing carriage return left by the newline split; lines
               // without a comma are ignored, and a repeated directory key keeps its last alias.
               String dir = directory.trim();
               int pos = dir.indexOf(',');

               if (pos >= ZERO) {
                  lookup.put(dir.substring(ZERO, pos), dir.substring(pos + ONE));
               }
            }
         }
      }
      // figure average
      double totalScores[] = new double[FOUR];

      // Each score is capped at 1.0 before summing, so weights 0.8 and 2.0 average to (0.8 + 1.0)
      // / 2, which is 90 percent.
      for (int i = 0; i < pairings.size(); i++) {
         SortKey pairing = (SortKey) pairings.get(i);

         for (int s = 0; s < FOUR; s++) {
            totalScores[s] += Math.min(1.0, pairing.getWeights()[s]);
         }
      }

      int average[] = new int[FOUR];

      for (int s = 0; s < FOUR; s++) {
         // With no pairings this divides zero by zero, and the NaN result converts to 0 when cast
         // to int.
         average[s] = (int) (totalScores[s] / pairings.size() * 100.0 + 0.5);
      }

      StringBuilder avgScores = new StringBuilder();

      for (int s = 0; s < FOUR; s++) {
         avgScores.append(String.format(stringTable[6], average[s]));
         avgScores.append(stringTable[18]);
      }

      String r = stringTable[7];

      WindowManager.print(r);
      WindowManager.print(avgScores + stringTable[20]);
      if (outStr != null) {
         try {
            outStr.write(r);
            outStr.write(avgScores + stringTable[20]);
         } catch (IOException e) {
            WindowManager.print(FileUtil.describeWriteError(e, output, stringTable[12]));
         }
      }
      // output similarity scores
      Set printedSet = new HashSet();

      for (int i = 0; i < pairings.size(); i++) {
         SortKey pairing = (SortKey) pairings.get(i);
         // A pairing is printed only if it brings at least one name not yet shown, which keeps one
         // line pair per newly seen file.
         boolean firstPresent = printedSet.contains(pairing.getPrimary());
         boolean secondPresent = printedSet.contains(pairing.getSecondary());

         if (firstPresent && secondPresent) {
            continue;
         }
         printedSet.add(pairing.getPrimary());
         printedSet.add(pairing.getSecondary());

         int percentages[] = new int[FOUR];

         for (int j = 0; j < FOUR; j++) {
            percentages[j] = (int) (pairing.getWeights()[j] * 100.0 + 0.5);
         }
         // give up!
         if (percentages[0] < silentBelowPercent) {
            break;
         }
         // if above the threshold, print it
         String pName = pairing.getPrimary();
         String pTrim = displayName(pName, commonPrefixLength, lookup);
         String sName = pairing.getSecondary();
         String sTrim = displayName(sName, commonPrefixLength, lookup);

         // When the primary was already shown, the new name is printed on the first line instead.
         if (firstPresent) {
            String t = pTrim;
            pTrim = sTrim;
            sTrim = t;
         }
         StringBuilder listing = new StringBuilder();
         StringBuilder explanations = new StringBuilder();

         for (int j = 0; j < FOUR; j++) {
            // Percentages are capped at 100 on screen; a boosted score is instead flagged by a
            // different explanation entry under that column.
            listing.append(String.format(stringTable[6], Math.min(100, percentages[j])));
            listing.append(stringTable[18]);
            if (percentages[j] > 100) {
               explanations.append(stringTable[19]);
            } else {
               explanations.append(stringTable[10]);
            }
         }

         WindowManager.print(listing + pTrim + "\n" + explanations + sTrim + "\n");
         if (outStr != null) {
            try {
               // The file copy of each entry also ends its second line with a space before the
               // newline.
               outStr.write(listing + pTrim + "\n" + explanations + sTrim + " " + "\n");
            } catch (IOException e) {
               WindowManager.print(FileUtil.describeWriteError(e, output, stringTable[12]));
            }
         }
      }
      // print detailed info on similarity scores
      if (outStr != null) {
         try {
            // from highest to lowest similarity
            for (int pn = printPercents.size() - 1; pn >= 0; pn--) {
               int printPercent = (Integer) printPercents.get(pn);
               // Thresholds above 100 get a fixed title entry instead of a number.
               String title = printPercent > 100 ? stringTable[13] : printPercent + "";

               writeGroup(title, (List) similarityGroups.get(pn), outStr, commonPrefixLength, lookup);
            }
         } catch (IOException e) {
            WindowManager.print(FileUtil.describeWriteError(e, output, stringTable[12]));
         }
      }
      WindowManager.printStage(stringTable[9], null, TWO, false);
      FileUtil.closeQuietly(outStr);
      // hand a newly created report file over once it is written
      if (outStr != null && !fileExists) {
         FileRemover.track(output);
      }
   }

   /**
    * Strips the shared prefix and one leading separator, then puts the alias of the first path
    * component in front; with prefix "/a", name "/a/x/Y.java" and alias x to t1, the result is "t1
    * x/Y.java".
    */
   private static String displayName(String name, int commonPrefixLength, Map lookup) {
      String pTrim = name.substring(commonPrefixLength);
      // remove leading separator
      pTrim = pTrim.startsWith(File.separator) ? pTrim.substring(ONE) : pTrim;
      // check for aliasing
      if (lookup == null) {
         return pTrim;
      } else {
         int slash = pTrim.indexOf(File.separatorChar);

         // A name with no directory part is never aliased.
         if (slash < 0) {
            return pTrim;
         }
         String alias = (String) lookup.get(pTrim.substring(0, slash));
         if (alias == null) {
            return pTrim;
         } else {
            return alias + ' ' + pTrim;
         }

      }
   }

   /**
    * Writes one threshold section: a heading, then each group in GroupComparator order with its
    * four lowest and highest scores, each capped at 1.0, followed by its member names sorted
    * alphabetically, one per line.
    */
   private static void writeGroup(String printPercentTitle, List sf, OutputStreamWriter outStr,
                                  int commonPrefixLength, Map lookup) throws IOException {
      outStr.write(stringTable[4] + printPercentTitle + stringTable[3]);
      Collections.sort(sf, new GroupComparator());
      for (Object u1 : sf) {
         StatsHolder sh = (StatsHolder) u1;
         List l = new ArrayList();

         // do name aliasing
         for (String s : sh.getSeen()) {
            l.add(displayName(s, commonPrefixLength, lookup));
         }
         outStr.write("");
         for (int i = 0; i < FOUR; i++) {
            if (i > 0) {
               outStr.write(stringTable[1]);
            }
            outStr.write(String.format(stringTable[0], Math.min(1.0, sh.getScores()[i])) + stringTable[5] +
               String.format(stringTable[0], Math.min(1.0, sh.getBounds()[i])));
         }
         outStr.write(stringTable[2]);
         Collections.sort(l);
         for (Object aL : l) {
            String s = (String) aL;

            outStr.write(s);
            outStr.write("\n");
         }
         outStr.write("\n");
      }
   }

   /**
    * Adds the pairing to every group that already holds either name, widening each group's
    * per-option low score and high bound; only when no group matches is a new two-member group
    * started.
    */
   private static void addToGroups(List sf, SortKey key) {
      boolean notFound = true;

      for (Object aSf : sf) {
         StatsHolder sh = (StatsHolder) aSf;

         if (sh.getSeen().contains(key.getPrimary())) {
            notFound = false;
            sh.getSeen().add(key.getSecondary());
            // min/max the upper-lower bounds
            for (int i = 0; i < FOUR; i++) {
               sh.getBounds()[i] = Math.max(sh.getBounds()[i], key.getWeights()[i]);
               sh.getScores()[i] = Math.min(sh.getScores()[i], key.getWeights()[i]);
            }
            // A group matched by the primary name is not checked again for the secondary, so one
            // pairing updates it once.
            continue;
         }
         if (sh.getSeen().contains(key.getSecondary())) {
            notFound = false;
            sh.getSeen().add(key.getPrimary());
            // min/max the upper-lower bounds
            for (int i = 0; i < FOUR; i++) {
               sh.getBounds()[i] = Math.max(sh.getBounds()[i], key.getWeights()[i]);
               sh.getScores()[i] = Math.min(sh.getScores()[i], key.getWeights()[i]);
            }
         }
      }
      // no groups exist for this comparison, so create a new group
      if (notFound) {
         Set s = new HashSet();

         s.add(key.getPrimary());
         s.add(key.getSecondary());

         StatsHolder sh = new StatsHolder();

         sh.setSeen(s);
         for (int i = 0; i < FOUR; i++) {
            sh.getBounds()[i] = key.getWeights()[i];
            sh.getScores()[i] = key.getWeights()[i];
         }
         sf.add(sh);
      }

   }

   /**
    * Returns the token records for a plain file or for the matching entries of an archive, or null
    * when nothing usable was read, so the caller can skip the source.
    */
   private static List readFileTokens(File sourceID, Charset readCharset, Preferences prefs, String regex) {
      String filename = sourceID.getAbsolutePath();

      // A name counts as an archive when it ends, ignoring case, with either of two extension
      // entries, each considered only when it is not empty.
      if (!stringTable[22].isEmpty() && StringUtils.endsWithIgnoreCase(filename, stringTable[22]) || !stringTable[21].isEmpty() && StringUtils.endsWithIgnoreCase(
         filename, stringTable[21])) {
         ZipFile zip = null;

         try {
            zip = new ZipFile(sourceID);
         } catch (ZipException e) {
            WindowManager.print(FileUtil.describeFileError(e, sourceID, stringTable[32]));
            return null;
         } catch (IOException e1) {
            WindowManager.print(FileUtil.describeFileError(e1, sourceID, stringTable[32]));
            return null;
         }
         Enumeration iter = zip.entries();
         List sourceRecords = new ArrayList();

         while (iter.hasMoreElements()) {
            ZipEntry ent = (ZipEntry) iter.nextElement();
            // don't want directory entries
            if (ent.isDirectory()) {
               continue;
            }
            // if not a matching regex, skip it
            String entryName = ent.getName();
            // Only the part after the last platform separator character is matched against the
            // regex.
            int pos = entryName.lastIndexOf(File.separatorChar);

            if (pos >= 0) {
               entryName = entryName.substring(pos + 1);
            }
            if (!nameMatches(entryName, regex, false)) {
               continue;
            }
              InputStream in;
              try {
                   in = zip.getInputStream(ent);
               } catch (IOException e) {
                   WindowManager.print(stringTable[30] + e.getMessage());
                   continue;
               }
              InputStreamReader ir = new InputStreamReader(in, readCharset);
              File zf = new File(ent.getName());
            // Archive entries get an expected length of 0, which turns off the length check in
            // tokenize, and are labelled with the archive path joined to the entry name.
            SourceFileInfo stk = tokenize(ir, prefs, filename + stringTable[31] + ent.getName(),
               zf.getName(), 0);

            // error encountered, so skip for now
            if (stk != null) {
               SourceFileInfo.setFile(stk, sourceID);
               sourceRecords.add(stk);
            }
            FileUtil.closeQuietly(in);
         }
         FileUtil.closeZip(zip);
         // An archive with no readable matching entries is treated like an unreadable file.
         if (sourceRecords.size() == 0) {
            return null;
         } else {
            return sourceRecords;
         }
      } else {
          InputStreamReader is;
          try {
              is = new InputStreamReader(new FileInputStream(sourceID), readCharset);
        } catch (FileNotFoundException e) {
            WindowManager.print(FileUtil.describeFileError(e, sourceID, stringTable[32]));
            return null;
        }
        // Expected length is the byte size capped at Integer.MAX_VALUE - 2, so the + 2 in tokenize
        // cannot overflow an int.
        SourceFileInfo stk = tokenize(is, prefs, filename, sourceID.getName(), (int) Math.min(sourceID.length(),
           Integer.MAX_VALUE - TWO));

        FileUtil.closeQuietly(is);
        if (stk == null) {
            return null;
        }
        SourceFileInfo.setFile(stk, sourceID);
        // only add if successfully extracted tokens
        List r = new ArrayList();

        r.add(stk);
        return r;
      }

   }

   /**
    * Chooses the lexer for the name's type, reads all characters, and collects the nonzero codes
    * that FlagsLookup.encode returns; a null result means the file is skipped.
    */
   private static SourceFileInfo tokenize(Reader ir, Preferences prefs, String filename, String name,
                                          int expectedLength) {
      int type;

      List c = KeyCodes.typesFor(filename);

      if (c == null) {
         WindowManager.print(stringTable[26] + filename + stringTable[17]);
         return null;
      }

      // A name that maps to more than one type is rejected rather than guessed.
      if (c.size() > 1) {
         WindowManager.print(stringTable[24] + filename + stringTable[23] +
            stringTable[28]);
         return null;
      }

      FlagsLookup f = null;

      type = (Integer) c.get(0);
      f = KeyCodes.lookupFor(type);
      if (type == -1 || f == null) {
         WindowManager.print(stringTable[26] + filename + stringTable[17]);
         return null;
      }

      // read in file
      int blockSize = 4096;
      char buf[] = new char[blockSize];
      // Initial capacity is the expected length plus two, at most one block; an archive entry,
      // with expected length 0, starts at 2 and grows on its first read.
      int bpos = Math.min(blockSize, expectedLength + TWO);
      char[] dg = new char[bpos];
      int count = 0;
      int len = -1;

      try {
         while ((len = ir.read(buf, 0, blockSize)) >= 0) {
            // grow the buffer
            if (count + len >= bpos) {
               bpos = (count + len) * TWO;

               char[] newBuf = new char[bpos];
               System.arraycopy(dg, 0, newBuf, 0, count);
               dg = newBuf;
            }
            System.arraycopy(buf, 0, dg, count, len);
            count += len;
         }
      } catch (IOException e1) {
         WindowManager.print(stringTable[25] + filename + stringTable[27] + e1.getMessage());
         // A read error discards the text; a plain file with a positive size is then rejected
         // below, while an archive entry continues with no characters.
         count = 0;
      }

       // the length counts bytes: where characters take several bytes, fewer characters are read
       if (expectedLength > 0 && (count == 0 || count > expectedLength)) {
           WindowManager.print(stringTable[29] + filename + stringTable[17]);
           return null;
       }
       dg[count] = 0;
      // guess the number of comparable tokens we'll need
      long[] freq = new long[count / 15 + 10];
      // tokenize...
      f.write(prefs, dg, count, filename, LexMode.COMP);
      TokenRange tr = new TokenRange();
      long value;
      int idx = 0;

      // A returned 0 ends the sequence, so a token code of 0 can never be stored.
      while ((value = f.encode(tr)) != 0L) {
         if (idx >= freq.length) {
            // make larger array and copy it
            long newfreq[] = new long[freq.length * TWO];

            System.arraycopy(freq, 0, newfreq, 0, freq.length);
            freq = newfreq;
         }
         // save this value in our set
         freq[idx++] = value;
      }
      // create the new structure
      SourceFileInfo stk = new SourceFileInfo();

      SourceFileInfo.setSourcePath(stk, filename);
      SourceFileInfo.setSourceName(stk, name);
      SourceFileInfo.setLineOffsets(stk, new long[idx]);
      SourceFileInfo.setIndex(stk, type);
      // The codes are copied into an array of exactly idx entries, whose length the window
      // arithmetic in compareFiles relies on.
      System.arraycopy(freq, 0, SourceFileInfo.getLineOffsets(stk), 0, idx);
      return stk;
   }

   /**
    * Returns true for every name when no regex is given. When alwaysReturnArchive is set, archive
    * names pass as well, so their entries are filtered later. An invalid pattern matches nothing,
    * and a regex must match the whole name.
    */
   private static boolean nameMatches(String name, String regex, boolean alwaysReturnArchive) {
      if (regex == null) {
         return true;
      } else if (alwaysReturnArchive && (!stringTable[22].isEmpty() && StringUtils.endsWithIgnoreCase(name,
         stringTable[22]) || !stringTable[21].isEmpty() && StringUtils.endsWithIgnoreCase(name, stringTable[21]))) {
         return true;
      } else {
         try {
            return name.matches(regex);
         } catch (PatternSyntaxException e) { // if syntax is invalid, treat as no match
            return false;
         }
      }
   }

   /**
    * Changes the array only for a single-character string, XOR-ing that character with 'Q' before
    * xorToString runs.
    */
   private static char[] toXorChars(String text) {
      char[] result = text.toCharArray();

      if (result.length == 1) {
         result[0] ^= 'Q';
      }
      return result;
   }

   /**
    * XORs each character in place with a mask chosen by its position modulo 5, then returns the
    * interned string.
    */
   private static String xorToString(char[] chars) {
      int i = 0;
      int length = chars.length;
      while (i < length) {
         int mask;
         switch (i % 5) {
            case 0: mask = 4; break;
            case 1: mask = 19; break;
            case 2: mask = 52; break;
            case 3: mask = 52; break;
            default: mask = 'Q'; break;
         }
         chars[i] = (char) (chars[i] ^ mask);
         i++;
      }

      return new String(chars).intern();
   }

}
