package unnamed;

import java.io.File;
import java.net.URI;

/** The anchors of members in API documentation pages. */
final class DocLinks {
    private DocLinks() {
    }

    /**
     * The anchor of a member's entry in a page of the API documentation at docRoot: its
     * signature (name and parameter types) without type arguments or blanks, in the dashed
     * form ("name-int-java.lang.String:A-") where the documentation is of the kind that
     * lists its packages in a package-list only.
     */
    static String anchor(String signature, String docRoot) {
        StringBuilder plain = new StringBuilder();
        // depth counts open angle brackets, so nested type arguments such as Map<K, List<V>> are
        // dropped whole.
        int depth = 0;
        for (int i = 0; i < signature.length(); i++) {
            char c = signature.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (depth == 0 && !Character.isWhitespace(c)) {
                plain.append(c);
            }
        }
        String anchor = plain.toString();
        if (isDashed(docRoot)) {
            // Example: "m(int[], String)" becomes "m-int:A-String-".
            anchor = anchor.replace("[]", ":A").replace('(', '-').replace(',', '-').replace(')', '-');
        }
        return anchor;
    }

    private static boolean isDashed(String docRoot) {
        try {
            File root = new File(new URI(docRoot));
            // The dashed form is used only when package-list exists and element-list does not; a
            // docRoot that is not a file URI gives the plain form.
            return new File(root, "package-list").isFile() && !new File(root, "element-list").isFile();
        } catch (Exception e) {
            return false;
        }
    }
}
