/*
 * Renders a throwable's printed stack trace to a string, cutting long traces down to their head
 * and tail so the result stays bounded in size.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

    public static String truncatedStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        int length = stackTrace.length();
        // Traces of 7999 characters or fewer are returned whole. From 8000 up, the first 3800 and
        // last 3800 characters are kept around the separator in the static field, so a
        // 10000-character trace keeps indices 0-3799 and 6200-9999.
        if (length < 8000) {
            return stackTrace;
        }

        return stackTrace.substring(0, 3800) + strings
            + stackTrace.substring(length - 3800, length);
    }

    private static char[] decodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 79);
        }

        return chars;
    }

    private static String decodeString(final char[] data) {
        char[] result = data;
        int length = result.length;
        // Each character is XORed in place with a key character chosen by i % 5, and the result is
        // interned.
        for (int i = 0; (length = length) > i; i++) {
            char[] buffer = result;
            int index = i;
            char ch = result[i];
            final char cipher;
            switch (i % 5) {
            case 0:
                cipher = '\u0057';
                break;
            case 1:
                cipher = 'e';
                break;
            case 2:
                cipher = 'd';
                break;
            case 3:
                cipher = 'P';
                break;
            default:
                cipher = 'O';
            }

            ch = (char) (ch ^ cipher);
            buffer[index] = ch;
        }

        return new String(result).intern();
    }

    private static String strings = decodeString(decodeChars(""));
}
