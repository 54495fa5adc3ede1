/*
 * A name resolver that returns the class path from SdkLocator. When either the SDK path or the
 * class path is empty, it writes one of two messages into the entry's description and returns
 * null.
 */
package unnamed;

class SourceValidator extends NameResolverBase {
    private static String[] messages = {decode(toXorChars("")),decode(toXorChars(""))};
    
    SourceValidator(String path) {
        super(path);
    }
    
    @Override
    public String resolveName(boolean prepend, EntryInfo2 edp, FileNode node) {
        // The SDK path is checked first, so an empty SDK path reports messages[1] even when the
        // class path is also empty.
        if (SdkLocator.getPath().length() == 0) {
            EntryInfo2.setDescription(edp, messages[1]);
            return null;
        }
        String fpath = SdkLocator.getClassPath();
        if (fpath.length() == 0) {
            EntryInfo2.setDescription(edp, messages[0]);
            return null;
        }
        // The class path is returned only when prepend is false; with prepend true the result is
        // null even when both checks pass.
        if (!prepend) {return fpath;}
        return null;
    }
    
    /**
     * Only one-character strings are XORed with 110 first, and decode then applies a five-char
     * cycling key.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {ca[0] = (char)((int)ca[0]^110);}
        return ca;
    }
    
    private static String decode(char[] ca) {
        for (int i = 0, n = ca.length; i<n; i++) {
            ca[i] = (char)(ca[i]^("Op%\u001dn".substring(i%5,i%5+1)).charAt(0));
        }
        return String.copyValueOf(ca).intern();
    }
}
