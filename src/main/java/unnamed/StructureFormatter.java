package unnamed;

import java.util.Arrays;
import java.util.Collections;

public class StructureFormatter {
   public static final byte KIND_ONE = 1;
   public static final byte KIND_TWO = 2;
   public static final int MODE_NONE = 0;
   public static final int MODE_ONE = 1;
   public static final int MODE_TWO = 2;
   public static final int MODE_THREE = 3;
   public static final int MODE_FOUR = 4;
   public static final int MODE_FIVE = 5;
   public static final int FLAG_128_HIGH = 128;
   public static final int FLAG_64_HIGH = 64;
   public static final int OPT_ONE = 1;
   public static final int OPT_TWO = 2;
   public static final int OPT_FOUR = 4;
   public static final int OPT_EIGHT = 8;
   public static final int OPT_SIXTEEN = 16;
   public static final int OPT_THIRTYTWO = 32;
   public static final int FLAG_128 = 128;
   public static final int FLAG_64 = 64;
   public static final int MASK_ALL = 255;
   public static final int MIN_INT_VALUE = -2147483648;
   private static final int MAX_LINE_LENGTH = 500;
   private static final int FLAG_V_ONE = 1;
   private static final int FLAG_W_TWO = 2;
   private static final int FLAG_X_FOUR = 4;
   private static final int FLAG_Y_EIGHT = 8;
   private static int tabWidth = 3;
   private static String[] TOKEN_CODES = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
   private static String[] TOKEN_CODES_PAIRED;
   private static final int SPLIT_TYPE_LEFT = 10;
   private static final int SPLIT_TYPE_RIGHT = 11;
   private static final int ALT_TYPE_LEFT = 7;
   private static final int ALT_TYPE_RIGHT = 22;
   private static String[] OPEN_TOKENS;
   private static String[] CLOSE_TOKENS;
   private static String[] MIDDLE_TOKENS;
   private static final int FLAG_256 = 256;
   private static final int FLAG_512 = 512;
   private static final int FLAG_1024 = 1024;
   private static final int FLAG_2048 = 2048;
   private static final int FLAG_4096 = 4096;
   private static FormatToken[] TOKEN_INFO;
   private static final int KEEP_ONE = 1;
   private static final int KEEP_TWO = 2;
   private static final int KEEP_FOUR = 4;
   private static FormatToken[] TOKEN_INFO_ALT;
   private boolean wrapEnabled;
   private boolean breakAfterComments;
   private int indentSize;
   private boolean spaceBeforeParen;
   private boolean compactMode;
   private boolean alignWithinLine;
   private boolean trimTrailing;
   private boolean keepBlankLines;
   private char[] sourceChars;
   private int sourceLength;
   private int[] sourceFlags;
   private int stackDepth;
   private int lastTokenFlag;
   private int lastBreakFlag;
   private int lineStartIndent;
   private boolean atLineStart;
   private int outLength;
   private int lineCount;
   private int outLineOffset;
   private int pendingLineBreaks;
   private int totalLines;
   private int lastLineEnd;
   private boolean emitting;
   private boolean inContinuation;
   private int outPos;
   private int sourcePos;
   private int[] stackStartPos = new int[1500];
   private int[] stackFlags = new int[1500];
   private int[] stackOptions = new int[1500];
   private int[] stackNesting = new int[1500];
   private int[] lineStarts;
   private char[] outTokenChars;
   private char[] outTokenFlags;
   private char[] outChars;
   private char[] outCharFlags;
   private int nestTop;
   private int[] nestStack = new int[1500];
   private boolean wrapOpen;
   private char[] scratchChars;
   private int openCounter;
   private int closeCounter;
   private int markCounter;
   private int[] widthHistogramA;
   private int[] widthHistogramB;
   private static String[] MESSAGES = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

   public StructureFormatter() {
      this.nestStack[0] = -1;
      this.scratchChars = new char[50];
   }

   public static ScanResult2 format(Preferences prefs, char[] source, int length, int[] flags) {
      return (new StructureFormatter()).formatWith(prefs, source, length, flags, 0, 0);
   }

   public static boolean sourceMatches(char[] source, int sourceLength, char[] formatted, char[] formattedFlags, int formattedLength, boolean continuations) {
      int sourceIndex = 0;
      int formattedIndex = 0;

      while(sourceIndex < sourceLength && formattedIndex < formattedLength) {
         while(formattedIndex < formattedLength && ((formattedFlags[formattedIndex] & 512) != 0 || formatted[formattedIndex] <= ' ')) {
            ++formattedIndex;
         }

         while(sourceIndex < sourceLength && source[sourceIndex] <= ' ') {
            ++sourceIndex;
         }

         while(formatted[formattedIndex] > ' ' && (formattedFlags[formattedIndex] & 512) == 0) {
            if (formatted[formattedIndex++] != source[sourceIndex++]) {
               return false;
            }
         }

         if (continuations && formatted[formattedIndex] == '\n' && source[sourceIndex] == '\n' && formattedIndex > 0 && sourceIndex > 0 && formatted[formattedIndex - 1] == '\\' && source[sourceIndex - 1] == '\\') {
            ++sourceIndex;
            ++formattedIndex;

            while(formattedIndex < formattedLength && sourceIndex < sourceLength && formatted[formattedIndex] <= ' ' && formatted[formattedIndex] != '\n' && (formattedFlags[formattedIndex] & 512) == 0) {
               if (formatted[formattedIndex++] != source[sourceIndex++]) {
                  return false;
               }
            }
         } else if (formatted[formattedIndex] == '\n' && source[sourceIndex] == '\n') {
            ++sourceIndex;
            ++formattedIndex;
         }
      }

      while(sourceIndex < sourceLength && source[sourceIndex] <= ' ') {
         ++sourceIndex;
      }

      while(formattedIndex < formattedLength && ((formattedFlags[formattedIndex] & 512) != 0 || formatted[formattedIndex] <= ' ')) {
         ++formattedIndex;
      }

      if (sourceIndex < sourceLength || formattedIndex < formattedLength) {
         return false;
      }
      return true;
   }

