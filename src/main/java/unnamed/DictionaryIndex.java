/*
 * Builds a sectioned index once, when the class loads, and answers key lookups whose reach widens
 * with a numeric level. The static block reads an index file from the bin directory into a list of
 * maps, one per section, each mapping a key line to the set of source names recorded for it.
 * lookupSorted and hasEntry search sections 0 through level minus 5, capped at section 3, so
 * levels below 5 find nothing and levels 8 and above all search the same four sections. If the
 * file cannot be read, the section list stays empty.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryIndex {
    private static final int LEVEL_BASE = 5;
    private static final int LEVEL_LIMIT = 8;
    private static final int MAX_SECTIONS = 4;
    /**
     * Sections are kept in file order, and the lookups reach them by position.
     */
    private static List sections = new ArrayList();
    private static String[] strings = new String[]{
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    // Parses the index file: section header lines, source lines and key lines.
    static {
        FileReadResult result = FileUtil.readFile(
                new File(ProjectPaths.getBinDir(), xorDecode(xorChars(""))),
                CharsetUtil.getPreferredCharset());

        if (result.getError() == null) {
            char[] data = result.getChars();
            int len = result.getLength();
            // currentSection starts at -1 so that the first header line makes it 0; a sixth
            // header, at index 5, exceeds MAX_SECTIONS and raises InternalError.
            int currentSection = -1;
            Map currentMap = null;
            String currentSource = null;

            // Each pass scans to the next newline. Setting lineStart to lineEnd lets the loop
            // increment step past that newline, and empty lines fail the length check and are
            // skipped.
            for (int lineStart = 0; lineStart < len; lineStart++) {
                int lineEnd = lineStart;

                while (lineEnd < len && data[lineEnd] != '\n') {
                    lineEnd++;
                }

                if (lineEnd > lineStart) {
                    String line = new String(data, lineStart, lineEnd - lineStart);

                    if (line.startsWith(xorDecode(xorChars("")))) {
                        currentSection++;
                        if (currentSection > MAX_SECTIONS) {
                            throw new InternalError(xorDecode(xorChars("")));
                        }

                        currentMap = new HashMap();
                        sections.add(currentMap);
                    } else if (line.startsWith("")) {
                        if (currentSection < 0) {
                            throw new InternalError(xorDecode(xorChars("")));
                        }

                        // Drops the first character; the rest becomes the current source until the
                        // next such line replaces it.
                        currentSource = line.substring(1);
                    } else {
                        if (currentSection < 0) {
                            throw new InternalError(xorDecode(xorChars("")));
                        }

                        if (currentSource == null) {
                            throw new InternalError(xorDecode(xorChars("")));
                        }

                        Set sources = (Set) currentMap.get(line);
                        if (sources == null) {
                            sources = new HashSet();
                            currentMap.put(line, sources);
                        }

                        sources.add(currentSource);
                    }
                }

                lineStart = lineEnd;
            }
        }
    }

    /**
     * Returns null, not an empty list, below level 5. For example, level 6 searches sections 0 and
     * 1. A HashSet merges the results so that a source found in several sections appears once, and
     * RankComparator then orders the list.
     */
    public static List lookupSorted(String key, int level) {
        if (level < LEVEL_BASE) {
            return null;
        } else {
            int maxSection;
            if (level <= LEVEL_LIMIT) {
                maxSection = level - LEVEL_BASE;
            } else {
                maxSection = MAX_SECTIONS - 1;
            }

            Set merged = new HashSet();

            for (int i = 0; i <= maxSection; i++) {
                Map section = (Map) sections.get(i);
                Set entries = (Set) section.get(key);
                if (entries != null) {
                    merged.addAll(entries);
                }
            }

            ArrayList result = new ArrayList(merged);
            Collections.sort(result, new RankComparator());
            return result;
        }
    }

    /**
     * Covers the same section range as lookupSorted but stops at the first section that contains
     * the key, and it answers false rather than null below level 5.
     */
    public static boolean hasEntry(String key, int level) {
        if (level < LEVEL_BASE) {
            return false;
        } else {
            int maxSection;
            if (level <= LEVEL_LIMIT) {
                maxSection = level - LEVEL_BASE;
            } else {
                maxSection = MAX_SECTIONS - 1;
            }

            for (int i = 0; i <= maxSection; i++) {
                Map section = (Map) sections.get(i);
                if (section.containsKey(key)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Exact matches against four of the strings get ranks 0 to 3, prefix matches against the same
     * four and then two more get ranks 4 to 9, and anything else gets 10. The exact checks come
     * first, so an exact match never falls through to its prefix rank.
     */
    static int classifyPrefix(String id) {
        if (id.equals(strings[5])) return 0;
        if (id.equals(strings[0])) return 1;
        if (id.equals(strings[4])) return 2;
        if (id.equals(strings[3])) return 3;
        if (id.startsWith(strings[5])) return 4;
        if (id.startsWith(strings[0])) return 5;
        if (id.startsWith(strings[4])) return 6;
        if (id.startsWith(strings[3])) return 7;
        if (id.startsWith(strings[1])) return 8;
        if (id.startsWith(strings[2])) return 9;
        return 10;
    }

    /**
     * A one-character input is XORed with 47 before xorDecode applies its keys; longer inputs pass
     * through unchanged.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 47;
        }

        return chars;
    }

    // Decodes a string with a repeating five-key XOR.
    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 47;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
