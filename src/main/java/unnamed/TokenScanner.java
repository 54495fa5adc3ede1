package unnamed;

/**
 * Sets token boundary bits in a flags array that runs parallel to the text between start and end.
 * It first skips a leading run of already-flagged positions, then clears the low byte of every
 * later flag that has neither 0x200 nor 0x100 set. Next it walks the remaining text and brackets
 * each token. The first cleared position that lost any of its low six bits is reported to the
 * error listener, or -1 if none was. The method always returns 0.
 */
public class TokenScanner implements ScanFilter {
    public int filter(Preferences preferences, char[] text, char[] flags, int start,
                      int end, int offset, int length, ErrorListener errorListener) {
        int i;
        // Skip the leading characters already marked with 0x200
        for (i = start; i < end; i++) {
            if ((flags[i] & 512) == 0)
                break;
        }

        // j records the first such position. For example, a flag of 0x0005 becomes 0 when cleared,
        // so its index is recorded.
        int j = -1;
        for (int k = i; k < end; k++) {
            char c = flags[k];
            if ((c & 512) == 0 && (c & 256) == 0) {
                // 65280 is 0xFF00, so the high byte is kept and the low byte, which holds the
                // token marks, is dropped.
                flags[k] &= 65280;
                if (j < 0) {
                    if ((flags[k] & 63) != (c & 63))
                        j = k;
                }
            }
        }

        // Resumes at the first position outside the skipped run. Characters at or below space are
        // whitespace or control characters and start no token.
        for (; i < end; i++) {
            if (text[i] <= ' ')
                continue;

            // Mark token start (0x40) and token end (0x80)
            flags[i] |= 64;
            // Only characters from 0 to 255 are classified. A class-3 start extends over class-11
            // characters, a class-8 or dot start extends over class-8 or dot characters, and
            // anything else is a one-character token.
            if ((text[i] & 255) == text[i] && CharClassifier.hasClass(text[i], 3)) {
                while (i + 1 < end && (text[i + 1] & 255) == text[i + 1]
                        && CharClassifier.hasClass(text[i + 1], 11))
                    i++;
            } else if ((text[i] & 255) == text[i]
                    && (CharClassifier.hasClass(text[i], 8) || text[i] == '.')) {
                while (i + 1 < end && (text[i + 1] & 255) == text[i + 1]
                        && (CharClassifier.hasClass(text[i + 1], 8) || text[i + 1] == '.'))
                    i++;
            }

            // i now sits on the token's last character, so a one-character token gets both marks.
            flags[i] |= 128;
        }

        if (errorListener != null)
            errorListener.firstChangeAt(j);

        return 0;
    }
}
