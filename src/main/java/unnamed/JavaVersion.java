/*
 * Parses a Java version string into numeric components plus an optional qualifier, pre-release
 * number and build number, and orders versions by comparing those parts in turn. It handles two
 * layouts. If the first number is 1, that number is dropped and the parser reads an underscore
 * update and a suffix with its build. Otherwise the string may carry a hyphen qualifier and a plus
 * build. Each number comes from ExpressionParser.parse, whose getLevel gives the value and
 * getFlags the next position. getCurrent caches one instance built from a system property.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JavaVersion
implements Comparable {
    /**
     * Built on the first getCurrent call and reused afterwards.
     */
    private static JavaVersion current;
    /**
     * Suffixes for the 1.x layout, tried in this order; the first case-insensitive match wins.
     */
    private static String[] suffixes;
    private String text;
    /**
     * Integer components in parse order; a leading 1 is not stored.
     */
    private List numbers = new ArrayList();
    /**
     * Empty when no qualifier was found; compareVersions compares it as text.
     */
    private String qualifier = "";
    /**
     * Stays -1 unless the hyphen qualifier matches the encodedStrings[1] pattern.
     */
    private int preRelease = -1;
    /**
     * Stays -1 when no build number was read.
     */
    private int build = -1;
    private static String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars(""))};

    public JavaVersion(String versionStr) {
        // major is true only for the first component, which needs no leading dot; java1 records
        // that this component was 1.
        boolean major = true;
        boolean java1 = false;
        this.text = versionStr;
        int i = 0;
        while (i < versionStr.length()) {
            // After the first component, each number must follow a dot; any other character ends
            // the numeric part, leaving i on that character.
            if (!major) {
                if (versionStr.charAt(i) != '.') {
                    break;
                }
                ++i;
            }
            ExpressionState state = ExpressionParser.parse(versionStr, i);
            // When isEnabled reports true, nothing is consumed and the loop stops with i at that
            // position.
            if (state.isEnabled()) {
                break;
            }
            i = state.getFlags();
            int num = state.getLevel();
            // A first component of 1 is skipped, so the components 1, 8, 0 are stored as 8, 0 and
            // the major becomes 8.
            if (major && num == 1) {
                java1 = true;
            } else {
                this.numbers.add(num);
            }
            major = false;
        }
        if (java1) {
            // An underscore brings in one more number, appended after the dotted ones. i moves to
            // the parse position even when no number was read.
            if (i < versionStr.length() && versionStr.charAt(i) == '_') {
                ExpressionState state = ExpressionParser.parse(versionStr, i + 1);
                i = state.getFlags();
                if (!state.isEnabled()) {
                    int num = state.getLevel();
                    this.numbers.add(num);
                }
            }
            // One hyphen or space before the suffix is skipped.
            if (i < versionStr.length() && (versionStr.charAt(i) == '-' || versionStr.charAt(i) == ' ')) {
                ++i;
            }
            // The number right after the matched suffix becomes build. The constructor returns
            // whether or not a suffix matches, so the hyphen and plus handling below never runs
            // for 1.x strings.
            for (String suffix : suffixes) {
                int len = suffix.length();
                if (!versionStr.regionMatches(true, i, suffix, 0, len)) continue;
                int end = i + len;
                this.qualifier = suffix;
                ExpressionState state = ExpressionParser.parse(versionStr, end);
                if (!state.isEnabled()) {
                    this.build = state.getLevel();
                }
                return;
            }
            return;
        }
        // A hyphen followed by no letter or digit ends parsing with no qualifier and no build.
        if (i < versionStr.length() && versionStr.charAt(i) == '-') {
            ++i;
            int start = i;
            while (i < versionStr.length() && JavaVersion.isAlphanumeric(versionStr.charAt(i))) {
                ++i;
            }
            if (start == i) {
                return;
            }
            this.qualifier = versionStr.substring(start, i);
            // A qualifier that matches the pattern is also stored as preRelease, using parseInt.
            if (this.qualifier.matches(encodedStrings[1])) {
                this.preRelease = Integer.parseInt(this.qualifier);
            }
        }
        // A plus sign needs at least one character after it; otherwise build stays -1.
        if (i + 1 < versionStr.length() && versionStr.charAt(i) == '+') {
            ++i;
            ExpressionState state = ExpressionParser.parse(versionStr, i);
            if (state.isEnabled()) {
                return;
            }
            int num = state.getLevel();
            this.build = num;
        }
    }

    public static JavaVersion getCurrent() {
        if (current == null) {
            // If the property is missing, the empty default gives no components, so the major is 0
            // and the build is -1.
            current = new JavaVersion(System.getProperties().getProperty(encodedStrings[0], ""));
        }
        return current;
    }

    private static boolean isAlphanumeric(char ch) {
        return 'a' <= ch && ch <= 'z' || 'A' <= ch && ch <= 'Z' || '0' <= ch && ch <= '9';
    }

    public String getSource() {
        return this.text;
    }

    /**
     * Both getMajor and getNumber report 0 for a component that was not parsed.
     */
    public int getMajor() {
        return this.numbers.size() > 0 ? (Integer)this.numbers.get(0) : 0;
    }

    public int getNumber(int index) {
        return this.numbers.size() > index ? (Integer)this.numbers.get(index) : 0;
    }

    public int getBuild() {
        return this.build;
    }

    /**
     * Components are compared in pairs, with missing ones read as 0, so 8 and 8.0 tie here. Ties
     * then go to preRelease, then to the qualifier text, then to build, where -1 sorts before any
     * parsed build.
     */
    public int compareVersions(JavaVersion version) {
        int max1 = Math.max((int)this.numbers.size(), (int)version.numbers.size());
        for (int i = 0; i < max1; ++i) {
            int mine = i < this.numbers.size() ? (Integer)this.numbers.get(i) : 0;
            int theirs = i < version.numbers.size() ? (Integer)version.numbers.get(i) : 0;
            if (mine < theirs) {
                return -1;
            }
            if (mine <= theirs) continue;
            return 1;
        }
        if (this.preRelease != version.preRelease) {
            // A version with no numeric pre-release has -1 and sorts before one that has it.
            return this.preRelease < version.preRelease ? -1 : 1;
        }
        // String compareTo may return any magnitude, not only -1 or 1.
        int compare = this.qualifier.compareTo(version.qualifier);
        if (compare != 0) {
            return compare;
        }
        if (this.build < version.build) {
            return -1;
        }
        if (this.build > version.build) {
            return 1;
        }
        return 0;
    }

    /**
     * Equality uses the full comparison, so versions that differ only by trailing zero components
     * count as equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JavaVersion)) {
            return false;
        }
        return this.compareVersions((JavaVersion)obj) == 0 ? true : false;
    }

    public int hashCode() {
        return this.numbers.hashCode() + 781 * this.qualifier.hashCode() + 9831 * this.build;
    }

    /**
     * A major above 7 passes and a major below 7 fails. For major 7, a nonzero second component
     * passes; otherwise the third component must be at least 40. Example: the components 7, 0, 40
     * pass, and 7, 0, 25 fail.
     */
    public boolean isAtLeastJava7u40() {
        int major = this.getMajor();
        if (major > 7) {
            return true;
        }
        if (major < 7) {
            return false;
        }
        int update = this.numbers.size() > 1 ? (Integer)this.numbers.get(1) : 0;
        if (update > 0) {
            return true;
        }
        return this.getNumber(2) >= 40;
    }

    @Override
    public int compareTo(Object o) {
        // The cast means comparing with a non-JavaVersion throws ClassCastException.
        return this.compareVersions((JavaVersion)o);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // Each character is XORed with a key that cycles every five positions.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Two suffixes, tried by the constructor in this order.
        suffixes = new String[]{decode(toChars("")), decode(toChars(""))};
    }
}
