/*
 * Converts a styled character buffer into an RTF document held in a StringBuilder. buildRtf writes
 * the header and font table, then calls appendColorTable, which emits only the colors that are
 * used and returns a map from style slot to color index. It then walks the characters, emitting
 * font, bold, italic and color changes only when they differ from the previous character. Each
 * style value keeps a slot in its low five bits and an overlay flag in bit 9. Control-word texts
 * come from a table built at class load by a per-character XOR routine.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

public final class RtfConverter {
    private static String[] encodedStrings;
    private static final int MODE_PLAIN = 0;
    private static final int MODE_TAB = 1;
    private static final int MODE_UNICODE = 2;
    /**
     * Slot 19 serves overlay characters and takes theme UI color 1; slots 0 to 18 take
     * theme.getColor.
     */
    private static final int DEFAULT_COLOR_SLOT = 19;

    private RtfConverter() {
    }

    /**
     * chars and styles are parallel arrays and must each hold at least length entries. For a
     * non-overlay char, the low five bits of its style must be below 20, the size of the slot
     * table.
     */
    public static StringBuilder buildRtf(char[] chars, char[] styles, int length, String fontName, int fontSize, boolean colored, boolean pageBreaks, ThemeSource theme) {
        StringBuilder builder = new StringBuilder();
        builder.append(encodedStrings[3]);
        // The font is created at size 1 only to resolve the requested name to an actual font name
        // for the font table.
        Font actualFont = new Font(fontName, Font.PLAIN, 1);
        String actualFontName = actualFont.getFontName();

        builder.append(encodedStrings[12] + actualFontName + encodedStrings[10]);
        int[] slots = appendColorTable(builder, chars, styles, length, colored, theme);
        builder.append(encodedStrings[7]);
        builder.append(encodedStrings[6]);
        // RTF font sizes are in half-points, so a fontSize of 10 is written as 20.
        builder.append(fontSize * 2);

        // The slot and font trackers start at -1, so the first character always emits both. Bold
        // and italic start at 0, so only a switch on emits anything.
        int lastSlot = -1;
        int lastFont = -1;
        int lastBold = 0;
        int lastItalic = 0;
        // mode records what the last output can absorb. In mode 1, a following '-' or class-9 char
        // would run into the last control word; in mode 2, a following digit would; in mode 0,
        // nothing would.
        int mode = 0;

        for (int pos = 0; pos < length; ++pos) {
            char ch = chars[pos];
            // If the overlay font is active, a fragment is emitted and the tracker is set back to
            // font 1, so the next line's plain characters do not emit a font change.
            if (ch == '\n') {
                if (lastFont == 2) {
                    lastFont = 1;
                    builder.append(encodedStrings[0]);
                }
                builder.append(encodedStrings[14]);
                mode = 1;
            } else {
                char style = styles[pos];
                // Overlay chars use font 2 and the default color slot and never get bold or
                // italic. Other chars take their color from the slot in the low five bits.
                boolean overlay = (style & 512) != 0;
                int fontIndex = overlay ? 2 : 1;
                int color = slots[overlay ? DEFAULT_COLOR_SLOT : style & 0x1F];
                int bold = 0;
                int italic = 0;
                if (!overlay) {
                    // In the theme's setting flags, value 2 means bold and value 1 means italic;
                    // flags of 3 give both.
                    int flags = theme.getSettingValue(style & 0x1F);
                    boolean boldFlag = (flags & 2) != 0;
                    boolean italicFlag = (flags & 1) != 0;
                    bold = boldFlag ? 1 : 0;
                    italic = italicFlag ? 1 : 0;
                }

                // Changes are checked in the order font, bold, italic, color, and each sets mode
                // according to the kind of word it emitted.
                if (fontIndex != lastFont) {
                    lastFont = fontIndex;
                    builder.append(encodedStrings[16] + fontIndex);
                    mode = 2;
                }

                if (bold != lastBold) {
                    lastBold = bold;
                    if (bold != 0) {
                        builder.append(encodedStrings[8]);
                        mode = 1;
                    } else {
                        builder.append(encodedStrings[5]);
                        mode = 2;
                    }
                }

                if (italic != lastItalic) {
                    lastItalic = italic;
                    if (italic != 0) {
                        builder.append(encodedStrings[13]);
                        mode = 1;
                    } else {
                        builder.append(encodedStrings[15]);
                        mode = 2;
                    }
                }

                if (color != lastSlot) {
                    lastSlot = color;
                    builder.append(encodedStrings[17] + color);
                    mode = 2;
                }

                // Without pageBreaks, a form feed falls through to the hex-escape branch, because
                // it is below ' '.
                if (ch == '\f' && pageBreaks) {
                    builder.append(encodedStrings[9]);
                    mode = 1;
                } else if (ch > 127) {
                    // Chars above 127 are written as signed 16-bit decimals: 233 is written as
                    // 233, and 65533 is written as -3.
                    builder.append(encodedStrings[2]);
                    if (ch < 32768) {
                        builder.append((int) ch);
                    } else {
                        builder.append(ch - 65536);
                    }
                    builder.append("");
                    mode = 0;
                } else if (ch == '\t') {
                    builder.append(encodedStrings[1]);
                    mode = 1;
                } else if (ch >= ' ' && ch != '\\' && ch != '{' && ch != '}') {
                    if (mode != 0 && (ch == ' ' || mode == 1 && (ch == '-' || CharClassifier.hasClass(ch, 9)) || mode == 2 && CharClassifier.isDigit(ch))) {
                        builder.append(' ');
                    }
                    builder.append(ch);
                    mode = 0;
                } else {
                    // Control chars, backslash and braces become a two-digit lowercase hex escape.
                    // For '{' (0x7B), hi is 7, giving '7', and lo is 11, giving 'b'.
                    builder.append(encodedStrings[4]);
                    int hi = (ch & 240) / 16;
                    builder.append((char) (hi <= 9 ? hi + 48 : hi + 97 - 10));
                    int lo = ch & 15;
                    builder.append((char) (lo <= 9 ? lo + 48 : lo + 97 - 10));
                    mode = 0;
                }
            }
        }

        builder.append(encodedStrings[11]);
        return builder;
    }

    /**
     * Builds the color table: slots with equal colors share one entry, colors that no character
     * uses are dropped, and the returned array maps each slot to its final table index.
     */
    private static int[] appendColorTable(StringBuilder builder, char[] chars, char[] styles, int length, boolean colored, ThemeSource theme) {
        int[] slots = new int[20];
        Color[] colors = new Color[slots.length];
        int colorCount = 0;

        // Without color, all 20 slots map to a single black entry, which is marked used.
        if (!colored) {
            colorCount = 1;
            colors[0] = Color.BLACK;

            for (int slot = 0; slot < slots.length; ++slot) {
                slots[slot] = 0;
            }
        } else {
            for (int slot = 0; slot < slots.length; ++slot) {
                Color color;
                if (slot == DEFAULT_COLOR_SLOT) {
                    color = theme.getUiColor(1);
                } else {
                    color = theme.getColor(slot);
                }

                // Linear search for an equal color; if slots 3 and 7 resolve to the same Color,
                // both map to one index.
                int match = -1;

                for (int k = 0; k < colorCount; ++k) {
                    if (colors[k].equals(color)) {
                        match = k;
                        break;
                    }
                }

                if (match >= 0) {
                    slots[slot] = match;
                } else {
                    slots[slot] = colorCount;
                    colors[colorCount++] = color;
                }
            }
        }

        // A color counts as used only when some non-newline char references it, by the same slot
        // rule buildRtf applies.
        boolean[] used = new boolean[colorCount];
        if (!colored) {
            used[0] = true;
        } else {
            for (int i = 0; i < length; ++i) {
                if (chars[i] != '\n') {
                    if ((styles[i] & 512) != 0) {
                        used[slots[DEFAULT_COLOR_SLOT]] = true;
                    } else {
                        used[slots[styles[i] & 31]] = true;
                    }
                }
            }
        }

        // Compacts indices. With four colors where color 1 is unused, the map is 0→0, 1→-1, 2→1,
        // 3→2. Slots left at -1 belong only to characters that were not counted, so buildRtf never
        // writes -1.
        int[] remap = new int[colorCount];
        int next = 0;

        for (int k = 0; k < colorCount; ++k) {
            if (used[k]) {
                remap[k] = next++;
            } else {
                remap[k] = -1;
            }
        }

        for (int slot = 0; slot < slots.length; ++slot) {
            slots[slot] = remap[slots[slot]];
        }

        builder.append(encodedStrings[20]);
        // Entries are written in the order remap counts them, so table position n matches remapped
        // index n.
        for (int k = 0; k < colorCount; ++k) {
            if (used[k]) {
                builder.append(encodedStrings[19] + colors[k].getRed() + encodedStrings[21] + colors[k].getGreen() + encodedStrings[18] + colors[k].getBlue() + "");
            }
        }
        builder.append("");
        return slots;
    }

    static {
        encodedStrings = new String[]{
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars(""))
        };
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 114;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result. A one-char input was already XORed once in xorChars.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < length; ++i) {
            // pick key based on i%5
            int key;
            switch (i % 5) {
                case 0: key = 74; break;
                case 1: key = 109; break;
                case 2: key = 67; break;
                case 3: key = 60; break;
                default: key = 114; break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
