/*
 * Resolves a relative reference against a URI. Outside Windows, and on Windows unless both the
 * scheme and the path prefix match schemeAndPathPrefix, it calls URI.resolve. When both match on
 * Windows, it rebuilds the URI from the source's parts instead. A URISyntaxException during the
 * rebuild falls back to URI.resolve.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public class UriUtil {
    /**
     * Index 0 is compared with the scheme and index 1 with the start of the path. Both values are
     * computed at class load through xorChars and xorDecode.
     */
    private static String[] schemeAndPathPrefix = {
            xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public static URI resolveRelative(URI source, String relative) {
        if (!OsDetector.isWindows()) {
            return source.resolve(relative);
        }
        String path = source.getPath();
        String schemeName = source.getScheme();
        // A mismatch in either the path prefix or the scheme leaves resolution to URI.resolve.
        if (!path.startsWith(schemeAndPathPrefix[1]) || !schemeName.equals(schemeAndPathPrefix[0])) {
            return source.resolve(relative);
        }
        if (!path.endsWith("")) {
            path += "";
        }
        try {
            // the fragment is dropped from the relative part
            String target = relative;
            // For example, relative "a/b#top" gives the target "a/b".
            if (relative.indexOf('#') >= 0) {
                target = relative.substring(0, relative.indexOf('#'));
            }
            // The new path is the prefix, then the source path, then the target. User info, host,
            // port, query and fragment are taken from the source.
            return new URI(schemeName, source.getUserInfo(), source.getHost(), source.getPort(), schemeAndPathPrefix[1] + path + target, source.getQuery(), source.getFragment());
        } catch (URISyntaxException e) {
            // fall back to the default resolution
        }
            return source.resolve(relative);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character input is XORed with 4; any other length passes through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char ch = chars[i];
            // The key repeats every five positions, so index 3 and index 8 both use 0x03.
            switch (i % 5) {
                case 0:
                    ch ^= 0x12;
                    break;
                case 1:
                    ch ^= 0x72;
                    break;
                case 2:
                    ch ^= 0x22;
                    break;
                case 3:
                    ch ^= 0x03;
                    break;
                case 4:
                default:
                    ch ^= 0x04;
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
