package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type variables a generic signature declares ("<K:Ljava/lang/Object;V:...>") and, for
 * a class, the type arguments it gives its superclass and interfaces, with its own type
 * variables written as placeholders (a NUL and a letter: a for the first variable), which
 * TypeMemberResolver fills with actual type arguments.
 */
public class SignatureTypeTable {
    private List typeParameters = new ArrayList();
    /**
     * Key: the supertype's dotted name. Value: its type-argument signatures, holding placeholders
     * in place of this class's variables.
     */
    private Map superArguments = new HashMap();

    /** The table of a formal type parameter list, or null if it is malformed. */
    public static SignatureTypeTable parse(String formals) {
        SignatureTypeTable table = new SignatureTypeTable();
        // formals must not be null; a list not starting with '<' is malformed.
        if (!formals.startsWith("<")) {
            return null;
        }
        int pos = 1;
        // The last '>' closes the list; with no '>' the loop never runs and the table is empty.
        int end = formals.lastIndexOf('>');
        while (pos < end) {
            // Each parameter is a name, ':', an optional class bound, then ':' and each interface
            // bound.
            int colon = formals.indexOf(':', pos);
            if (colon < 0) {
                return null;
            }
            String name = formals.substring(pos, colon);
            pos = colon + 1;
            String bound = null;
            // An empty class bound ("V::Ljava/lang/Comparable;") is skipped, so the first
            // interface bound becomes the shown bound.
            while (pos < end && formals.charAt(pos) == ':') {
                pos++;
            }
            if (pos < end && formals.charAt(pos) != ':') {
                int next = skipType(formals, pos);
                if (next < 0) {
                    return null;
                }
                bound = formals.substring(pos, next);
                pos = next;
            }
            // Any further interface bounds are passed over and never shown.
            while (pos < end && formals.charAt(pos) == ':') {
                int next = skipType(formals, pos + 1);
                if (next < 0) {
                    return null;
                }
                pos = next;
            }
            String display = name;
            // An Object bound shows as the bare name, "K"; any other bound gives, for example, "V
            // extends Comparable".
            if (bound != null && !bound.equals("Ljava/lang/Object;")) {
                StringBuilder sb = new StringBuilder();
                SignatureFormatter.appendSignature(bound, 0, bound.length(), null, sb, null, false, null, 0);
                display = name + " extends " + sb;
            }
            // The list index fixes the placeholder letter: the first parameter is 'a'.
            table.typeParameters.add(new TypeParameter(name, name, display));
        }
        return table;
    }

    /**
     * The table of a class's generic signature: its type variables, and the type arguments
     * of its supertypes keyed by their names. Null if the signature is malformed.
     */
    public static SignatureTypeTable fromSignature(String signature) {
        SignatureTypeTable table;
        int pos = 0;
        if (signature.startsWith("<")) {
            // The '>' that closes the leading '<', with nested brackets counted.
            int end = matchingBracket(signature, 0);
            if (end < 0) {
                return null;
            }
            table = parse(signature.substring(0, end + 1));
            if (table == null) {
                return null;
            }
            pos = end + 1;
        } else {
            table = new SignatureTypeTable();
        }
        while (pos < signature.length()) {
            int next = skipType(signature, pos);
            // Every supertype must be a class type starting with 'L'.
            if (next < 0 || signature.charAt(pos) != 'L') {
                return null;
            }
            String superType = signature.substring(pos, next);
            int lt = superType.indexOf('<');
            // "Ljava/util/List<TE;>;" gives "java.util.List"; "Ljava/lang/Object;" gives
            // "java.lang.Object".
            String name = superType.substring(1, lt < 0 ? superType.length() - 1 : lt).replace('/', '.');
            List args = new ArrayList();
            if (lt >= 0) {
                List raw = typeArguments(superType, lt);
                for (int i = 0; i < raw.size(); i++) {
                    args.add(table.toPlaceholders((String) raw.get(i)));
                }
            }
            // A supertype named twice keeps the later arguments.
            table.superArguments.put(name, args);
            pos = next;
        }
        return table;
    }

    /** Writes this table's type variables ("TK;") in a signature as placeholders. */
    private String toPlaceholders(String signature) {
        String s = signature;
        for (int i = 0; i < typeParameters.size(); i++) {
            String var = "T" + ((TypeParameter) typeParameters.get(i)).getName() + ";";
            // With <K, V>, "TV;" becomes NUL followed by 'b'.
            s = s.replace(var, "\0" + (char) ('a' + i));
        }
        return s;
    }

    /** The type arguments (signatures) of a class type signature from its '<' at lt on. */
    static List typeArguments(String signature, int lt) {
        List args = new ArrayList();
        int pos = lt + 1;
        // Stops at the closing '>' or at the first malformed argument, keeping the arguments read
        // so far.
        while (pos < signature.length() && signature.charAt(pos) != '>') {
            int next = skipType(signature, pos);
            if (next < 0) {
                break;
            }
            args.add(signature.substring(pos, next));
            pos = next;
        }
        return args;
    }

    /** Where the type signature starting at pos ends; -1 if malformed. */
    static int skipType(String signature, int pos) {
        if (pos >= signature.length()) {
            return -1;
        }
        switch (signature.charAt(pos)) {
            // Array and wildcard prefixes end where the type after them ends.
            case '[':
            case '+':
            case '-':
                return skipType(signature, pos + 1);
            case 'T': {
                // A type variable "TK;" ends just after its ';'.
                int semi = signature.indexOf(';', pos);
                return semi < 0 ? -1 : semi + 1;
            }
            case 'L': {
                // Semicolons inside type arguments do not end the class type:
                // "Ljava/util/Map<TK;TV;>;" ends after its final ';'.
                int depth = 0;
                for (int i = pos + 1; i < signature.length(); i++) {
                    char c = signature.charAt(i);
                    if (c == '<') {
                        depth++;
                    } else if (c == '>') {
                        depth--;
                    } else if (c == ';' && depth == 0) {
                        return i + 1;
                    }
                }
                return -1;
            }
            default:
                // Single-letter types: a primitive such as 'I', or the wildcard '*'.
                return pos + 1;
        }
    }

    private static int matchingBracket(String signature, int lt) {
        int depth = 0;
        for (int i = lt; i < signature.length(); i++) {
            char c = signature.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The declared type variables (TypeParameter). */
    public List getTypeParameters() {
        // The live list, not a copy.
        return typeParameters;
    }

    /** The declared type variables (TypeParameter). */
    public List getEntries() {
        return typeParameters;
    }

    /** The type arguments the class gives the named supertype, or null if it is not one. */
    public List getTypeArguments(String typeName) {
        // Null for a type that is not a supertype; a raw supertype gives an empty list.
        return (List) superArguments.get(typeName);
    }
}
