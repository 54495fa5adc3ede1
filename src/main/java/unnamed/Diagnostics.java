package unnamed;

import java.util.EnumSet;

public class Diagnostics {
   /**
    * Seven fixed phrases built when the class loads; formatMessage and caretExcerpt pick them by
    * index 0 to 6.
    */
   private static String[] literals = new String[] {
           decodeString(decodeChars("")),
           decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
           decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
   };

   /**
    * Makes two passes. The first counts lines that contain a character above space (32) to size
    * the array; the second cuts those lines out and trims them. For example, "a\n\n b \n" gives
    * {"a", "b"}, and blank input gives an empty array.
    */
   public static String[] splitLines(String text) {
      int length = text.length();
      int lineCount = 0;
      int hasContent = 0;

      int pos;
      for (pos = 0; pos < length; ++pos) {
         char ch = text.charAt(pos);
         if (ch > 32) {
            hasContent = 1;
         }

         // A line ends at \n or at the last character. A \r is not a break here, so trim removes
         // it.
         if (ch == 10 || pos == length - 1) {
            if (hasContent != 0) {
               ++lineCount;
            }

            hasContent = 0;
         }
      }

      if (lineCount == 0) {
         return new String[0];
      } else {
         String[] lines = new String[lineCount];
         hasContent = 0;
         int lineStart = 0;
         int lineIndex = 0;

         for (pos = 0; pos < length; ++pos) {
            char current = text.charAt(pos);
            if (current > 32) {
               hasContent = 1;
            }

            if (current == 10 || pos == length - 1) {
               // On a last character that is not \n, pos is advanced so the substring includes
               // that character; the loop then ends.
               if (current != 10) {
                  ++pos;
               }

               if (hasContent != 0) {
                  lines[lineIndex++] = text.substring(lineStart, pos).trim();
               }

               hasContent = 0;
               lineStart = pos + 1;
            }
         }

         return lines;
      }
   }

   /**
    * A length below 1 counts as 1. If the span runs past textLength, detail is a fixed phrase.
    * Otherwise detail is the first 20 chars of the span, cut at a newline, with literals[3]
    * appended when cut or longer. SINGLE_LINE returns only the message, or the message plus detail
    * when AT_OR_BEFORE is also set. Otherwise it adds the caret excerpt and a fileName:line:column
    * prefix unless NO_LOCATION is set.
    */
   public static String formatMessage(String fileName, String message, char[] text, int textLength, int offset, int length, EnumSet flags) {
      boolean singleLine = flags.contains(FormatFlag.SINGLE_LINE);
      boolean atOrBefore = flags.contains(FormatFlag.AT_OR_BEFORE);
      boolean noLocation = flags.contains(FormatFlag.NO_LOCATION);
      if (length < 1) {
         length = 1;
      }

      String detail;
      if (offset + length > textLength) {
         detail = singleLine ? literals[4] : literals[6];
      } else {
         String nearText = length <= 0 ? "" : new String(text, offset, Math.min(length, 20));
         int newline = nearText.indexOf(10);
         if (newline >= 0) {
            nearText = nearText.substring(0, newline) + literals[3];
         } else if (length > 20) {
            nearText = nearText + literals[3];
         }

         detail = "" + nearText + "";
      }

      if (singleLine) {
         return atOrBefore ? message + literals[2] + detail : message;
      } else {
         int startLine = 1;
         int startColumn = 1;
         int endLine = 1;
         int endColumn = 1;

         for (int pos = 0; pos < offset + length - 1 && pos < textLength; ++pos) {
            ++endColumn;
            if (pos < offset) {
               ++startColumn;
            }

            if (text[pos] == '\n' || text[pos] == '\r') {
               ++endLine;
               endColumn = 1;
               if (pos < offset) {
                  ++startLine;
                  startColumn = 1;
               }

               if (text[pos] == '\r' && pos + 1 < textLength && text[pos + 1] == '\n') {
                  ++pos;
               }
            }
         }

         String excerpt = caretExcerpt(text, textLength, offset);
         detail = atOrBefore ? message + literals[2] + detail + "\n" + excerpt + "\n" :
                 message + "\n" + excerpt + "\n";
         return noLocation ? detail : fileName + ":" + startLine + ":" + startColumn + "" + endLine + "" + endColumn + literals[5] + detail;
      }
   }

   /**
    * Clamps the position to textLength-1, then counts breaks before it. For example, "a\r\nb" at
    * position 3 gives 1.
    */
   public static int countLinesBefore(int position, char[] text, int textLength) {
      int end = position;
      if (position >= textLength) {
         end = textLength - 1;
      }

      int lines = 0;

      for (int pos = 0; pos < end; ++pos) {
         if (text[pos] == '\n' || text[pos] == '\r') {
            ++lines;
            if (text[pos] == '\r' && pos + 1 < textLength && text[pos + 1] == '\n') {
               ++pos;
            }
         }
      }

      return lines;
   }

   /**
    * Shows the line that holds the position, with a second line of padding and '^' under the
    * caret. Tabs are kept in the padding so the caret lines up.
    */
   public static String caretExcerpt(char[] text, int textLength, int position) {
      int caret = Math.min(position, textLength);

      int lineStart;
      for (lineStart = caret; lineStart > 0 && text[lineStart - 1] != '\n' && text[lineStart - 1] != '\r'; --lineStart) {
      }

      int lineEnd;
      for (lineEnd = caret; lineEnd < textLength && text[lineEnd] != '\n' && text[lineEnd] != '\r'; ++lineEnd) {
      }

      StringBuilder builder = new StringBuilder();
      boolean truncated = false;
      // Keeps at most 76 chars before the caret: on a line starting at 0 with the caret at 100,
      // display starts at 24, marked by literals[0] on both lines.
      if (lineStart < caret - 76) {
         lineStart = caret - 76;
         builder.append(literals[0]);
         truncated = true;
      }

      // At most 120 chars of the line are shown.
      int shown = lineEnd - lineStart;
      if (shown > 120) {
         shown = 120;
      }

      builder.append(new String(text, lineStart, shown));
      if (lineEnd >= textLength) {
         builder.append(literals[1]);
      }

      builder.append('\n');
      if (truncated) {
         builder.append(literals[0]);
      }

      for (int pos = lineStart; pos < caret; ++pos) {
         if (text[pos] == '\t') {
            builder.append('\t');
         } else {
            builder.append(' ');
         }
      }

      builder.append('^');
      return builder.toString();
   }
   /**
    * Gives 0-15 for ASCII 0-9, A-F and a-f, and -1 for anything else; for example 'b' (98) gives
    * 11.
    */
   public static byte hexDigitValue(int ch) {
      if (ch >= 48 && ch <= 57) {
         return (byte)(ch - 48);
      } else if (ch >= 65 && ch <= 70) {
         return (byte)(ch - 65 + 10);
      } else {
         return ch >= 97 && ch <= 102 ? (byte)(ch - 97 + 10) : -1;
      }
   }

   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 30;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      for (int index = 0; length > index; ++index) {
         result[index] = (char)(result[index] ^ (index % 5 == 0 ? 124 : (index % 5 == 1 ? 121 : (index % 5 == 2 ? 63 : (index % 5 == 3 ? 90 : 30)))));
      }

      return (new String(result)).intern();
   }
}