   private ScanResult2 formatWith(Preferences prefs, char[] source, int length, int[] flags, int indentShift, int nestedShift) {
      if (indentShift == 0 && nestedShift == 0) {
         this.widthHistogramA = new int[11];
         this.widthHistogramB = new int[11];
      } else {
         this.widthHistogramA = null;
         this.widthHistogramB = null;
      }

      int tabStep = 3 + indentShift;
      this.wrapEnabled = prefs.getBoolValue(3);
      this.breakAfterComments = LanguageSupport.hasLineContinuation(prefs.getCurrentLanguage());
      this.indentSize = LanguageSupport.getIndentSize(prefs.getCurrentLanguage());
      this.spaceBeforeParen = prefs.getBoolValue(0);
      this.compactMode = prefs.getBoolValue(1);
      this.alignWithinLine = prefs.getBoolValue(5);
      this.trimTrailing = prefs.getBoolValue(4) && LanguageSupport.supportsTrim(prefs.getCurrentLanguage());
      this.keepBlankLines = prefs.getBoolValue(2);
      this.sourceChars = source;
      this.sourceLength = length;
      this.sourceFlags = flags;
      outTokenChars = new char[500];
      outTokenFlags = new char[500];
      stackDepth = 0;
      nestTop = 0;
      stackStartPos[0] = 0;
      stackFlags[0] = 0;
      stackOptions[0] = 0;
      lastTokenFlag = 1;
      lastBreakFlag = 0;
      lineStartIndent = 1;
      this.atLineStart = true;
      outTokenChars[0] = '\0';
      outLength = 0;
      outLineOffset = 0;
      lineCount = 0;
      int lineOffset = 0;
      pendingLineBreaks = 0;
      totalLines = 1;

      for(int index = 0; index < length; ++index) {
         if (sourceChars[index] == '\n') {
            ++totalLines;
         }
      }

      lineStarts = new int[totalLines];
      byte[] lineMarks = new byte[totalLines * 3 / 2];
      emitting = true;
      lastLineEnd = -1;
      inContinuation = false;
      this.outPos = 0;
      outChars = new char[(length + 10) * 3 / 2];
      outCharFlags = new char[outChars.length];
      int openAtLineStart = 0;
      int closeAtLineStart = 0;
      sourcePos = 0;

      while(sourcePos < length) {
         int entry;
         if ((entry = this.sourceFlags[sourcePos]) != 0) {
            int rule;
            for(; entry != 0 && ((rule = this.sourceFlags[entry]) & Integer.MIN_VALUE) != 0; entry = this.sourceFlags[entry + 1]) {
               if ((rule & 2130706432) == 503316480) {
                  this.applyTokenRule(rule, entry);
               }
            }
         }

         // entries without the high bit are applied after the character has been copied
         int pendingEntry;
         if ((pendingEntry = this.sourceFlags[sourcePos]) != 0) {
            int rule;
            for(; pendingEntry != 0 && ((rule = this.sourceFlags[pendingEntry]) & Integer.MIN_VALUE) != 0; pendingEntry = this.sourceFlags[pendingEntry + 1]) {
               if ((rule & 2130706432) != 503316480) {
                  this.applyTokenRule(rule, pendingEntry);
               }
            }
         }

         if (this.outPos >= outChars.length) {
            this.growBuffers(this.outPos + 1);
         }

         outCharFlags[this.outPos] = '\0';
         outChars[this.outPos++] = this.sourceChars[sourcePos];
         lastTokenFlag = 0;
         lastBreakFlag = 0;
         boolean wasAtLineStart = this.atLineStart;
         if (this.sourceChars[sourcePos] != ' ') {
            this.atLineStart = false;
         }

         if (lineStartIndent >= 0 && this.sourceChars[sourcePos] != ' ' && this.sourceChars[sourcePos] != '\t') {
            if (outLineOffset >= lineMarks.length) {
               byte[] grownMarks = new byte[outLineOffset * 3 / 2];
               System.arraycopy(lineMarks, 0, grownMarks, 0, lineMarks.length);
               lineMarks = grownMarks;
            }

            if (!inContinuation && (openAtLineStart <= 0 || closeAtLineStart > 0)) {
               --this.outPos;
               int textEnd = this.outPos;

               while(this.outPos != 0 && (outChars[this.outPos - 1] == ' ' || outChars[this.outPos - 1] == '\t')) {
                  --this.outPos;
               }

               int column = 1;
               int keepFrom = this.outPos;
               if (nestedShift > 0) {
                  if (outChars[keepFrom] == '\t') {
                     ++keepFrom;
                  } else {
                     int blanks = textEnd - this.outPos;
                     if (!wasAtLineStart || blanks >= nestedShift) {
                        for(int count = 0; count < nestedShift; ++count) {
                           if (outChars[keepFrom] == ' ') {
                              ++keepFrom;
                           }
                        }
                     }
                  }
               }

               int padding = lineStartIndent - indentSize - 1;
               if (indentShift != 0 && wasAtLineStart && textEnd - this.outPos > 0) {
                  padding += stackNesting[stackDepth] * indentShift;
                  if (padding > textEnd - this.outPos) {
                     padding = textEnd - this.outPos;
                  }
               }

               if (padding < 0 && this.outPos - padding >= outChars.length) {
                  this.growBuffers(this.outPos - padding);
               }

               int fillers = indentSize - (lineStartIndent - 1);
               for(; padding < 0 && fillers > 0; --fillers) {
                  outCharFlags[this.outPos] = '\u0200';
                  outChars[this.outPos++] = '\u00cf';
                  ++padding;
               }

               for(; padding < 0; ++padding) {
                  outCharFlags[this.outPos] = '\0';
                  outChars[this.outPos++] = ' ';
               }

               int copyFrom = sourcePos - (textEnd - keepFrom);
               if (copyFrom < sourcePos && this.sourceChars[copyFrom] == '\t') {
                  column = tabWidth;
               }

               for(int count = 0; count < padding && copyFrom < sourcePos; ++count) {
                  if (count + 1 >= column) {
                     ++copyFrom;
                     if (copyFrom < sourcePos && this.sourceChars[copyFrom] == '\t') {
                        column = (column / tabStep + 1) * tabStep;
                     } else {
                        ++column;
                     }
                  }
               }

               if (this.outPos + Math.max(sourcePos - copyFrom, 0) >= outChars.length) {
                  this.growBuffers(this.outPos + Math.max(sourcePos - copyFrom, 0) + 1);
               }

               while(copyFrom < sourcePos) {
                  outCharFlags[this.outPos] = '\0';
                  outChars[this.outPos++] = this.sourceChars[copyFrom++];
               }

               outCharFlags[this.outPos] = '\0';
               outChars[this.outPos++] = this.sourceChars[sourcePos];
               if (closeAtLineStart > 0) {
                  lineMarks[outLineOffset] = (byte)(lineMarks[outLineOffset] | 1);
                  lineMarks[outLineOffset] = (byte)(lineMarks[outLineOffset] | 2);
               }
            } else {
               if (lineStartIndent <= indentSize) {
                  int fillCount = indentSize - lineStartIndent + 1;
                  if (this.outPos + fillCount >= outChars.length) {
                     this.growBuffers(this.outPos + fillCount);
                  }

                  --this.outPos;
                  int textEnd = this.outPos;

                  while(this.outPos != 0 && (outChars[this.outPos - 1] == ' ' || outChars[this.outPos - 1] == '\t')) {
                     --this.outPos;
                  }

                  int copyFrom = sourcePos - (textEnd - this.outPos);

                  for(int count = 0; count < fillCount; ++count) {
                     outCharFlags[this.outPos] = '\u0200';
                     outChars[this.outPos++] = '\u00cf';
                  }

                  while(copyFrom < sourcePos) {
                     outCharFlags[this.outPos] = '\0';
                     outChars[this.outPos++] = this.sourceChars[copyFrom++];
                  }

                  outCharFlags[this.outPos] = '\0';
                  outChars[this.outPos++] = this.sourceChars[sourcePos];
               }

               lineMarks[outLineOffset] = (byte)(lineMarks[outLineOffset] | 1);
            }

            lineStartIndent = -1;
         }

         if (this.sourceChars[sourcePos] == '\n') {
            openAtLineStart = openCounter;
            closeAtLineStart = closeCounter;
            lineStarts[lineCount++] = lineOffset;
            outLineOffset += pendingLineBreaks + 1;
            pendingLineBreaks = 0;
            inContinuation = breakAfterComments && sourcePos != 0 && this.sourceChars[sourcePos - 1] == '\\';
            lastLineEnd = this.outPos - 1;
            this.appendChars(outTokenChars, outTokenFlags, outLength);
            lastTokenFlag = 1;
            lastBreakFlag = 1;
            lineStartIndent = outLength + 1;
            this.atLineStart = true;
         }

         lineOffset = outLineOffset + pendingLineBreaks;

         for(; pendingEntry != 0; pendingEntry = this.sourceFlags[pendingEntry + 1]) {
            this.applyTokenRule(this.sourceFlags[pendingEntry], pendingEntry);
         }

         ++sourcePos;
      }

      if (!inContinuation) {
         while(this.outPos > 0 && (outChars[this.outPos - 1] == ' ' || outChars[this.outPos - 1] == '\t')) {
            --this.outPos;
         }
      }

      if (indentSize > 0 && lastTokenFlag > 0 && this.outPos - lastLineEnd <= indentSize) {
         if (this.outPos + indentSize - (this.outPos - lastLineEnd) + 1 >= outChars.length) {
            this.growBuffers(this.outPos + indentSize - (this.outPos - lastLineEnd) + 1);
         }

         while(this.outPos - lastLineEnd <= indentSize) {
            outCharFlags[this.outPos] = '\u0200';
            outChars[this.outPos++] = '\u00cf';
         }
      }

      this.appendCharOut('\u0000');
      lineStarts[lineCount] = outLineOffset;
      outTokenChars = null;
      this.sourceChars = null;
      ScanResult2 result = new ScanResult2();
      result.nameChars = outChars;
      outChars = null;
      result.valueChars = outCharFlags;
      outCharFlags = null;
      result.count = this.outPos - 1;
      result.offsets = lineStarts;
      lineStarts = null;
      if (outLineOffset + pendingLineBreaks >= lineMarks.length) {
         byte[] grownMarks = new byte[outLineOffset + pendingLineBreaks + 1];
         System.arraycopy(lineMarks, 0, grownMarks, 0, lineMarks.length);
         lineMarks = grownMarks;
      }

      result.data = lineMarks;
      if (widthHistogramA != null) {
         int totalA = 0;

         for(int index = 0; index < widthHistogramA.length; ++index) {
            totalA += widthHistogramA[index];
         }

         int bestA = 0;

         for(int index = 1; index < widthHistogramA.length - 1; ++index) {
            if (widthHistogramA[index] > totalA * 0.85) {
               bestA = index;
               break;
            }
         }

         int totalB = 0;

         for(int index = 0; index < widthHistogramA.length; ++index) {
            totalB += widthHistogramB[index];
         }

         int bestB = 0;

         for(int index = 1; index < widthHistogramB.length - 1; ++index) {
            if (widthHistogramB[index] > totalB * 0.75) {
               bestB = index;
               break;
            }
         }

         // format again with the indent width that dominates the source
         if (bestA > 0 && bestA != 3) {
            return this.formatWith(prefs, source, length, flags, bestA - 3, 0);
         }

         if (bestB > 0 && bestA != 3) {
            return this.formatWith(prefs, source, length, flags, bestB - 3, bestB);
         }

         return result;
      }

      return result;
   }

