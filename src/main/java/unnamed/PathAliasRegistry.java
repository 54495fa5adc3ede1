/*
 * Singleton that swaps a registered directory for a short alias, made of prefix, numeric id and
 * separator, in local pathnames and file URLs. addPath registers one directory under id 0 and
 * keeps pathById and idByPath as exact inverses. expandPath and toUrl turn aliased strings back
 * into full paths or URLs. compressPath and compressUrl do the reverse and return their input
 * unchanged when no alias applies. toUrl depends on expandPath, and compressUrl depends on
 * compressPath, so both URL methods follow the same matching rules as the path methods.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps registered directories to numbered aliases in pathnames and file: URLs.
 * 
 * This is a singleton class.
 */
public final class PathAliasRegistry {
    /* Maps Integers to pathnames. */
    private Map pathById; // of String
    /* Maps pathnames to Integers. */
    private Map idByPath; // of Integer

    /**
     * The prefix that marks an aliased pathname comes from the static strings table.
     */
    private String prefix = strings[1];
    private String separator = "";

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static PathAliasRegistry instance;

    private PathAliasRegistry() {
        pathById = new HashMap();
        idByPath = new HashMap();
    }

    public static PathAliasRegistry getInstance() {
        if (instance == null) {
            instance = new PathAliasRegistry();
        }
        return instance;
    }

    /**
     * Registers a path under alias id 0.
     */
    public void addPath(String pathname) {
        // A trailing separator is removed so that the stored key has the same form as the ancestor
        // prefixes compressPath cuts just before a separator.
        pathname = new File(pathname).getAbsolutePath();
        if (pathname.endsWith(File.separator)) {
            pathname = pathname.substring(0, pathname.length() - 1);
        }
        // The old directory's reverse mapping is removed first so the two maps stay inverse; on
        // the first call pathById.get(0) is null, and HashMap.remove(null) does nothing.
        idByPath.remove(pathById.get(0));
        pathById.put(0, pathname);  
        idByPath.put(pathname, 0);
    }

    /* This method operates on well-formed local pathnames. */
    public String expandPath(String pathname) {
        if (!pathname.startsWith(prefix)) {
            /* Not an aliased pathname. */
            return pathname;
        }
        if (pathById == null) {
            return null;
        }
        // The id is the text between the prefix and the first separator after it; with prefix P
        // and separator S, "P0S/a" yields the id "0".
        int thenewaliasid_start = prefix.length();
        int thenewaliasid_end = pathname.indexOf(separator, thenewaliasid_start);
        if (thenewaliasid_end < 0 || thenewaliasid_end == thenewaliasid_start) {
            /* Separator missing or id is empty string. */
            return pathname;
        }
        int start = thenewaliasid_end + separator.length();
        // The separator must be followed by a file separator or the end of the string, so "P0S/a"
        // is expanded while "P0Sa" is returned unchanged.
        if (start != pathname.length() && pathname.charAt(start) != File.separatorChar) {
            /* Separator not followed by slash or end-of-string. */
            return pathname;
        }
        String id = pathname.substring(thenewaliasid_start, thenewaliasid_end);
        Integer theid;
        try {
            // An id that is not a number returns the input unchanged, so the caller treats it as
            // an ordinary path.
            theid = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return pathname;
        }
        String aliasPath = (String)pathById.get(theid);
        // A numeric id with no registered directory gives null rather than the input, so callers
        // can tell an unknown alias from a plain path.
        if (aliasPath == null) {
            return null;
        }
        // With id 0 set to "/home/u/docs", "P0S/a.txt" expands to "/home/u/docs/a.txt".
        return aliasPath + pathname.substring(start);
    }

    /**
     * Accepts local pathnames.
     * 
     * If no alias matches, returns pathname unaltered.
     */
    public String compressPath(String pathname) {
        if (idByPath == null) {
            return pathname;
        }
        String var = pathname;
        int start = 0;
        // Ancestors are tried shortest first, so the shortest registered one wins; for
        // "/home/u/docs/a.txt" the keys tried are "", "/home", "/home/u" and "/home/u/docs", the
        // last giving "P0S/a.txt".
        int end = var.indexOf(File.separatorChar);
        while (end >= 0) {
            Integer theid = (Integer)idByPath.get(var.substring(start, end));
            if (theid != null) {
                pathname = prefix + theid + separator + var.substring(end);
                return pathname;
            }
            /* Try the next longer ancestor directory. */
            end = var.indexOf(File.separatorChar, end + 1);
        }
        // A path equal to a registered directory has no separator left after it and becomes just
        // prefix, id and separator.
        Integer theid = (Integer)idByPath.get(pathname);
        if (theid != null) {
            pathname = prefix + theid + separator;
        }
        return pathname;
    }

    /**
     * Expands an aliased pathname to a file: URL.  Other strings are
     * returned unaltered.
     */
    public String toUrl(String urlString) {
        String pathname = expandPath(urlString);
        if (pathname == null) {
            return null;
        }
        // An unchanged result means the input was not an alias, so it is returned as given and not
        // turned into a URL.
        if (pathname.equals(urlString)) {
            return urlString;
        }
        try {
            File file = new File(pathname);
            // File.toURI builds a file URL from the absolute path, adding a trailing slash when
            // the path is an existing directory.
            return file.toURI().toURL().toString();
        } catch (IllegalArgumentException e) {
            return null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Compresses file: URLs to aliased pathnames.
     * 
     * If <i>urlString</i> can't be compressed, returns it unaltered.
     */
    public String compressUrl(String urlString) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return urlString;
        }
        URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            return urlString;
        }
        // The scheme is compared case-sensitively with strings[0]; any other scheme is returned
        // unchanged.
        if (!uri.getScheme().equals(strings[0])) {
            return urlString;
        }
        File file;
        try {
            // The File(URI) constructor throws IllegalArgumentException for URIs it cannot map,
            // such as ones with an authority, query or fragment, and those are returned unchanged.
            file = new File(uri);
        } catch (IllegalArgumentException e) {
            return urlString;
        }
        String pathname = file.getAbsolutePath();
        String compressed = compressPath(pathname);
        // The compressed path is returned only when an alias matched; otherwise the original URL
        // text is kept, not the decoded path.
        if (compressed.equals(pathname)) {  // no alias matched
            return urlString;
        }
        return compressed;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 23;
        }
        return chars;
    }

    /**
     * Same position-modulo-5 XOR scheme as in the other classes, using this class's masks.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 62;
                break;
            case 1:
                mask = 119;
                break;
            case 2:
                mask = 98;
                break;
            case 3:
                mask = 75;
                break;
            default:
                mask = 23;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    private static String[] strings = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };
}
