package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Thread that searches a list of files for a regular expression and
 * writes the results to an output queue.  On completion it reports how
 * many files were searched and how many matches were found.  If there
 * was an exception during the search, it is passed to the crash
 * reporter.  If the search is cancelled, the thread simply exits.
 */
public class SearchThread extends Thread
{
    
   /**
    * Files to search.
    */
   private List files;

   /**
    * The search target string placed in the format of a compiled
    * regular expression.
    */
   private Pattern pattern;

   /**
    * Description of the search source, included in error reports.
    */
   private String sourcePath;

   /**
    * Within a given file, the maximum number of matches to report.
    */
   private int maxMatches;

   /**
    * Whether line endings are normalized before searching.
    */
   private boolean normalizeText;
   
   /**
    * Queue receiving the search output.
    */
   private StringQueue output;
   
   /**
    * Total number of files, reported in the summary.
    */
   private int totalFiles;
   
   // Constructor
   public SearchThread(
      List files,
      Pattern pattern,
      boolean normalizeText,
      int maxMatches,
      StringQueue output,
      String sourcePath,
      int totalFiles
   ) {
      this.files = files;
      this.pattern = pattern;
      this.normalizeText = normalizeText;
      this.maxMatches = maxMatches;
      this.output = output;
      this.sourcePath = sourcePath;
      this.totalFiles = totalFiles;
   }
   
   // Starts the thread for searching
   @Override
   public void run() {
      int searchedFiles = 0;
      int totalMatches = 0;
      boolean foundTooMany = false;
      
      try {
         for (int f = 0; f < files.size(); f++) {

            // Check for cancellation.
            if (output.autoFlush) {
               return;
            }

            File file = (File) files.get(f);
            String fileName = file.getAbsolutePath();

            Charset inputEncoding = ActionPanel.detectCharset2(file);
            Charset readEncoding = inputEncoding;
            if (readEncoding == null) {
               readEncoding = Preferences.getInputEncoding();
            }
            FileReadResult result = FileUtil.readFile(file, readEncoding);

            // Retry with the fallback encoding if the text was malformed.
            if ((result.getError() != null) && result.isMalformed()) {
               result = FileUtil.readFile(file, CharsetUtil.getFallback());
            }

            if (result.getError() != null) {
               output.enqueue(decodedStrings[12] + fileName + decodedStrings[6] + result.getError() +
                  "\n", inputEncoding); continue;
            }
            
            // Increment the number of files searched.
            searchedFiles++;
            
            // Convert line endings if requested.
            if (normalizeText) {
               result.normalizeNewlines();
            }
            
            char[] textBuf = result.getChars();

            // Search over the text of this file.
            int endIndex = result.getLength();
            if (endIndex == 0) {
               continue;   // Go to next file, this one is empty
            }
            int lines = StringUtils.countLinesBefore(textBuf, endIndex);
            int[] startIndices = new int[lines + 1];
            startIndices[0] = 0;
            int l = 1;
            for (int i = 0; i < endIndex; i++) {
               if (textBuf[i] == '\n' || textBuf[i] == '\r') {
                  if (textBuf[i] == '\r' && i + 1 < endIndex && textBuf[i + 1] ==
                     '\n') {
                     i++;
                  }
                  startIndices[l++] = (i + 1);
               }
            }
            startIndices[l] = endIndex + 10; // Spacer X
            String text = new String(textBuf, 0, endIndex);
            // Find all regular expression matches.
            Matcher matcher = pattern.matcher(text);

            // Within the given file, count the number of matches and
            // quit if the user-specified maximum is reached.
            int[] matchesInThisFile = {0};

            // Search for matches.
            while (true) {
               
               try {
                  if (!matcher.find()) {
                     break; // No more
                  }
               } catch (StackOverflowError e) {
                  // Deep regular expression recursion can overflow the stack.
                  output.enqueue(decodedStrings[14] + fileName + decodedStrings[17] +
                     decodedStrings[9], inputEncoding);
                  foundTooMany = true;
                  break;
               }

               // Check for cancellation.
               if (output.autoFlush) {
                  return;
               }

               // Break from the loop if the maximum number of
               // matches for the current file was reached.
               if (reportMatch(matcher, startIndices, textBuf, fileName, inputEncoding, matchesInThisFile)) {
                  foundTooMany = true;
                  break;
               }
               totalMatches++;
            } // end of while loop
         } //end of for loop for all the files
         
      }
      catch (Throwable t) {
         
         // Tell the main GUI to quit waiting for results.
         output.enqueue("\n", null);
         output.enqueue(decodedStrings[15], (Charset)null,
                               2, false);
         output.ignoreErrors = true;
         
         CrashReporter.dispatchReport(
            t,
            WindowManager.getInstance(),
            decodedStrings[13] + sourcePath
         );
         
         return;
      }
      
      // Report the totals.
      output.enqueue("\n", null);
      output.enqueue(
         decodedStrings[16] + searchedFiles +
         (searchedFiles == 1 ? decodedStrings[11] : decodedStrings[5]) +
         totalFiles + (totalFiles == 1 ? decodedStrings[10] : decodedStrings[4]) +
         totalMatches + (foundTooMany ? "" : "") + (totalMatches == 1 ? decodedStrings[7]
         : decodedStrings[8]),
         
         (Charset) null,
                         2, false
      );
      
      output.ignoreErrors = true;
      
   } //public void run()
   