   private void applyTokenRule(int rule, int entry) {
      int kind = rule & 2130706432;
      int high = rule >> 16 & 255;
      int middle = rule >> 8 & 255;
      int low = rule & 255;
      int entryPos = entry;
      switch(kind) {
      case 16777216:
      case 536870912: {
         int extraIndent = -3;
         if (kind == 536870912 && this.lineStartIndent >= 0) {
            int scan;
            for(scan = this.outPos - 1; scan > 0 && outChars[scan] != '\n'; --scan) {
            }

            if (scan >= 0 && outChars[scan] == '\n') {
               ++scan;
            }

            int column = 0;

            while(scan < this.outPos) {
               if (outChars[scan++] == '\t') {
                  column = (column / tabWidth + 1) * tabWidth;
               } else {
                  ++column;
               }
            }

            extraIndent = column - this.outLength;
         }

         boolean closed = this.closeBlock(true, kind != 536870912);
         if (closed) {
            extraIndent += 3;
         }

         int openType = high;
         this.nestStack[++this.nestTop] = openType;
         if (extraIndent > 0) {
            this.reserveOutput(extraIndent);

            for(int count = 0; count < extraIndent; ++count) {
               this.appendText("", 512);
               outTokenChars[this.outLength + count] = '\u00cf';
               outTokenFlags[this.outLength + count] = '\u0200';
            }

            this.outLength += extraIndent;
         }

         this.wrapOpen = this.spaceBeforeParen && middle != 255;
         boolean attached = (middle == 255 || TOKEN_CODES[middle].startsWith("\u0011")) && this.emitting;
         int savedLength = this.outLength;
         if (this.keepBlankLines) {
            this.appendText(OPEN_TOKENS[openType], 513);
            this.appendText("\n", 0);
            if (this.emitting) {
               outCharFlags[lastLineEnd + this.outLength + 3] = (char)(outCharFlags[lastLineEnd + this.outLength + 3] | 4);
            }

            lastLineEnd = this.outPos - 1;
            this.appendChars(outTokenChars, outTokenFlags, this.outLength);
            this.lastTokenFlag = 1;
            lastBreakFlag = 1;
            this.lineStartIndent = this.outLength + 1;
            this.atLineStart = true;
         }

         if (attached && this.outPos > 0 && (outCharFlags[this.outPos - 1] & 512) != 0) {
            outChars[this.outPos - 1] = GraphChars.toBranch(outChars[this.outPos - 1]);
            if ((stackOptions[stackDepth] & 1) != 0 && this.outPos > 0) {
               if (this.emitting) {
                  outChars[this.outPos - 1] = GraphChars.toEnd(outChars[this.outPos - 1]);
               }

               this.writeTokenText("", 1);
            }
         }

         if (this.wrapOpen && !this.keepBlankLines) {
            if (attached) {
               this.appendText("", 512);
            } else {
               this.appendText("", 512);
            }
         }

         if (attached) {
            if (this.keepBlankLines) {
               this.appendText(MESSAGES[20], 512);
            } else {
               this.appendText(MESSAGES[4], 512);
            }
         } else {
            this.appendText(MESSAGES[3], 512);
         }

         if (this.keepBlankLines) {
            if (openType != 1 && openType != 4) {
               if (openType != 2 && openType != 5) {
                  this.appendLiteral(MESSAGES[7], 3);
               } else {
                  this.appendLiteral(MESSAGES[15], 3);
               }
            } else {
               this.appendLiteral(MESSAGES[11], 3);
            }
         } else if (this.wrapOpen) {
            this.appendLiteral(MESSAGES[12], 3);
         } else {
            this.appendLiteral(MESSAGES[13], 3);
         }

         if (this.wrapOpen) {
            if (!this.keepBlankLines) {
               this.outPos -= 3 - TOKEN_CODES[middle].length();
               this.overwriteTail(TOKEN_CODES[middle], TOKEN_CODES[middle].length());
            } else {
               this.overwriteTail(TOKEN_CODES_PAIRED[middle], TOKEN_CODES_PAIRED[middle].length());
            }
         } else if (!this.keepBlankLines) {
            if (!attached) {
               this.overwriteTail("", 1);
            }
         } else if (openType != 2 && openType != 5) {
            if (openType != 1 && openType != 4) {
               if (attached) {
                  this.overwriteTail(MESSAGES[16], 2);
               } else {
                  this.overwriteTail(MESSAGES[19], 2);
               }
            } else {
               this.overwriteTail(MESSAGES[5], 2);
            }
         } else if (attached) {
            this.overwriteTail(MESSAGES[18], 2);
         } else {
            this.overwriteTail(MESSAGES[10], 2);
         }

         if (this.emitting) {
            outCharFlags[lastLineEnd + savedLength + 3] = (char)(outCharFlags[lastLineEnd + savedLength + 3] | 4);
            outTokenFlags[this.outLength - 1] = (char)(outTokenFlags[this.outLength - 1] | 4);
         }

         this.stackStartPos[++this.stackDepth] = this.outLength;
         this.stackFlags[this.stackDepth] = low | 128;
         this.stackOptions[this.stackDepth] = closed ? 4 : 0;
         this.stackNesting[this.stackDepth] = this.stackNesting[this.stackDepth - 1];
         break;
      }
      case 33554432: {
         if (this.nestTop <= 0) {
            break;
         }

         int openType = this.nestStack[this.nestTop--];
         if (openType == -1) {
            break;
         }

         boolean reopen = (this.stackOptions[this.stackDepth] & 4) != 0;
         if (!this.keepBlankLines) {
            if (!this.wrapOpen) {
               if (lastLineEnd + this.outLength < 0) {
                  System.err.println(MESSAGES[14]);
               } else if (this.emitting && (outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
                  outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
               }
            } else if (lastLineEnd + this.outLength < 0) {
               System.err.println(MESSAGES[17]);
            } else if (this.emitting) {
               if ((outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
                  outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
               }

               if (lastLineEnd + this.outLength - 1 >= 0 && (outCharFlags[lastLineEnd + this.outLength - 1] & 512) != 0 && this.outLength > this.stackStartPos[this.stackDepth - 1] + 1) {
                  outChars[lastLineEnd + this.outLength - 1] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength - 1]);
               }
            }

            this.outLength = this.stackStartPos[--this.stackDepth];
            outTokenChars[this.outLength] = '\0';
            if (reopen) {
               this.appendLiteral(MESSAGES[13], 3);
            }
            break;
         }

         this.emitPendingTokens();
         this.endLine();
         this.dropOutput(3);
         this.appendText(MIDDLE_TOKENS[openType], 514);
         this.outLength = this.stackStartPos[--this.stackDepth];
         outTokenChars[this.outLength] = '\0';
         if (reopen) {
            this.appendLiteral(MESSAGES[3], 3);
            this.stackStartPos[this.stackDepth] = this.outLength;
         }

         if (this.emitting && sourcePos + 1 < this.sourceLength && this.sourceChars[sourcePos + 1] != '\n') {
            this.endLine();
         }
         break;
      }
      case 50331648: {
         int openType = this.nestStack[this.nestTop--];
         if (openType == -1) {
            break;
         }

         if (!this.keepBlankLines) {
            if (this.wrapOpen && this.outLength > 1 && outTokenChars[this.outLength - 2] == '\u0012') {
               outTokenChars[this.outLength - 2] = '\u00cf';
               outTokenChars[this.outLength - 1] = '\u00a7';
            }

            if (this.emitting && lastLineEnd + this.outLength >= 0) {
               outCharFlags[lastLineEnd + this.outLength] = (char)(outCharFlags[lastLineEnd + this.outLength] | 36);
            }

            if (this.outLength > 0) {
               outTokenFlags[this.outLength - 1] = (char)(outTokenFlags[this.outLength - 1] | 32);
               outTokenFlags[this.outLength - 1] = (char)(outTokenFlags[this.outLength - 1] & 0xfffb);
            }
         } else {
            this.emitPendingTokens();
            this.endLine();
            this.dropOutput(3);
            int closeStart = this.outPos;
            this.appendText(CLOSE_TOKENS[openType], 514);
            if (this.emitting) {
               outCharFlags[closeStart + 2] = (char)(outCharFlags[closeStart + 2] | 36);
            }

            this.writeTokenText(MESSAGES[9], 2);
            if (this.outLength > 0) {
               outTokenFlags[this.outLength - 1] = (char)(outTokenFlags[this.outLength - 1] | 32);
               outTokenFlags[this.outLength - 1] = (char)(outTokenFlags[this.outLength - 1] & 0xfffb);
            }

            if (this.sourceChars[sourcePos + 1] != '\n' && this.emitting) {
               this.endLine();
            }
         }

         this.stackStartPos[this.stackDepth] = this.outLength;
         ++this.stackNesting[this.stackDepth];
         break;
      }
      case 67108864:
         if (lastLineEnd + this.outLength < 0) {
            System.err.println(MESSAGES[6]);
         } else if (this.emitting && (outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
            outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
         }

         if (this.emitting && (this.stackFlags[this.stackDepth] & 32) != 0 && lastLineEnd + this.outLength > 1 && outChars[lastLineEnd + this.outLength - 1] == '6') {
            outChars[lastLineEnd + this.outLength] = GraphChars.toJoined(outChars[lastLineEnd + this.outLength]);
            outChars[lastLineEnd + this.outLength - 1] = 'F';
         }

         this.writeTokenText("", 1);
         break;
      case 83886080:
         if ((this.stackFlags[this.stackDepth] & 128) == 0) {
            this.stackOptions[this.stackDepth] |= 1;
         }
         break;
      case 100663296:
      case 117440512:
      case 251658240: {
         if (this.stackDepth < 1 || kind == 251658240 && !this.wrapEnabled) {
            break;
         }

         if (lastLineEnd + this.outLength - 1 >= 0 && this.outLength >= 1) {
            if (this.emitting && this.stackStartPos[this.stackDepth - 1] < this.outLength && lastLineEnd + this.outLength < this.outPos) {
               if ((outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
                  outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
                  if (kind == 117440512) {
                     if (outChars[lastLineEnd + this.outLength] == '\u00b0') {
                        outChars[lastLineEnd + this.outLength] = '\u00f2';
                     } else if (outChars[lastLineEnd + this.outLength] == '$') {
                        outChars[lastLineEnd + this.outLength] = '%';
                     } else if (outChars[lastLineEnd + this.outLength] == '"') {
                        outChars[lastLineEnd + this.outLength] = '&';
                     }
                  }
               }

               if ((outCharFlags[lastLineEnd + this.outLength - 1] & 512) != 0 && this.outLength > this.stackStartPos[this.stackDepth - 1] + 1) {
                  outChars[lastLineEnd + this.outLength - 1] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength - 1]);
               }
            }
         } else {
            System.err.println(MESSAGES[8]);
         }

         boolean reopen = (this.stackOptions[this.stackDepth] & 4) != 0;

         for(int index = lastLineEnd + this.stackStartPos[this.stackDepth - 1] + 1; index < lastLineEnd + this.outLength + 1 && index < this.outPos; ++index) {
            if ((outCharFlags[index] & 36) != 0) {
               outCharFlags[index] = (char)(outCharFlags[index] | 8);
            }
         }

         this.outLength = this.stackStartPos[--this.stackDepth];
         outTokenChars[this.outLength] = '\0';
         if (reopen) {
            this.appendLiteral(MESSAGES[3], 3);
            this.stackStartPos[this.stackDepth] = this.outLength;
         }
         break;
      }
      case 134217728: {
         boolean breakBefore = FormatToken.length(TOKEN_INFO[high]) > 0;
         if (breakBefore) {
            this.endLine();
         }

         int altLength = FormatToken.length(TOKEN_INFO_ALT[middle]);
         String altText = FormatToken.getText(TOKEN_INFO_ALT[middle]);
         boolean differs = true;
         if ((FormatToken.getOptions(TOKEN_INFO[high]) & 256) != 0) {
            differs = false;

            for(int index = 0; index < altLength; ++index) {
               if (outTokenChars[this.outLength - altLength + index] != altText.charAt(index)) {
                  differs = true;
                  break;
               }
            }
         }

         if (differs && breakBefore) {
            this.overwriteTail(FormatToken.getText(TOKEN_INFO[high]), 3);
         }

         if (this.emitting && breakBefore && (FormatToken.getOptions(TOKEN_INFO[high]) & 1024) == 0) {
            outCharFlags[this.outPos - 1] = (char)(outCharFlags[this.outPos - 1] | 16);
         }

         if (differs) {
            this.writeTokenText(altText, altLength);
         }

         this.stackOptions[this.stackDepth] &= 254;
         break;
      }
      case 150994944: {
         boolean separate = this.trimTrailing && (FormatToken.getOptions(TOKEN_INFO[high]) & 512) == 0 || (FormatToken.getOptions(TOKEN_INFO_ALT[middle]) & 1) == 0 || this.lineStartIndent >= 0 && (FormatToken.getOptions(TOKEN_INFO[high]) & 512) == 0;
         boolean markTail = (FormatToken.getOptions(TOKEN_INFO_ALT[middle]) & 2) == 0;
         int addedWidth = 0;
         if (separate) {
            this.closeBlock(false, true);
         }

         if ((this.stackFlags[this.stackDepth] & 64) != 0) {
            this.stackFlags[this.stackDepth] -= 64;
            if (FormatToken.length(TOKEN_INFO_ALT[middle]) != 0 || (FormatToken.getOptions(TOKEN_INFO_ALT[middle]) & 1) == 0) {
               if (high == 11) {
                  high = 22;
               } else if (high == 10) {
                  high = 7;
               } else {
                  if (separate) {
                     this.appendText(FormatToken.getText(TOKEN_INFO[5]), 512);
                     addedWidth += FormatToken.length(TOKEN_INFO[5]);
                  }

                  this.appendLiteral(FormatToken.getText(TOKEN_INFO_ALT[3]), FormatToken.length(TOKEN_INFO_ALT[3]));
                  this.stackOptions[this.stackDepth] |= 2;
                  this.stackStartPos[this.stackDepth] = this.outLength;
               }
            }
         }

         if (FormatToken.length(TOKEN_INFO[high]) > 0 && (FormatToken.getText(TOKEN_INFO[high]).charAt(0) == '\u00b9' || FormatToken.getText(TOKEN_INFO[high]).charAt(0) == '\u00ea') && this.emitting && this.outPos > 0) {
            if (lastLineEnd + this.outLength > 0 && (outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
               outChars[lastLineEnd + this.outLength] = GraphChars.toBranch(outChars[lastLineEnd + this.outLength]);
            }

            if ((this.stackOptions[this.stackDepth] & 1) != 0 && this.outPos > 0) {
               if (this.emitting && (outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
                  outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
               }

               this.writeTokenText("", 1);
            }
         }

         int prefixWidth = 0;
         boolean keepIndent = false;
         if (separate) {
            int linked = FormatToken.getOptions(TOKEN_INFO[high]) & 255;
            if (!this.compactMode && linked != 0) {
               this.appendText(FormatToken.getText(TOKEN_INFO[linked]), 512);
               prefixWidth = FormatToken.length(TOKEN_INFO[linked]);
               int totalWidth = addedWidth + FormatToken.length(TOKEN_INFO[linked]) + FormatToken.length(TOKEN_INFO[linked]);
            } else {
               int savedIndent = this.lineStartIndent;
               int savedTokenFlag = this.lastTokenFlag;
               boolean savedAtLineStart = this.atLineStart;
               keepIndent = (FormatToken.getOptions(TOKEN_INFO[high]) & 2048) != 0;
               this.appendText(FormatToken.getText(TOKEN_INFO[high]), 512);
               prefixWidth = FormatToken.length(TOKEN_INFO[high]);
               if (savedIndent > 0 && keepIndent) {
                  this.lineStartIndent = savedIndent + prefixWidth;
                  this.lastTokenFlag = savedTokenFlag;
                  this.atLineStart = savedAtLineStart;
               } else {
                  int totalWidth = addedWidth + FormatToken.length(TOKEN_INFO[high]);
               }
            }

            if (markTail && this.outPos > 0) {
               outCharFlags[this.outPos - 1] = (char)(outCharFlags[this.outPos - 1] | 36);
            }
         }

         int startLength = this.outLength;
         this.appendLiteral(FormatToken.getText(TOKEN_INFO_ALT[middle]), FormatToken.length(TOKEN_INFO_ALT[middle]));
         if (markTail && prefixWidth != 0 && startLength + prefixWidth - 1 < this.outLength) {
            outTokenFlags[startLength + prefixWidth - 1] = (char)(outTokenFlags[startLength + prefixWidth - 1] | 32);
         }

         this.stackStartPos[++this.stackDepth] = this.outLength;
         if (FormatToken.length(TOKEN_INFO_ALT[middle]) == 0) {
            low |= this.stackFlags[this.stackDepth - 1] & 192;
         }

         this.stackFlags[this.stackDepth] = low;
         this.stackOptions[this.stackDepth] = 0;
         if ((FormatToken.getOptions(TOKEN_INFO_ALT[middle]) & 4) != 0) {
            this.stackOptions[this.stackDepth] = 8;
         }

         if (!keepIndent && (FormatToken.getOptions(TOKEN_INFO_ALT[middle]) & 4096) != 0) {
            this.stackNesting[this.stackDepth] = this.stackNesting[this.stackDepth - 1] + 1;
            break;
         }

         this.stackNesting[this.stackDepth] = this.stackNesting[this.stackDepth - 1];
         break;
      }
      case 167772160:
      case 184549376:
      case 201326592:
      case 218103808:
      case 419430400:
         if (this.emitting) {
            if (low == 0) {
               this.endLine();
            }

            int level = 0;
            int target;
            if (middle == 128) {
               target = lastLineEnd + (kind == 167772160 ? 0 : 3);
            } else if (middle == 64) {
               target = lastLineEnd + this.outLength;
            } else {
               int remaining = high + 1;

               for(level = this.stackDepth; level > 0 && ((this.stackFlags[level] & middle) == 0 || --remaining != 0); --level) {
               }

               if (level <= 0 || (this.stackOptions[level] & 8) != 0 && --level <= 0) {
                  break;
               }

               while(this.stackStartPos[level] == this.stackStartPos[level - 1] && level < this.stackDepth) {
                  ++level;
               }

               target = lastLineEnd + this.stackStartPos[level];
               if (kind == 167772160 || kind == 419430400) {
                  target -= 3;
               }

               if (kind == 167772160 && (this.stackOptions[level] & 2) != 0) {
                  target -= 3;
               }
            }

            if (kind == 167772160 || kind == 184549376) {
               for(level = this.stackDepth; lastLineEnd + this.stackStartPos[level] > target; --level) {
                  if ((this.stackFlags[level] & 32) != 0) {
                     int mark = lastLineEnd + this.stackStartPos[level];
                     if (outTokenChars[this.stackStartPos[level] - 2] == '6') {
                        outChars[mark] = GraphChars.toJoined(outChars[mark]);
                        outChars[mark - 1] = 'F';
                     } else if (outTokenChars[this.stackStartPos[level] - 1] == '=') {
                        outChars[mark] = '@';
                     } else {
                        outChars[mark] = 'A';
                        outTokenChars[this.stackStartPos[level] - 1] = '=';
                     }

                     outChars[mark + 1] = GraphChars.toJoined(outChars[mark + 1]);
                  }
               }
            }

            if (kind != 167772160 && kind != 419430400) {
               if (kind == 184549376) {
                  if (target > lastLineEnd + this.outLength || target <= lastLineEnd) {
                     break;
                  }

                  if (outChars[target] != '5' && outChars[target] != '7' && outChars[target] != '\u00c7') {
                     if (outChars[target] == '\u00b0' || outChars[target] == '\u00d0' || outChars[target] == '\u00d2') {
                        outChars[target] = '\u00e1';
                     }
                  } else {
                     outChars[target] = '\u00d4';
                  }

                  if (target + 1 < this.outPos) {
                     outChars[target + 1] = GraphChars.toJoined(outChars[target + 1]);
                  }
               }
            } else {
               if (target + 3 > lastLineEnd + this.outLength) {
                  break;
               }

               if (outChars[target + 1] == '\u00cf' || outChars[target + 1] == '\u00b9') {
                  outChars[target + 1] = '\u00c2';
               }

               outChars[target + 2] = GraphChars.toJoined(outChars[target + 2]);
               outChars[target + 3] = GraphChars.toJoined(outChars[target + 3]);
            }

            if (kind != 201326592 && kind != 419430400) {
               if (kind == 218103808) {
                  if ((this.stackOptions[level] & 2) != 0) {
                     target -= 3;
                  }

                  boolean reopened = false;
                  if ((this.stackFlags[this.stackDepth] & 64) != 0) {
                     this.stackFlags[this.stackDepth] -= 64;
                     if (this.emitting) {
                        this.appendText(FormatToken.getText(TOKEN_INFO[12]), 512);
                     }

                     this.appendLiteral(FormatToken.getText(TOKEN_INFO_ALT[3]), FormatToken.length(TOKEN_INFO_ALT[3]));
                     reopened = true;
                     this.stackOptions[this.stackDepth] |= 2;
                     this.stackStartPos[this.stackDepth] = this.outLength;
                     ++this.stackNesting[this.stackDepth];
                  }

                  if (target + 1 < this.outPos && target > lastLineEnd) {
                     outChars[target] = '\u00f7';
                     outChars[target + 1] = GraphChars.toJoined(outChars[target + 1]);
                     if (target == lastLineEnd + this.outLength - 3) {
                        outCharFlags[target] = (char)(outCharFlags[target] | 16);
                     }

                     int tokenIndex = target - lastLineEnd;
                     if (tokenIndex < this.outLength) {
                        outTokenChars[tokenIndex - 1] = '6';
                     }

                     if (reopened) {
                        break;
                     }

                     int end = lastLineEnd + this.outLength;
                     if (end - 2 <= lastLineEnd) {
                        break;
                     }

                     if (outChars[end] == '5') {
                        outChars[end] = '!';
                     } else if (outChars[end] == '\u00ab') {
                        outChars[end] = '8';
                     } else {
                        outChars[end] = '\u00c3';
                     }

                     outChars[end - 1] = GraphChars.toJoined(outChars[end - 1]);
                     outChars[end - 2] = GraphChars.toJoined(outChars[end - 2]);
                  }
               }
               break;
            }

            if (kind == 419430400) {
               target = lastLineEnd + this.outLength;
            }

            boolean reopened = false;
            if ((this.stackFlags[this.stackDepth] & 64) != 0) {
               this.stackFlags[this.stackDepth] -= 64;
               if (this.emitting) {
                  this.appendText(FormatToken.getText(TOKEN_INFO[12]), 512);
               }

               this.appendLiteral(FormatToken.getText(TOKEN_INFO_ALT[3]), FormatToken.length(TOKEN_INFO_ALT[3]));
               this.stackOptions[this.stackDepth] |= 2;
               this.stackStartPos[this.stackDepth] = this.outLength;
               reopened = true;
               target += 3;
            }

            if (target - 2 <= lastLineEnd) {
               break;
            }

            if (reopened) {
               outChars[target] = '8';
            } else if (outChars[target] == '5') {
               outChars[target] = '!';
            } else if (outChars[target] == '\u00ab') {
               outChars[target] = '8';
            } else if (outChars[target] == '\u00a7' || outChars[target] == '4' || outChars[target] == '\u00c0' || outChars[target] == '\u00c4') {
               outChars[target] = '\u00c3';
            }

            outChars[target - 1] = GraphChars.toJoined(outChars[target - 1]);
            outChars[target - 2] = GraphChars.toJoined(outChars[target - 2]);
            if (high != 0 && target - 3 > lastLineEnd) {
               outChars[target - 3] = '\u00b3';
            }
         }
         break;
      case 234881024:
         if (this.wrapEnabled) {
            int width;
            if (this.emitting) {
               if (this.lineStartIndent >= 0) {
                  int scan;
                  for(scan = this.outPos - 1; scan > 0 && (outChars[scan] == ' ' || outChars[scan] == '\t'); --scan) {
                  }

                  this.outPos = scan + 1;
                  width = high;

                  for(int count = 0; count < width; ++count) {
                     this.appendText("", 512);
                  }
               } else {
                  int scan;
                  for(scan = this.outPos - 1; scan > 0 && outChars[scan] != '\n'; --scan) {
                  }

                  if (scan > 0 && outChars[scan] == '\n') {
                     ++scan;
                  }

                  int column = 0;

                  while(scan < this.outPos) {
                     if (outChars[scan++] == '\t') {
                        column = (column / tabWidth + 1) * tabWidth;
                     } else {
                        ++column;
                     }
                  }

                  width = column - this.outLength;
               }
            } else {
               width = 3;
            }

            if (width < 0) {
               width = 0;
            }

            if (width < high) {
               width = high;
            }

            if (width > 18) {
               width = 18;
            }

            if (width > 0) {
               this.reserveOutput(width);

               for(int count = 0; count < width; ++count) {
                  outTokenChars[this.outLength + count] = '\u00cf';
                  outTokenFlags[this.outLength + count] = '\u0200';
               }

               this.outLength += width;
               outTokenChars[this.outLength] = '\0';
            }

            this.stackStartPos[++this.stackDepth] = this.outLength;
            this.stackFlags[this.stackDepth] = 0;
            this.stackOptions[this.stackDepth] = 0;
            this.stackNesting[this.stackDepth] = this.stackNesting[this.stackDepth - 1];
         }
         break;
      case 268435456:
      case 402653184:
         if (!this.emitting) {
            break;
         }

         if (this.lineStartIndent < 0) {
            if (this.alignWithinLine && kind == 268435456 && this.outPos - lastLineEnd - 1 == this.outLength && (outCharFlags[this.outPos - 1] & 512) != 0) {
               this.appendText(MESSAGES[3], 512);
            }
            break;
         }

         this.outPos = lastLineEnd + this.lineStartIndent;
         this.lastTokenFlag = 1;
         lastBreakFlag = 1;
         if (this.alignWithinLine && kind == 268435456) {
            this.appendText(MESSAGES[3], 512);
         }
         break;
      case 301989888:
         this.endLine();
         break;
      case 318767104: {
         // entries of the nested list after the first one are applied without emitting output
         int listStart = entryPos + 2;
         int listEnd = listStart + this.sourceFlags[listStart];
         ++listStart;
         boolean wasEmitting = this.emitting;

         for(int index = listStart; index < listEnd; ++index) {
            int nested;
            if ((nested = this.sourceFlags[index]) != 0) {
               for(; nested != 0; nested = this.sourceFlags[nested + 1]) {
                  this.applyTokenRule(this.sourceFlags[nested], nested);
               }
            }

            if (index == listStart) {
               this.emitting = false;
            }
         }

         this.emitting = wasEmitting;
         break;
      }
      case 335544320:
         if (this.trimTrailing) {
            this.endLine();
            break;
         }

         if (this.lineStartIndent >= 0) {
            this.outPos = lastLineEnd + this.lineStartIndent;
            this.lastTokenFlag = 1;
            this.lastBreakFlag = 1;
         }
         break;
      case 352321536:
      case 369098752: {
         if (kind == 369098752 && (this.stackOptions[this.stackDepth] & 2) == 0 || this.outLength - 3 <= this.stackStartPos[this.stackDepth - 1]) {
            break;
         }

         if ((outCharFlags[lastLineEnd + this.outLength] & 512) != 0) {
            outChars[lastLineEnd + this.outLength] = GraphChars.toEnd(outChars[lastLineEnd + this.outLength]);
         }

         this.outLength -= 3;
         outTokenChars[this.outLength] = '\0';
         --this.stackNesting[this.stackDepth];
         if (kind != 369098752) {
            break;
         }

         this.stackFlags[this.stackDepth] |= 64;
         if (this.outLength < 2) {
            break;
         }

         int end = lastLineEnd + this.outLength;
         if ((outChars[end] & 255) == 189 && (outChars[end - 1] & 255) == 185 && (outChars[end - 2] & 255) == 194) {
            outChars[end] = '6';
            outChars[end - 2] = '\u00cf';
            outChars[end - 1] = '\u00cf';
         }
         break;
      }
      case 385875968:
         this.stackFlags[this.stackDepth] |= high;
         this.stackFlags[this.stackDepth] &= -1 - middle;
         break;
      case 436207616:
         ++openCounter;
         break;
      case 452984832:
         --openCounter;
         break;
      case 469762048:
         ++closeCounter;
         break;
      case 486539264:
         --closeCounter;
         break;
      case 503316480:
         ++markCounter;
         break;
      case 520093696:
         --markCounter;
         break;
      default:
         break;
      }

   }

   private void appendText(String text, int flags) {
      int length = text.length();
      if (this.emitting && length > 0) {
         if (this.outPos + length >= outChars.length) {
            this.growBuffers(this.outPos + length);
         }

         text.getChars(0, length, this.scratchChars, 0);
         Arrays.fill(outCharFlags, this.outPos, this.outPos + length, (char)flags);

         for(int index = 0; index < length; ++index) {
            outChars[this.outPos++] = this.scratchChars[index];
            if (this.scratchChars[index] == '\n') {
               ++pendingLineBreaks;
            }
         }

         lastTokenFlag = 0;
         lineStartIndent = -1;
         atLineStart = false;
         if ((flags & 515) != 512) {
            lastBreakFlag = 0;
         }

      }
   }

   private void appendChars(char[] chars, char[] flags, int count) {
      if (this.emitting && count > 0) {
         if (this.outPos + count >= outChars.length) {
            this.growBuffers(this.outPos + count);
         }

         for(int index = 0; index < count; ++index) {
            outCharFlags[this.outPos] = flags[index];
            if ((flags[index] & 515) != 512) {
               lastBreakFlag = 0;
            }

            outChars[this.outPos++] = chars[index];
            if (chars[index] == '\n') {
               ++pendingLineBreaks;
            }
         }

         lastTokenFlag = 0;
         lineStartIndent = -1;
         atLineStart = false;
      }
   }

   private void writeTokenText(String text, int count) {
      if (outLength < count) {
         System.err.println(MESSAGES[2]);
      } else {
         text.getChars(0, count = Math.min(count, text.length()), this.scratchChars, 0);

         for(int index = 0; index < count; ++index) {
            outTokenChars[outLength - count + index] = this.scratchChars[index];
         }

      }
   }

   private void reserveOutput(int count) {
      if (outLength + count >= outTokenChars.length) {
         char[] grownChars = new char[outTokenChars.length * 2];
         System.arraycopy(outTokenChars, 0, grownChars, 0, outTokenChars.length);
         char[] grownFlags = new char[outTokenChars.length * 2];
         System.arraycopy(outTokenFlags, 0, grownFlags, 0, outTokenChars.length);
         outTokenChars = grownChars;
         outTokenFlags = grownFlags;
      }
   }

   private void appendLiteral(String text, int count) {
      this.reserveOutput(count);
      fit(text, count).getChars(0, count, this.scratchChars, 0);

      for(int index = 0; index < count; ++index) {
         outTokenChars[outLength] = this.scratchChars[index];
         outTokenFlags[outLength++] = '\u0200';
      }

      outTokenChars[outLength] = '\0';
   }

   private void overwriteTail(String text, int count) {
      if (this.emitting) {
         if (this.outPos < count) {
            System.err.println(MESSAGES[1]);
         } else {
            text.getChars(0, count = Math.min(count, text.length()), this.scratchChars, 0);

            for(int index = 0; index < count; ++index) {
               outChars[this.outPos - count + index] = this.scratchChars[index];
            }

         }
      }
   }

   private void emitPendingTokens() {
      if (this.emitting) {
         while(this.sourceChars[sourcePos + 1] != '\n' && this.sourceChars[sourcePos + 1] != '\0') {
            for(int entry = this.sourceFlags[sourcePos + 1]; entry != 0; entry = this.sourceFlags[entry + 1]) {
               int kind = this.sourceFlags[entry] & 2130706432;
               if (kind != 268435456 && kind != 402653184) {
                  return;
               }
            }

            this.appendCharOut(this.sourceChars[sourcePos + 1]);
            ++sourcePos;
         }

      }
   }

   private void dropOutput(int count) {
      if (this.emitting) {
         if (this.outPos < count) {
            System.err.println(MESSAGES[0]);
         } else {
            this.outPos -= count;
         }
      }
   }

   private void appendCharOut(char value) {
      if (this.outPos >= outChars.length) {
         this.growBuffers(this.outPos + 1);
      }

      outCharFlags[this.outPos] = '\0';
      outChars[this.outPos++] = value;
      if (value == '\n') {
         ++pendingLineBreaks;
      }

      lastTokenFlag = 0;
      lastBreakFlag = 0;
   }

   private void endLine() {
      this.closeBlock(false, false);
   }

   private boolean closeBlock(boolean trimIndent, boolean countWidth) {
      int removed = 0;
      if (trimIndent && stackDepth >= 1 && stackStartPos[stackDepth] > stackStartPos[stackDepth - 1] + 2) {
         int count;
         for(count = 0; count < 3 && outTokenChars[outLength - count - 1] == '\u00cf' && outTokenFlags[outLength - count - 1] == '\u0200'; ++count) {
         }

         removed = count;
         if (removed == 3) {
            outLength -= removed;
            stackStartPos[stackDepth] = stackStartPos[stackDepth] - removed;
         }
      }

      if (!this.emitting) {
         return removed > 0;
      }

      if (lastTokenFlag != 0) {
         outPos -= removed;
         if (this.widthHistogramA != null && outPos == lastLineEnd + 1 && countWidth && stackNesting[stackDepth] == 0 && markCounter == 0) {
            ++this.widthHistogramB[0];
         }
         return removed > 0;
      }

      if (lineStartIndent >= 0) {
         int width = outPos - lastLineEnd - lineStartIndent;
         if (this.widthHistogramA != null && width >= 0 && countWidth && stackNesting[stackDepth] > 0 && markCounter == 0) {
            if (atLineStart) {
               int nesting = stackNesting[stackDepth];
               int perLevel = width / nesting;
               if (perLevel * nesting == width) {
                  if (perLevel >= this.widthHistogramA.length) {
                     perLevel = this.widthHistogramA.length - 1;
                  }

                  ++this.widthHistogramA[perLevel];
               } else {
                  ++this.widthHistogramA[this.widthHistogramA.length - 1];
               }

               int perWiderLevel = width / (nesting + 1);
               if (perWiderLevel * (nesting + 1) == width) {
                  if (perWiderLevel >= this.widthHistogramB.length) {
                     perWiderLevel = this.widthHistogramB.length - 1;
                  }

                  ++this.widthHistogramB[perWiderLevel];
               } else {
                  ++this.widthHistogramB[this.widthHistogramB.length - 1];
               }
            } else {
               ++this.widthHistogramA[this.widthHistogramA.length - 1];
               ++this.widthHistogramB[this.widthHistogramB.length - 1];
            }
         }

         this.outPos = lastLineEnd + lineStartIndent;
         outPos -= removed;
         lastTokenFlag = 1;
         lastBreakFlag = 1;
         return removed > 0;
      }

      if (lastBreakFlag != 0) {
         return removed > 0;
      }

      if (outPos != 0 && outChars[outPos - 1] != '\n') {
         this.lastLineEnd = this.outPos;
         this.appendCharOut('\n');
      }

      this.appendChars(outTokenChars, outTokenFlags, outLength);
      lastTokenFlag = 1;
      lastBreakFlag = 1;
      lineStartIndent = outLength + 1;
      atLineStart = true;
      return removed > 0;
   }

   private void growBuffers(int required) {
      int newLength = required * 3 / 2 + 10;
      if (newLength > outChars.length) {
         char[] grownChars = new char[newLength];
         char[] grownFlags = new char[newLength];
         System.arraycopy(outChars, 0, grownChars, 0, outChars.length);
         System.arraycopy(outCharFlags, 0, grownFlags, 0, outCharFlags.length);
         outChars = grownChars;
         outCharFlags = grownFlags;
      }
   }

   // a blank glyph string appended to the margin is read as that many blank filler cells
   private static String fit(String text, int count) {
      StringBuilder padded = new StringBuilder(text);
      while (padded.length() < count) {
         padded.append('\u00cf');
      }
      return padded.toString();
   }

   private static char[] xorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x77;
      }
      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;
      for (int index = 0; length > index; index++) {
         char value = chars[index];
         int key;
         switch (index % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 95;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 119;
               break;
         }
         chars[index] = (char) (value ^ key);
      }
      return new String(chars).intern();
   }

