/*
 * Encodes strings as tab-separated fields and reads them back. escapeFields keeps printable ASCII
 * as is. It writes other chars up to 0xFF as a backslash and three octal digits, and larger ones
 * as strings[1] followed by four hex digits, so an escaped field holds no raw tab. escapeAndJoin
 * then joins fields with tabs, and split or splitUnescaped cut on tabs and unescape each field.
 * join and splitRaw do the same work without escaping.
 */
package unnamed;

import java.util.List;

public final class TabDelimitedStrings {

    private static String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    private TabDelimitedStrings() {
    } //not instantiable

    public static String escape(String s) {
        return escapeFields(s, true);
    }

    /** The text escaped as one field (a project's editor state); unescape reads it back. */
    public static String encode(String s) {
        return escape(s);
    }

    public static String escape(String s, boolean escapeTab) {
        return escapeFields(s, escapeTab);
    }

    /**
     * With escapeTab false, newline, carriage return and tab pass through raw, so the result can
     * contain tabs that a later split would cut on.
     */
    public static String escapeFields(String s, boolean escapeTab) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int ch, i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            // Backslash is tested first so it is never kept as a plain printable char; it is
            // written as strings[0] instead.
            if (ch == '\\') {
                sb.append(strings[0]);
            } else if (ch >= 0x20 && ch < 0x80 ||
                    !escapeTab && (ch == '\n' || ch == '\r' || ch == '\t')) {
                sb.append((char) ch);
            } else if (ch < 0x100) {
                sb.append('\\');
                // The octal digits go from the high two bits down: 0xE9 (233) gives 351, since
                // 3*64 + 5*8 + 1 = 233.
                sb.append((char) ('0' + ((ch & 0300) >> 6)));
                sb.append((char) ('0' + ((ch & 070) >> 3)));
                sb.append((char) ('0' + (ch & 07)));
            } else {
                sb.append(strings[1]);
                String hx = Integer.toHexString(ch);
                // Pads the hex to four digits, so 0x3A9 is written as 03a9.
                for (int j = 0, end = 4 - hx.length(); j < end; j++) {
                    sb.append('0');
                }
                sb.append(hx);
            }
        }
        return sb.toString();
    }

    public static String unescape(String s, int start, int end) {
        StringBuilder sb = new StringBuilder(end - start);
        for (int ch, i = start; i < end; i++) {
            if (s.charAt(i) != '\\') {
                sb.append((s.charAt(i)));
            } else if (++i >= end) {
                break;
            } //illegal
            else if (s.charAt(i) == '\\') {
                sb.append('\\');
            } else if (s.charAt(i) == 'u') {
                // Needs four chars after the u. A run that is not hex appends nothing but is still
                // skipped; with fewer than four chars left, only the u itself is consumed.
                if (i + 5 <= end) {
                    try {
                        ch = Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        sb.append((char) ch);
                    } catch (NumberFormatException e) { }
                    i += 4;
                }
            } else if (i + 2 < end) {
                // Three octal digits rebuild the char: 3, 5, 1 give (3 << 6) + (5 << 3) + 1 = 233.
                // With fewer than three chars left, only the char right after the backslash is
                // consumed.
                ch = (s.charAt(i) - '0') << 6;
                i++;
                ch += (s.charAt(i) - '0') << 3;
                i++;
                ch += (s.charAt(i) - '0');
                sb.append((char) ch);
            }
        }
        return sb.toString();
    }

    /**
     * Each field is escaped with its tabs escaped, so the joining tabs are the only raw tabs in
     * the result.
     */
    public static String escapeAndJoin(String[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append(escape(args[i]));
        }
        return sb.toString();
    }

    public static String escapeAndJoin(List strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append(escape((String) strings.get(i)));
        }
        return sb.toString();
    }

    /**
     * Joins the fields as they are, so a field that holds a tab will come back as more than one
     * field.
     */
    public static String join(List args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.size(); i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append((String) args.get(i));
        }
        return sb.toString();
    }

    public static String[] split(String s) {
        // An empty string yields one empty field, and a trailing tab yields a final empty field.
        return splitUnescaped(s, 0, s.length());
    }

    public static String[] splitUnescaped(String s, int start, int end) {
        // The array is sized by counting tabs first: n tabs give n + 1 fields.
        int count = 1;
        for (int i = start; i < end; i++) {
            if (s.charAt(i) == '\t') {
                count++;
            }
        }
        String[] tokens = new String[count];

        int index = 0;
        boolean done = false;
        for (int tab, i = start; !done; ) {
            tab = s.indexOf('\t', i);
            // When there is no further tab before end, this field is the last one.
            if (tab == -1 || tab > end) {
                tab = end;
                done = true;
            }
            tokens[index++] = TabDelimitedStrings.unescape(s, i, tab);
            i = tab + 1;
        }
        return tokens;
    }

    public static String join(String[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append("\t");
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * Works like splitUnescaped but returns each field's substring unchanged.
     */
    public static String[] splitRaw(String s, int start, int end) {
        int count = 1;
        for (int i = start; i < end; i++) {
            if (s.charAt(i) == '\t') {
                count++;
            }
        }
        String[] tokens = new String[count];

        int index = 0;
        boolean done = false;
        for (int tab, i = start; !done; ) {
            tab = s.indexOf('\t', i);
            if (tab == -1 || tab > end) {
                tab = end;
                done = true;
            }
            tokens[index++] = s.substring(i, tab);
            i = tab + 1;
        }
        return tokens;
    }

    /**
     * A one-char array has its char XORed with 21. xorDecode then XORs each char with a mask
     * chosen by index modulo 5 and interns the result.
     */
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 21;
        }
        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        for (int mask, i = 0, n = buffer.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    mask = 't';
                    break;
                case 1:
                    mask = ':';
                    break;
                case 2:
                    mask = '-';
                    break;
                case 3:
                    mask = 'w';
                    break;
                default:
                    mask = 21;
                    break;
            }
            buffer[i] ^= mask;
        }
        return (new String(buffer)).intern();
    }

}