   /**
    * Reports each matched group of one match.  Returns true if the
    * search of the current file should stop.
    */  
   private boolean reportMatch(
      MatchResult result,
      int[] startIndices,
      char[] textBuf,
      String fileName,
      Charset encoding,
      int[] matchesInThisFile
   ) {
      // Process each match.
      int groupCount = result.groupCount();
      int searchTargetStart = -1, searchTargetEnd = -1;

      // Print every group, not just the entire match.
      for (int i = groupCount == 0 ? 0 : 1; i < groupCount + 1; i++) {
         
         // Check for cancellation.
         if (output.autoFlush) {
            return true;
         }
            
         if (result.start(i) >= 0) {
            searchTargetStart = result.start(i);
            searchTargetEnd   = result.end(i);
         } else {
            continue;
         }
         if (searchTargetStart != -1) {
             matchesInThisFile[0] += 1;
             
             // Break from the loop if the maximum number of
             // matches for the current file was reached.
             if (matchesInThisFile[0] > maxMatches && maxMatches > 0) {
                output.enqueue(
                   decodedStrings[2] + maxMatches +
                   decodedStrings[3], (Charset) null
                );
                
                return true;
             }
             
             // Convert the target indices into row and column indices.
             int row    = SourceLocator.searchIndex(
                startIndices,
                searchTargetStart
             );
             int column = searchTargetStart - startIndices[row];                  
             int endRow = SourceLocator.searchIndex(
                startIndices,
                searchTargetEnd
             );   
             int endCol = searchTargetEnd - startIndices[endRow]; 
             // Determine the beginning and end of the line.
             int startIndex = searchTargetStart - column;
             int endIndex   = 0;
                    
             // For long lines, show only the text just before the match.
             boolean wayTooLong = false;
             if (startIndex + 40 < searchTargetStart + 5) {
                startIndex = searchTargetStart - 31;
                wayTooLong = true;
             }
             for (endIndex = 0; startIndex + endIndex < textBuf.length && endIndex < 40; endIndex++) {
                if (textBuf[startIndex + endIndex] ==
                   '\n' || textBuf[startIndex + endIndex] == '\r')
                break;
             }
             
             
             String line = new String(textBuf, startIndex, endIndex);
             // Mark lines that were cut at the front.
             if (wayTooLong) {
                line = decodedStrings[1] + line;
             }
             // Generate the String ready for printing to the target
             // console.
             row++;
             column++;
             endRow++;
             String gen = 
                fileName + 
                "" + row + "" + 
                column + "" + endRow + "" + 
                endCol + decodedStrings[0] + line + "\n";
             output.enqueue(
                gen,
                encoding
             );
         }
       
      }
      return false;     
   }
   
   private static String[] decodedStrings;
   
   static {
      decodedStrings = new String[] {
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars(""))      
      };
   }
   
   private static char[] stringToChars(String s) {
      char[] chars = s.toCharArray();      
      
      if (chars.length == 1) {
         chars[0] ^= 70;
      }
      
      return chars;
   }
   
   private static String decodeString(char[] encoded) {
      for (int i = 0, mx = encoded.length; i < mx; i++) {
         int xor;
         
         switch (i % 5) {
            
         case 0:
            xor = 9;
            break;
         
         case 1:
            xor = 7;
            break;
         
         case 2:
            xor = 16;
            break;
         
         case 3:
            xor = 94;
            break;
         
         default:
            xor = 70;   
            break;
         
         }
         
         encoded[i] ^= xor;
         
      }
      
      return new String(encoded).intern();      
   }
   
}