   static {
      TOKEN_CODES_PAIRED = Collections.nCopies(TOKEN_CODES.length, "").toArray(new String[0]);
      char[] single = new char[1];
      char[] pair = new char[2];

      for(int index = 0; index < TOKEN_CODES.length && TOKEN_CODES[index].length() > 1; ++index) {
         single[0] = TOKEN_CODES[index].charAt(0);
         ThemeSource.expandChars(single, pair);
         char[] combined = new char[3];
         combined[0] = pair[0];
         combined[1] = pair[1];
         combined[2] = TOKEN_CODES[index].charAt(1);
         TOKEN_CODES_PAIRED[index] = new String(combined);
      }

      OPEN_TOKENS = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
      CLOSE_TOKENS = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
      MIDDLE_TOKENS = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
      TOKEN_INFO = new FormatToken[]{new FormatToken(decodeString(xorChars("")), 1024), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars("")), 4), new FormatToken(decodeString(xorChars("")), 4), new FormatToken(MESSAGES[3]),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(MESSAGES[4]), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))), new FormatToken(""),
              new FormatToken(decodeString(xorChars("")), 1), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars(""))), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars("")), 256), new FormatToken("", 512), new FormatToken(decodeString(xorChars(""))),
              new FormatToken(decodeString(xorChars("")), 2048), new FormatToken(decodeString(xorChars("")))};
      TOKEN_INFO_ALT = new FormatToken[]{new FormatToken(decodeString(xorChars("")), 4096), new FormatToken(decodeString(xorChars("")), 4097),
              new FormatToken(MESSAGES[3], 4097), new FormatToken(MESSAGES[13], 4096), new FormatToken(decodeString(xorChars("")), 4096),
              new FormatToken(decodeString(xorChars("")), 4096), new FormatToken(decodeString(xorChars("")), 4096),
              new FormatToken(decodeString(xorChars("")), 4096), new FormatToken("", 3), new FormatToken(MESSAGES[3], 4099), new FormatToken("", 0),
              new FormatToken(MESSAGES[3], 4096), new FormatToken("", 7)};
   }
}
