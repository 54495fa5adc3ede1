/*
 * Splits a char array of Java-like source into integer token codes and keeps the first diagnostic
 * it meets. write() loads a source and primes one character of lookahead; then each nextToken()
 * call fills a TokenRange with the inclusive source offsets and the start line of one token.
 * advance() is the single reader: it decodes backslash-u escapes and shifts characters from
 * lookahead into currentChar, and every scanner branch relies on that pair. filter() runs the same
 * scanner in scanOnly mode to rewrite the low byte of a parallel flags array for a slice of text,
 * carrying an open block comment across calls through its return value. The report methods record
 * only the first message and set status to 2.
 */
package unnamed;

import java.util.EnumSet;

public class Tokenizer
  implements FlagsLookup, ScanFilter
{
  
  /**
   * Indexed by character codes below 256; N means the character yields no token and is skipped,
   * and in scanOnly mode O turns it into token 345.
   */
  private static CharKind[] charKinds;
  
  /**
   * Open-addressed by the 7-bit bucket computed in nextToken; a slot holds at most one Keyword,
   * and null means no keyword hashes there.
   */
  private static Keyword[] keywordTable;
  
  /**
   * Marks the token codes whose source text is hashed into the value returned by encode; its
   * length caps valid token codes at 345.
   */
  private static boolean[] hasValueTokens;
  
  /**
   * Only consulted when flag64Enabled is set and an identifier lands in bucket 53 without matching
   * the main table.
   */
  private static Keyword contextualKeywordE;
  
  /**
   * Only consulted when flag65Enabled is set and an identifier lands in bucket 15 without matching
   * the main table.
   */
  private static Keyword contextualKeywordF;
  
  private static final int MIN_KEYWORD_LENGTH = 2;
  
  private static final int MAX_KEYWORD_LENGTH = 12;
  
  private static final int NO_CHAR = -1;
  
  /**
   * True entries are the character codes accepted right after a backslash in EVAL mode; codes of
   * 256 and above are never checked against it.
   */
  private static boolean[] validEscapes;
  
  /**
   * 0 after write(), 2 once any report method has run.
   */
  private int status;
  
  /**
   * Holds the characters of the most recent identifier or keyword; it doubles in size when full,
   * so it never shrinks.
   */
  private char[] tokenBuffer = new char[100];
  
  private int tokenLength;
  
  /**
   * Set by filter(), cleared by write(); when true, operators collapse to 345, keywords to 343 and
   * comments become 344 tokens.
   */
  private boolean scanOnly;
  
  private char[] source;
  
  /**
   * Exclusive bound on readPos; it can be smaller than source.length.
   */
  private int sourceEnd;
  
  /**
   * True while an unterminated block comment is open; filter() seeds it from its comment argument
   * so the scan resumes inside the comment.
   */
  private boolean inComment;
  
  private String sourceName;
  
  /**
   * The first formatted diagnostic; later reports leave it unchanged until takeResult() or a
   * null/null reportErrorAt clears it.
   */
  private String message;
  
  /**
   * Index of the next unread source char; advance() may move it several places at once for a
   * backslash-u escape.
   */
  private int readPos;
  
  /**
   * The character being matched, or -1 at end of input.
   */
  private int currentChar;
  
  /**
   * One character ahead of currentChar; -1 at end of input or after a malformed backslash-u
   * escape.
   */
  private int lookahead;
  
  /**
   * Source offset where lookahead's text begins, so tokenStart - 1 is the last offset of
   * currentChar's text.
   */
  private int tokenStart;
  
  private int lineNumber;
  
  /**
   * Source offset where currentChar's text begins; number scanning uses it for error spans.
   */
  private int prevTokenStart;
  
  /**
   * Count of consecutive raw backslashes; an odd count means the latest one is unescaped and may
   * open a backslash-u escape.
   */
  private int backslashRun;
  
  private LexMode mode;
  
  /**
   * The three flags come from language booleans 64, 65 and 66 of Preferences and gate contextual
   * keywords and the two-char operators "->" and "::".
   */
  private boolean flag64Enabled;
  
  private boolean flag65Enabled;
  
  private boolean flag66Enabled;
  
  /**
   * Adds FormatFlag.SINGLE_LINE to every diagnostic formatted afterwards.
   */
  private boolean singleLine;
  
  /**
   * Makes reportAlternateError use its second message argument.
   */
  private boolean useAltName;
  
  
  /**
   * Works on the inclusive range from..to and returns a String in which each unescaped backslash-u
   * sequence becomes one char; other text, including escaped backslashes, is copied unchanged.
   */
  public static String unescapeUnicode(char[] chars, int from, int to)
  {
    // The output can only shrink, so the input length is enough room.
    char[] out = new char[to - from + 1];
    int slashRun = 0;
    int outLen = 0;
    for (int pos = from; pos <= to; pos++)
      if (chars[pos] != '\\')
      {
        slashRun = 0;
        out[(outLen++)] = chars[pos];
      }
      else
      {
        slashRun++;
        // only an unescaped backslash starts a \\uXXXX sequence
        if (((slashRun & 0x1) != 0) && (pos + 1 <= to) && (chars[(pos + 1)] == 'u'))
        {
          slashRun = 0;
          pos++;
          
          for (; (pos <= to) && (chars[pos] == 'u'); pos++) {}
          int code = 0;
          // Reads up to four hex digits, stopping early at the range end or at a non-hex char.
          for (int digitIdx = 0; (digitIdx < 4) && (pos <= to); digitIdx++)
          {
            byte digit = Diagnostics.hexDigitValue(chars[(pos++)]);
            if (digit < 0) break;
            // The char cast keeps code within 16 bits; for "0041" code grows 0, 0, 4, 0x41.
            code = (char)(code << 4) + digit;
          }
          
          // After four good digits pos sits one past the last digit, so stepping back lets the
          // outer loop's increment land on the next character.
          pos--;
          out[(outLen++)] = ((char)code);
        }
        else
        {
          // A backslash at an even position in its run is escaped and copied as is.
          out[(outLen++)] = '\\';
        }
      }
    return new String(out, 0, outLen);
  }
  
  /**
   * Scans cs up to offset i until token 289, then gathers identifier tokens joined by '.' and
   * returns them as a dotted string; returns null when no 289 is found or the scan ends on error
   * token 341.
   */
  public static String parseQualifiedName(char[] cs, int i) {
    Tokenizer tokenizer = new Tokenizer();
    // Null preferences leave flags 64 to 66 off, and CSD mode allows the 272-plus-"if" merge.
    tokenizer.write(null, cs, i, "", LexMode.CSD);
    TokenRange range = new TokenRange();
    int token;
    do
    {
      token = tokenizer.nextToken(range);
      // End of input (0) or the 289 token stops the search; 341 ends the do-while.
      if ((token == 0) || (token == 289)) break;
    } while (token != 341);
    
    // Releases the source and clears any message before giving up.
    if (token != 289)
    {
      tokenizer.takeResult();
      return null;
    }
    
    StringBuilder builder = new StringBuilder();
    int next;
    // Each round takes one identifier (308) and then needs a '.' (46) to continue; any other token
    // ends the name.
    while ((next = tokenizer.nextToken(range)) == 308)
    {
      
      // range.end is inclusive, hence the + 1 in the length.
      builder.append(new String(cs, range.start, range.end - range.start + 1));
      
      next = tokenizer.nextToken(range);
      if (next != 46)
        break;
      builder.append('.');
    }
    
    tokenizer.takeResult();
    // An error token right after the name discards the whole result.
    if (next == 341) {
      return null;
    }
    return builder.toString();
  }
  
  /**
   * Reflects only the last identifier or keyword scanned, not other token kinds.
   */
  public String getTokenText() {
    return new String(tokenBuffer, 0, tokenLength);
  }
  
  public void write(Object options, char[] src, int end, String name)
  {
    write((Preferences)options, src, end, name, LexMode.CSD);
  }
  
  /**
   * Resets per-source state and primes lookahead, so the first nextToken() call sees the first
   * character as currentChar; lineNumber and inComment are left as they were.
   */
  public void write(Preferences prefs, char[] src, int end, String name, LexMode lexMode)
  {
    message = null;
    status = 0;
    sourceName = name;
    scanOnly = false;
    sourceEnd = end;
    readPos = 0;
    backslashRun = 0;
    mode = lexMode;
    
    // With null preferences all three optional features stay off.
    flag64Enabled = ((prefs != null) && (prefs.getLangBool(64)));
    flag65Enabled = ((prefs != null) && (prefs.getLangBool(65)));
    flag66Enabled = ((prefs != null) && (prefs.getLangBool(66)));
    
    source = src;
    tokenLength = 0;
    singleLine = false;
    // Loads the first character into lookahead; currentChar still holds whatever lookahead held
    // before.
    advance();
  }
  
  public void enableAllFeatures() {
    flag64Enabled = true;
    flag65Enabled = true;
    flag66Enabled = true;
  }
  
  /**
   * Drops the source reference and hands back the pending message, leaving message null for the
   * next run.
   */
  public String takeResult()
  {
    source = null;
    String result = message;
    message = null;
    return result;
  }
  
  /**
   * Re-scans src from start to end and, for every character whose flags lack 0x200 and 0x100,
   * replaces the low byte with a class code for the token covering it (0 between tokens). Token
   * end chars outside comments get 0x80, token start chars get 0x40, the listener learns the first
   * index whose low six bits changed (-1 if none), and the result is 1 when a block comment is
   * still open at end.
   */
  public int filter(Preferences prefs, char[] src, char[] flags, int start, int end, int comment, int extra, ErrorListener listener)
  {
    mode = LexMode.CSD;
    scanOnly = true;
    flag64Enabled = prefs.getLangBool(64);
    flag65Enabled = prefs.getLangBool(65);
    flag66Enabled = prefs.getLangBool(66);
    
    // A nonzero comment argument means the slice begins inside a block comment left open by the
    // previous call.
    inComment = (comment != 0);
    boolean wasInComment = inComment;
    
    source = src;
    sourceEnd = end;
    backslashRun = 0;
    
    readPos = start;
    // Leading characters flagged 0x200 are stepped over before the first advance() reads anything.
    while ((readPos < sourceEnd) && ((flags[readPos] & 0x200) != 0))
      readPos++;
    advance();
    
    // Stays -1 until some position's low six bits differ from their old value.
    int firstChange = -1;
    int pos = tokenStart;
    
    TokenRange range = new TokenRange();
    int token; while ((token = nextToken(range)) != 0) {
      // Characters between the previous token and this one are gaps, so only the high byte is
      // kept.
      for (; (pos < range.start); pos++)
      {
        char c = flags[pos];
        if (((c & 0x200) != 0) || ((c & 0x100) != 0))
        {
          continue;
        }
        // Masking with 0xFF00 also clears the old 0x80 and 0x40 marks; the loops below set them
        // again.
        flags[pos] &= 0xFF00;
        // Only bits 0x3F are compared, so a change limited to 0x40 or 0x80 does not count as the
        // first change.
        if ((firstChange < 0) && ((flags[pos] & 0x3F) != (c & 0x3F)))
        {
          firstChange = pos;
        }
      }
      

      // Token codes map to small class numbers; for example an identifier (308) gets 6 and a
      // parenthesis gets 14, while any unlisted token, such as a lone '.', gets 0.
      int bits = 0;
      switch (token)
      {
      case 308: 
        bits = 6;
        break;
      case 309: 
        bits = 4;
        break;
      case 343: 
        bits = 2;
        break;
      case 344: 
        bits = 3;
        break;
      case 345: 
        bits = 5;
        break;
      case 312: 
        bits = 1;
        break;
      case 123: 
      case 125: 
        bits = 13;
        break;
      case 40: 
      case 41: 
        bits = 14;
        break;
      case 91: 
      case 93: 
        bits = 15;
      }
      
      
      int idx;
      // Example: flags 0x0446 on an identifier char becomes 0x0400, then 0x0406.
      for (idx = range.start; idx <= range.end; idx++)
      {
        char c = flags[idx];
        if (((c & 0x200) != 0) || ((c & 0x100) != 0))
        {
          continue;
        }
        flags[idx] &= 0xFF00;
        flags[idx] |= bits;
        if ((firstChange < 0) && ((flags[idx] & 0x3F) != (c & 0x3F)))
        {
          firstChange = idx;
        }
      }
      
      // idx is one past the token's last char, where the next gap begins.
      pos = idx;
      
      // A token that ends inside an open comment gets no end mark.
      if (!inComment) {
        flags[range.end] |= 0x80;
      }
      // A comment token that continues one open at entry gets no start mark; only the first token
      // of the call can be such a continuation.
      if (!wasInComment) {
        flags[range.start] |= 0x40;
      } else
        wasInComment = false;
    }
    // Clears the tail after the last token up to end.
    for (; pos < end; pos++)
    {
      char c = flags[pos];
      if (((c & 0x200) != 0) || ((c & 0x100) != 0))
      {
        continue;
      }
      flags[pos] &= 0xFF00;
      if ((firstChange < 0) && ((flags[pos] & 0x3F) != (c & 0x3F)))
      {
        firstChange = pos;
      }
    }
    

    source = null;
    // The listener is optional; with null only the return value reports the comment state.
    if (listener != null) {
      listener.firstChangeAt(firstChange);
    }
    // Feed this back as the comment argument of the next call for the following slice.
    return inComment ? 1 : 0;
  }
  
  // Reads the next character into lookahead, decoding \\uXXXX escapes on the way.
  private void advance() {
    // Shifts lookahead into currentChar and its start offset into prevTokenStart before reading
    // the next character.
    currentChar = lookahead;
    prevTokenStart = tokenStart;
    tokenStart = readPos;
    // End of input is marked by -1 in lookahead, not by an exception.
    if (readPos >= sourceEnd)
    {
      lookahead = -1;
      return;
    }
    lookahead = (source[(readPos++)]);
    // Newlines are counted when they enter lookahead, so lineNumber runs one character ahead of
    // currentChar.
    if (lookahead == 10) {
      lineNumber += 1;
    }
    // Any non-backslash ends a backslash run.
    if (lookahead != 92)
    {
      backslashRun = 0;
      return;
    }
    
    backslashRun += 1;
    // With an even run this backslash is escaped by the one before it and stays a plain backslash.
    if (backslashRun % 2 == 0)
    {
      return;
    }
    

    // Only a 'u' after an unescaped backslash starts an escape; otherwise the backslash is
    // returned as is.
    if ((readPos < sourceEnd) && (source[readPos] == 'u')) {
      backslashRun = 0;
      
      while ((readPos < sourceEnd) && (source[readPos] == 'u')) {
        readPos += 1;
      }
    } else {
      return;
    }
    
    // The escape replaces lookahead with the decoded value, while tokenStart still points at the
    // backslash.
    lookahead = 0;
    for (int idx = 0;; idx++) {
      if (idx >= 4) {
        break;
      }
      // An escape cut off by the end of input or by a non-hex digit is reported and ends input by
      // setting lookahead to -1.
      if (readPos >= sourceEnd) {
        reportAlternateError(errorMessages[9], errorMessages[8], readPos, readPos, false);
        
        lookahead = -1;
        return;
      }
      byte digit = Diagnostics.hexDigitValue(source[(readPos++)]);
      if (digit < 0) {
        reportAlternateError(errorMessages[9], errorMessages[8], readPos - 1, readPos - 1, false);
        
        lookahead = -1;
        return;
      }
      // Example: digits 0, 0, 4, 1 build 0x41; the cast keeps the value within 16 bits.
      lookahead = ((char)(lookahead << 4));
      lookahead += digit;
    }
  }
  
  /**
   * Scans one token and returns its code: 0 at end of input, 341 for a malformed literal or
   * unterminated comment, otherwise a code fixed by the branch taken. range.start and range.end
   * cover the token's source text inclusively and range.line is the line count before it.
   */
  public int nextToken(TokenRange range)
  {
    int result = -1;
    int start = 0;
    int startLine = 0;
    int depth = 0;
    
    // -1 means nothing was produced yet, such as whitespace, a skipped comment or a token hidden
    // by brace depth, and the loop scans again.
    while (result == -1) {
      // start and startLine are taken before advance(), so they describe the char that becomes
      // currentChar.
      start = tokenStart;
      startLine = lineNumber;
      advance();
      
      if (currentChar == -1) {
        result = 0;
        break;
      }
      
      // a block comment left open by an earlier scan runs up to its "*/"
      if ((scanOnly) && (inComment)) {
        // The resumed comment is returned as one 344 token; reaching end of input keeps inComment
        // true for the next call.
        result = 344;
        while (currentChar != -1)
        {
          // Seeing '*' with '/' next consumes the '/' too, so the range ends on it.
          if ((currentChar == 42) && (lookahead == 47))
          {

            inComment = false;
            advance();
            break;
          }
          
          advance();
        }
        break;
      } else {
        int cp = currentChar;
        // A high surrogate joins lookahead into one code point for the identifier test.
        if ((currentChar >= 55296) && (currentChar <= 56319))
        {
          // high surrogate: combine with the following char
          cp = Character.toCodePoint((char)currentChar, (char)lookahead);
        }
        
        // Identifiers and keywords are collected into tokenBuffer as UTF-16 chars.
        if (Character.isJavaIdentifierStart(cp)) {
          result = 308;
          int len = 0;
          tokenBuffer[(len++)] = ((char)currentChar);
          // For a surrogate pair both halves go into the buffer.
          if (currentChar != cp)
          {
            advance();
            tokenBuffer[(len++)] = ((char)currentChar);
          }
          
          while (lookahead != -1) {
            int cp2 = lookahead;
            // A surrogate pair in the identifier body is consumed one half now, and the loop's
            // advance takes the other half.
            if ((lookahead >= 55296) && (lookahead <= 56319))
            {
              advance();
              cp2 = Character.toCodePoint((char)currentChar, (char)lookahead);
            }
            
            if (!Character.isJavaIdentifierPart(cp2))
              break;
            // Checking len + 1 leaves room for the two chars a surrogate pair may append.
            if (len + 1 >= tokenBuffer.length)
            {
              char[] grown = new char[tokenBuffer.length * 2];
              System.arraycopy(tokenBuffer, 0, grown, 0, tokenBuffer.length);
              tokenBuffer = grown;
            }
            // When cp2 came from a pair, currentChar is the high half and lookahead the low half,
            // so both are stored.
            if (lookahead != cp2)
              tokenBuffer[(len++)] = ((char)currentChar);
            tokenBuffer[(len++)] = ((char)lookahead);
            advance();
          }
          
          tokenLength = len;
          // Only lengths 2 to 12 are looked up; other identifiers stay 308.
          if ((len >= 2) && (len <= 12))
          {
            // keyword table slot from the first two chars and the length
            int bucket = tokenBuffer[0] * 31 + len * 7 + (tokenBuffer[1] << 2) & 0x7F;
            // Example: first chars with codes 97 and 98 and length 2 give 97*31 + 14 + 392 = 3413,
            // and 3413 & 0x7F = 85; the whole sum is masked because & binds looser than +.
            if ((keywordTable[bucket] != null) && (keywordTable[bucket].matches(tokenBuffer, len))) {
              result = keywordTable[bucket].getType();
            }
            // Contextual keywords are tried only when the main table did not match.
            if (result == 308)
              if ((flag65Enabled) && (bucket == 15) && (contextualKeywordF.matches(tokenBuffer, len)))
              {
                result = contextualKeywordF.getType();
              }
              else if ((flag64Enabled) && (bucket == 53) && (contextualKeywordE.matches(tokenBuffer, len)))
              {
                result = contextualKeywordE.getType();
              }
            // In scanOnly mode every keyword collapses to one code, so the 272 test below never
            // fires there.
            if ((scanOnly) && (result != 308)) { result = 343;
            }
            // look ahead for a following "if"; rewind when there is none
            if ((result == 272) && (mode == LexMode.CSD)) {
              // The position state is saved so the spaces, tabs and letters read ahead can be
              // undone.
              int savedPos = readPos;int savedStart = tokenStart;int savedPrev = prevTokenStart;
              int savedLook = lookahead;
              while ((lookahead == 32) || (lookahead == 9))
                advance();
              if (lookahead == 105) {
                advance();
                if (lookahead == 102) {
                  advance();
                  // The char after "if" must lie in 0..0xFFFF and not be an identifier part, so a
                  // longer word beginning with "if" does not merge.
                  if ((((lookahead & 0xFFFF) == lookahead) && (!Character.isJavaIdentifierPart((char)lookahead))))
                  {
                    result = 340;
                  }
                }
              }
              // Restoring readPos and lookahead rewinds the lookahead; lineNumber and backslashRun
              // are not part of the saved state.
              if (result != 340) {
                readPos = savedPos;tokenStart = savedStart;prevTokenStart = savedPrev;lookahead = savedLook;
              }
            }
          }
        }
        else if ((CharClassifier.isDigit(currentChar)) || ((currentChar == 46) && (CharClassifier.isDigit(lookahead))))
        {
          // Span start of the literal, used by the exponent and hex-fraction errors.
          int numStart = prevTokenStart;
          result = 309;
          // Decimal unless it is a '0' followed by x, X, b or B; a lone '0' at end of input goes
          // to the other branch.
          if ((currentChar != 48) || ((lookahead != -1) && (lookahead != 120) && (lookahead != 88) && (lookahead != 98) && (lookahead != 66)))
          {
            // decimal literal
            while ((CharClassifier.isDigit(lookahead)) || (lookahead == 95)) {
              advance();
            }
            // A second '.' is not consumed, so "1.2.3" stops after "1.2".
            boolean hasDot = lookahead == 46;
            if (hasDot) {
              advance();
              if (lookahead == 95) {
                reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
              }
              while ((CharClassifier.isDigit(lookahead)) || (lookahead == 95))
              {
                advance();
              }
            }
            // A trailing underscore in the digits is reported over that underscore.
            if (currentChar == 95) {
              reportRangeErrorFlagged(errorMessages[7], prevTokenStart, tokenStart - 1, false);
            }
            // Without an exponent a suffix may follow; L is accepted only when no dot was seen.
            if ((lookahead != 101) && (lookahead != 69))
            {
              // Example: "10L" takes L, while "1.5L" leaves L to start an identifier token.
              if (((!hasDot) && ((lookahead == 108) || (lookahead == 76))) || (lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68))
              {
                advance();
              }
            }
            else
            {
              advance();
              if ((lookahead == 43) || (lookahead == 45)) {
                advance();
              }
              if (lookahead == 95) {
                reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
              }
              // Counts digits and underscores after e or E and an optional sign.
              int expDigits = 0;
              while ((CharClassifier.isDigit(lookahead)) || (lookahead == 95))
              {
                advance();
                expDigits++;
              }
              // "1e" or "1e+" with nothing after it is reported over the whole literal.
              if (expDigits == 0) {
                reportRangeErrorFlagged(errorMessages[5], numStart, tokenStart, false);
              }
              if (currentChar == 95) {
                reportRangeErrorFlagged(errorMessages[7], prevTokenStart, tokenStart - 1, false);
              }
              if ((lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68))
              {
                advance();
              }
            }
          }
          else
          {
            if ((lookahead == 120) || (lookahead == 88)) {
              // hexadecimal literal
              advance();
              if (lookahead == 95) {
                reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
              }
              while ((CharClassifier.isHexDigit(lookahead)) || (lookahead == 95))
              {
                advance();
              }
              // A hex fraction such as "0x1.8" needs a p or P exponent, checked below.
              boolean hexDot = false;
              if (lookahead == 46) {
                hexDot = true;
                advance();
                if (lookahead == 95) {
                  reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
                }
                while ((CharClassifier.isHexDigit(lookahead)) || (lookahead == 95))
                {
                  advance();
                }
              }
              if ((lookahead == 112) || (lookahead == 80)) {
                advance();
                if ((lookahead == 43) || (lookahead == 45)) {
                  advance();
                }
                if (lookahead == 95) {
                  reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
                }
                while ((CharClassifier.isDigit(lookahead)) || (lookahead == 95))
                {
                  advance();
                }
              } else if (hexDot) {
                // A hex literal with a dot but no p exponent is reported over the whole literal.
                reportRangeErrorFlagged(errorMessages[5], numStart, tokenStart - 1, false);
              }
              if (currentChar == 95) {
                reportRangeErrorFlagged(errorMessages[7], prevTokenStart, tokenStart - 1, false);
              }
              if ((lookahead == 102) || (lookahead == 70) || (lookahead == 100) || (lookahead == 68))
              {
                advance();
              }
            } else if ((lookahead == 98) || (lookahead == 66)) {
              // binary literal
              advance();
              if (lookahead == 95) {
                reportRangeErrorFlagged(errorMessages[7], tokenStart, tokenStart, false);
              }
              // Binary digits stop at the first char other than 0, 1 or underscore.
              while ((lookahead == 48) || (lookahead == 49) || (lookahead == 95))
              {
                advance();
              }
              if (currentChar == 95) {
                reportRangeErrorFlagged(errorMessages[7], prevTokenStart, tokenStart - 1, false);
              }
            }
            // Hex and binary literals, and a lone 0, may take an L suffix; for hex it follows any
            // f or d taken above.
            if ((lookahead == 108) || (lookahead == 76)) {
              advance();
            }
          }
        }
        else
        {
          // Single-char and operator tokens are chosen by currentChar; in scanOnly mode operators
          // all return 345.
          switch (currentChar) {
          case -1: 
            result = 0;
            break;
          // A newline yields no token; only CPG mode records its position.
          case 10: 
            if (mode == LexMode.CPG)
              CommentRecorder.recordNewline(start);
            break;
          case 64: 
            // In non-scan modes a single-char token's code is the char's own code, here 64.
            result = scanOnly ? 345 : 64;
            break;
          case 34: 
            // String contents run until the closing quote, a line break or end of input.
            while ((lookahead != 34) && (lookahead != 10) && (lookahead != 13) && (lookahead != -1))
            {
              if (lookahead == 92) {
                advance();
                // In EVAL mode an escape char outside validEscapes is reported, but scanning goes
                // on.
                if ((mode == LexMode.EVAL) && (lookahead >= 0) && (lookahead < 256) && (!validEscapes[lookahead]))
                {
                  reportRangeErrorFlagged(errorMessages[6], tokenStart, tokenStart + 1, false);
                }
                // A backslash before a line break or end of input ends the string as unterminated.
                if ((lookahead == -1) || (lookahead == 10) || (lookahead == 13))
                  break;
              }
              advance();
            }
            // An unterminated string is an error only outside scanOnly; filter still gets a string
            // token for it.
            result = 312;
            if (lookahead == 34) {
              advance();
            } else if (!scanOnly) {
              result = 341;
              reportRangeErrorFlagged(errorMessages[1], start, start, false);
            }
            break;
          case 37: 
            result = scanOnly ? 345 : 37;
            // Each compound operator is matched greedily; for example '<', '<', '=' gives 317 then
            // 331 in turn.
            if (lookahead == 61) {
              if (!scanOnly) result = 328;
              advance(); }
            break;
          case 60: 
            // The '<' and '>' branches nest up to three chars, so ">>>=" ends at 333.
            result = scanOnly ? 345 : 60;
            if (lookahead == 61) {
              if (!scanOnly) result = 320;
              advance();
            } else if (lookahead == 60) {
              if (!scanOnly) result = 317;
              advance();
              if (lookahead == 61) {
                if (!scanOnly) result = 331;
                advance();
              } }
            break;
          case 62: 
            result = scanOnly ? 345 : 62;
            if (lookahead == 61) {
              if (!scanOnly) result = 321;
              advance();
            } else if (lookahead == 62) {
              if (!scanOnly) result = 318;
              advance();
              if (lookahead == 61) {
                if (!scanOnly) result = 332;
                advance();
              } else if (lookahead == 62) {
                if (!scanOnly) result = 319;
                advance();
                if (lookahead == 61) {
                  if (!scanOnly) result = 333;
                  advance();
                } }
            }
            break;
          case 43: 
            result = scanOnly ? 345 : 43;
            if (lookahead == 61) {
              if (!scanOnly) result = 329;
              advance();
            } else if (lookahead == 43) {
              if (!scanOnly) result = 315;
              advance(); }
            break;
          case 45: 
            result = scanOnly ? 345 : 45;
            if (lookahead == 61) {
              if (!scanOnly) result = 330;
              advance();
            } else if (lookahead == 45) {
              if (!scanOnly) result = 316;
              advance();
            } else if ((flag66Enabled) && (lookahead == 62)) {
              if (!scanOnly) result = 339;
              advance(); }
            break;
          case 42: 
            result = scanOnly ? 345 : 42;
            if (lookahead == 61) {
              if (!scanOnly) result = 326;
              advance(); }
            break;
          case 61: 
            result = scanOnly ? 345 : 61;
            if (lookahead == 61) {
              if (!scanOnly) result = 322;
              advance(); }
            break;
          case 58: 
            result = scanOnly ? 345 : 58;
            if ((flag66Enabled) && (lookahead == 58)) {
              if (!scanOnly) result = 338;
              advance(); }
            break;
          // A '.' returns 46 in every mode, unlike the other single-char tokens.
          case 46: 
            result = 46;
            // Two dots alone are reported over both chars, yet 46 is still returned.
            if (lookahead == 46) {
              advance();
              if (lookahead == 46) {
                result = scanOnly ? 345 : 337;
                advance();
              } else {
                reportAlternateError(errorMessages[5], errorMessages[2], start, tokenStart - 1, false);
              }
            }
            break;
          case 33: 
            result = scanOnly ? 345 : 33;
            if (lookahead == 61) {
              if (!scanOnly) result = 323;
              advance(); }
            break;
          case 38: 
            result = scanOnly ? 345 : 38;
            if (lookahead == 61) {
              if (!scanOnly) result = 334;
              advance();
            } else if (lookahead == 38) {
              if (!scanOnly) { result = 324;
              }
              advance(); }
            break;
          case 124: 
            result = scanOnly ? 345 : 124;
            if (lookahead == 61) {
              if (!scanOnly) result = 336;
              advance();
            } else if (lookahead == 124) {
              if (!scanOnly) result = 325;
              advance(); }
            break;
          case 94: 
            result = scanOnly ? 345 : 94;
            if (lookahead == 61) {
              if (!scanOnly) result = 335;
              advance();
            }
            break;
          case 47: 
            // A block comment yields 344 only in scanOnly or COMP mode; in other modes it is
            // skipped and scanning continues.
            if (lookahead == 42)
            {
              if ((scanOnly) || (mode == LexMode.COMP)) result = 344;
              advance();
              int sawEnd = 0;
              boolean atStart = true;
              while (lookahead != -1) {
                if ((currentChar == 42) && (lookahead == 47) && (!atStart)) {
                  sawEnd = 1;
                  break;
                }
                // In CPG mode each newline is recorded, and leading spaces and tabs of the next
                // line are skipped at once.
                if (lookahead == 10) {
                  if (mode == LexMode.CPG) {
                    CommentRecorder.recordNewline(tokenStart);
                  }
                  advance();
                  while ((lookahead == 32) || (lookahead == 9)) { advance();
                  }
                } else {
                  advance();
                }
                atStart = false;
              }
              // The final advance consumes the closing '/'.
              if (sawEnd != 0) {
                if (mode == LexMode.CPG) {
                  CommentRecorder.recordComment(start, tokenStart);
                }
                advance();
              }
              else if (mode == LexMode.EVAL) {
                inComment = true;
              }
              else if (!scanOnly) {
                result = 341;
                reportRangeErrorFlagged(errorMessages[3], start, start, false);
              }
              else {
                inComment = true;
              }
            }
            else if (lookahead == 47)
            {
              // A line comment stops before the line break, leaving it for the next call.
              if ((scanOnly) || (mode == LexMode.COMP)) result = 344;
              while ((lookahead != -1) && (lookahead != 10) && (lookahead != 13)) {
                advance();
              }
              if (mode == LexMode.CPG) {
                CommentRecorder.recordComment(start, tokenStart - 1);
              }
            }
            else if (lookahead == 61) {
              result = scanOnly ? 345 : 327;
              advance();
            } else {
              result = scanOnly ? 345 : 47;
            }
            
            break;
          case 39: 
            if (mode == LexMode.EVAL) {
              int quoteCount = 0;
              quoteCount++;
            }
            // A plain char literal is one char and a closing quote; in scanOnly mode it reuses the
            // string code 312.
            if ((lookahead != 39) && (lookahead != 92) && (lookahead != 10) && (lookahead != 13))
            {
              advance();
              result = scanOnly ? 312 : 311;
              if (lookahead == 39) {
                advance();
              } else {
                result = 341;
                reportRangeErrorFlagged(errorMessages[4], start, start, false);
              }
            }
            else if (lookahead == 92)
            {
              // advance() makes the backslash currentChar and the escape letter lookahead.
              advance();
              if ((mode == LexMode.EVAL) && (lookahead >= 0) && (lookahead < 256) && (!validEscapes[lookahead]))
              {
                reportRangeErrorFlagged(errorMessages[6], tokenStart, tokenStart + 1, false);
              }
              // The first char after the backslash decides the octal rule below.
              int escaped = lookahead;
              if (lookahead != -1) {
                advance();
              }
              // escapeLength counts the escape char plus every char up to the closing quote or
              // line end.
              int escapeLength = 1;
              boolean nonOctal = false;
              // nonOctal is set if any char after the first escape char is outside 0 to 7.
              while ((lookahead != -1) && (lookahead != 39) && (lookahead != 10) && (lookahead != 13))
              {
                escapeLength++;
                if ((lookahead < 48) || (lookahead > 55)) {
                  nonOctal = true;
                }
                advance();
              }
              // Without a closing quote on the same line the literal is an error.
              if (lookahead == 39) {
                result = scanOnly ? 312 : 311;
                advance();
              } else {
                result = 341;
                reportRangeErrorFlagged(errorMessages[4], start, start, false);
              }
              if (mode == LexMode.EVAL) {
                if ((escaped >= 48) && (escaped <= 55)) {
                  // octal escape: up to three octal digits, a three-digit one starting with 0-3
                  if ((nonOctal) || (escapeLength > 3) || ((escapeLength == 3) && (escaped > 51))) {
                    result = 341;
                    reportRangeErrorFlagged(errorMessages[4], start, start, false);
                  }
                } else if (escapeLength > 1) {
                  // A non-octal escape must be a single char.
                  result = 341;
                  reportRangeErrorFlagged(errorMessages[4], start, start, false);
                }
              }
            }
            else
            {
              result = 341;
              reportRangeErrorFlagged(errorMessages[4], start, start, false);
            }
            break;
          
          case 96: 
            // A backtick string runs to the next backtick across lines; outside scanOnly, EVAL and
            // INFO3 the case falls into default below.
            if ((scanOnly) || (mode == LexMode.EVAL) || (mode == LexMode.INFO3))
            {

              // EVAL and INFO3 return 314, scanOnly returns 308.
              if ((mode == LexMode.EVAL) || (mode == LexMode.INFO3)) result = 314; else {
                result = 308;
              }
              int count = 0;
              while ((lookahead != -1) && (lookahead != 96))
              {
                advance();
              }
              if (lookahead == 96) {
                advance();
              } else {
                result = 341;
                reportRangeErrorFlagged(errorMessages[0], start, start, false);
              } break;
            }
          
          default: 
            // Chars of 256 and above, and those marked N, produce no token and are skipped.
            if (((currentChar & 0xFF) != currentChar) || (charKinds[currentChar] == CharKind.N))
            {
              break;
            }
            // Chars marked O collapse to 345 in scanOnly mode.
            if ((scanOnly) && ((currentChar & 0xFF) == currentChar) && (charKinds[currentChar] == CharKind.O))
            {
              result = 345;
              break;
            }
            // Any other listed char is its own token code.
            result = currentChar;
          }
        }
      }
      
      int minDepth;
      
      // Every mode except INFO and INFO2 returns the result as scanned.
      if ((mode != LexMode.INFO) && (mode != LexMode.INFO2)) {
        continue;
      }
      
      // skip tokens nested deeper than the outermost braces
      minDepth = mode == LexMode.INFO ? 0 : 1;
      // depth is local, so it restarts at 0 on each call; in INFO a '{' raises it to 1, every
      // token up to the matching '}' is swallowed, and that '}' comes back as 342.
      if (result == 123) {
        depth++;
      } else if (result == 125) {
        depth--;
        if (depth == minDepth) { result = 342;
        }
      }
      // End of input (0) still leaves the loop even inside open braces.
      if ((depth > minDepth) && (result != 0)) result = -1;
    }
    // The range covers only the last scanned token, so a 342 spans just the closing brace.
    range.start = start;
    range.end = (tokenStart - 1);
    range.line = startLine;
    // CPG mode records each token with its code narrowed to a short.
    if ((mode == LexMode.CPG) && (result != 0)) {
      CommentRecorder.recordToken(start, tokenStart - 1, (short)result);
    }
    return result;
  }
  
  /**
   * Packs the next token into a long: the code in bits 48 and up, and for 308, 309, 311, 312 and
   * 344 a hash of the token text in the low bits.
   */
  public long encode(TokenRange range)
  {
    int token = nextToken(range);
    // The code must be below 346 to index hasValueTokens.
    long bits = (long)token << 48;
    // Tokens without a value carry only their code.
    if (!hasValueTokens[token]) {
      return bits;
    }
    if (token == 308) {
      // Identifiers, strings and comments also get a marker in the top two bits; numbers and char
      // literals do not.
      bits |= 0x8000000000000000L;
    } else if (token == 312) {
      bits |= 0x4000000000000000L;
    } else if (token == 344) {
      bits |= 0xC000000000000000L;
    }
    // range.end is inclusive, so the length is end - start + 1.
    return bits | GaloisFieldHash.hash(source, range.start, range.end - range.start + 1);
  }
  
  public void setSingleLine(boolean flag) {
    singleLine = flag;
  }
  
  /**
   * Formats at the range with the at-or-before flag set, and never replaces an earlier message.
   */
  public void report(String text, TokenRange range)
  {
    reportErrorAt(text, range, true, false);
  }
  
  /**
   * Keeps the first message unless force is true; passing null text and null range while a message
   * exists clears it. A null range stores text without formatting.
   */
  public void reportErrorAt(String text, TokenRange range, boolean atOrBefore, boolean force)
  {
    // This early return also leaves status as it was.
    if ((message != null) && (!force)) {
      if ((text == null) && (range == null)) {
        message = null;
      }
      return;
    }
    
    // Position-based formatting needs source and sourceEnd, which takeResult() and filter() reset.
    if (range != null) {
      EnumSet set = EnumSet.noneOf(FormatFlag.class);
      if (singleLine) {
        set.add(FormatFlag.SINGLE_LINE);
      }
      if (atOrBefore) {
        set.add(FormatFlag.AT_OR_BEFORE);
      }
      message = Diagnostics.formatMessage(sourceName, text, source, sourceEnd, range.start, range.end - range.start + 1, set);

    }
    else
    {
      message = text;
    }
    // status changes only when a message was actually stored.
    status = 2;
  }
  
  public void reportRangeError(String text, int from, int to)
  {
    reportRangeErrorFlagged(text, from, to, true);
  }
  
  /**
   * Stores the message only if none exists, but sets status to 2 either way; from and to are
   * inclusive offsets.
   */
  public void reportRangeErrorFlagged(String text, int from, int to, boolean atOrBefore)
  {
    // Example: from 5 and to 7 format a span of length 3.
    if (message == null) {
      EnumSet set = EnumSet.noneOf(FormatFlag.class);
      if (singleLine) {
        set.add(FormatFlag.SINGLE_LINE);
      }
      if (atOrBefore) {
        set.add(FormatFlag.AT_OR_BEFORE);
      }
      message = Diagnostics.formatMessage(sourceName, text, source, sourceEnd, from, to - from + 1, set);
    }
    status = 2;
  }
  
  /**
   * Same first-message rule as reportRangeErrorFlagged, choosing between two texts with
   * useAltName.
   */
  public void reportAlternateError(String name, String altName, int from, int to, boolean atOrBefore)
  {
    if (message == null) {
      EnumSet set = EnumSet.noneOf(FormatFlag.class);
      if (singleLine) {
        set.add(FormatFlag.SINGLE_LINE);
      }
      if (atOrBefore) {
        set.add(FormatFlag.AT_OR_BEFORE);
      }
      // The choice is made at report time, so setUseAltName must be called before scanning.
      String chosen = useAltName ? altName : name;
      message = Diagnostics.formatMessage(sourceName, chosen, source, sourceEnd, from, to - from + 1, set);
    }
    status = 2;
  }
  
  public String getMessage() {
    return message;
  }
  
  /**
   * Counts lines before pos in the loaded source, so it must run before takeResult() or filter()
   * drops the source.
   */
  public int mapPosition(int pos)
  {
    return Diagnostics.countLinesBefore(pos, source, sourceEnd);
  }
  
  public int getStatus() {
    return status;
  }
  
  public boolean isInComment() {
    return inComment;
  }
  
  public void setUseAltName(boolean flag) {
    useAltName = flag;
  }
  
  
  /**
   * Indexed by fixed positions 0 to 9 in the report calls; each entry is built once at class load.
   */
  private static String[] errorMessages = {
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars("")), 
    unscrambleToString(scrambleToChars(""))
  };
  
  /**
   * Flips the lowest bit of a one-char string's char; other lengths pass through unchanged.
   */
  private static char[] scrambleToChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x1));
    }
    return chars;
  }
  
  /**
   * XORs each char in place with a key chosen by its position modulo 5, then returns an interned
   * String.
   */
  private static String unscrambleToString(char[] buf) {
    char[] data = buf;
    for (int pos = 0; pos < data.length; pos++) {
      char[] work = data;int idx = pos;
      char ch = work[idx];
      // The key repeats every five chars, so positions 0 and 5 use the same key.
      ch = (char)(ch ^ (pos % 5 == 0 ? '\\' : pos % 5 == 1 ? ']' : pos % 5 == 2 ? 't' : pos % 5 == 3 ? 'q' : '\001'));
      work[idx] = ch;
    }
    return new String(data).intern();
  }
  
  static {
    // The default branch of nextToken reads this only for codes below 256.
    charKinds = new CharKind[] { CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.Y, CharKind.N, CharKind.N, CharKind.N, CharKind.Y, CharKind.Y, CharKind.N, CharKind.N, CharKind.Y, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.O, CharKind.Y, CharKind.N, CharKind.N, CharKind.N, CharKind.O, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.Y, CharKind.N, CharKind.Y, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.Y, CharKind.N, CharKind.Y, CharKind.O, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N, CharKind.N,
      CharKind.N, CharKind.N };
    
    // Entries sit at their hash bucket, with null in unused slots.
    keywordTable = new Keyword[] { new Keyword(unscrambleToString(scrambleToChars("")), 287), new Keyword(unscrambleToString(scrambleToChars("")), 310), new Keyword(unscrambleToString(scrambleToChars("")), 271), null, new Keyword(unscrambleToString(scrambleToChars("")), 284), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 272), null, new Keyword(unscrambleToString(scrambleToChars("")), 290), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 293), null, new Keyword(unscrambleToString(scrambleToChars("")), 292), null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 303), null, new Keyword(unscrambleToString(scrambleToChars("")), 282), null, new Keyword(unscrambleToString(scrambleToChars("")), 291), null, null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 263), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 275), new Keyword(unscrambleToString(scrambleToChars("")), 305), null, new Keyword(unscrambleToString(scrambleToChars("")), 264), new Keyword(unscrambleToString(scrambleToChars("")), 299), null, null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 278), new Keyword(unscrambleToString(scrambleToChars("")), 307), new Keyword(unscrambleToString(scrambleToChars("")), 277), new Keyword(unscrambleToString(scrambleToChars("")), 285), new Keyword(unscrambleToString(scrambleToChars("")), 276), new Keyword(unscrambleToString(scrambleToChars("")), 294), new Keyword(unscrambleToString(scrambleToChars("")), 281), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 283), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 265), null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 306), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 313), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 289), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 300), new Keyword(unscrambleToString(scrambleToChars("")), 261), null, new Keyword(unscrambleToString(scrambleToChars("")), 260), new Keyword(unscrambleToString(scrambleToChars("")), 274), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 301), new Keyword(unscrambleToString(scrambleToChars("")), 266), new Keyword(unscrambleToString(scrambleToChars("")), 279), null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 302), null, null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 267), new Keyword(unscrambleToString(scrambleToChars("")), 280), new Keyword(unscrambleToString(scrambleToChars("")), 262), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 269), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 297), null, new Keyword(unscrambleToString(scrambleToChars("")), 270), new Keyword(unscrambleToString(scrambleToChars("")), 295), null, new Keyword(unscrambleToString(scrambleToChars("")), 304), null, null, new Keyword(unscrambleToString(scrambleToChars("")), 286), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 310), new Keyword(unscrambleToString(scrambleToChars("")), 268), null, new Keyword(unscrambleToString(scrambleToChars("")), 298), null, new Keyword(unscrambleToString(scrambleToChars("")), 296), null, null, null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 288), null, null, null, new Keyword(unscrambleToString(scrambleToChars("")), 258) };
    
    // All other token codes give false, so encode returns just the code for them.
    hasValueTokens = new boolean[346];
    hasValueTokens[308] = true;
    hasValueTokens[312] = true;
    hasValueTokens[344] = true;
    hasValueTokens[309] = true;
    hasValueTokens[311] = true;
    // Built outside keywordTable and checked only behind their feature flags.
    contextualKeywordE = new Keyword(unscrambleToString(scrambleToChars("")), 259);
    contextualKeywordF = new Keyword(unscrambleToString(scrambleToChars("")), 273);
    
    // Unlisted codes below 256 are rejected as escapes in EVAL mode.
    validEscapes = new boolean[256];
    validEscapes[98] = true;
    validEscapes[116] = true;
    validEscapes[110] = true;
    validEscapes[102] = true;
    validEscapes[114] = true;
    validEscapes[34] = true;
    validEscapes[39] = true;
    validEscapes[92] = true;
    validEscapes[48] = true;
    validEscapes[49] = true;
    validEscapes[50] = true;
    validEscapes[51] = true;
    validEscapes[52] = true;
    validEscapes[53] = true;
    validEscapes[54] = true;
    validEscapes[55] = true;
  }
}
