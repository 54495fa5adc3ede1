/*
 * Turns a three-entry parameter list, or an XML element, into a MethodScope, checking the name,
 * the method signature and the cardinality on the way and reporting bad input as
 * MessageException2. The query methods answer questions about type names through SignatureParser
 * and JdiUtils, returning null for acceptable input and a message otherwise. Message text comes
 * from a static table that is filled when the class loads.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Element;

public class ArgumentRule implements ScopeResolver {


    /**
     * Matches the entry count that resolveScope(List) requires.
     */
    public int size() {
        return 3;
    }


    public Scope resolveScope(List parameters) throws MessageException2 {
        // Entries are read by position: 0 is the name, 1 the method signature and 2 the
        // cardinality; any other count throws an unchecked InternalError rather than
        // MessageException2.
        if (parameters.size() != 3) {
            throw new InternalError(encodedStrings[6]);
        }

        // Parse & validate the cardinality input; a blank or wildcard entry means -1.
        int cardinality = 0;
        String cardinalityString = ((String) parameters.get(2)).trim();
        if (cardinalityString.length() == 0 ||
                cardinalityString.equals(encodedStrings[3])) {
            cardinality = -1;
        } else {
            try {
                // Input is one-based and stored zero-based, and anything below one is clamped to
                // -1: "3" gives 2, "1" gives 0, and "0" or "-7" give -1; a value outside int range
                // fails parsing and is reported.
                cardinality = Integer.parseInt(cardinalityString) - 1;
                if (cardinality < -1) cardinality = -1;
            } catch (NumberFormatException ex) {
                throw new MessageException2(
                    encodedStrings[4] + 
                    cardinalityString + "");
            }
        }

        // Parse & validate method signature input.
        String[] parts;
        try {
            parts = SignatureParser.parseMethodSignature(
                ((String) parameters.get(1)).trim());
        } catch (MessageException ex) {
            // Rewraps the parser's error so that callers only ever see MessageException2.
            throw new MessageException2(ex.getMessage());
        }

        // Validate name input.
        String name = (String) parameters.get(0);
        String invalidName =
            SignatureParser.findInvalidIdentifier(name, false);
        if (invalidName != null) {
            throw new MessageException2(
                encodedStrings[2] + name + 
                encodedStrings[5] + 
                invalidName);
        }

        // The signature parts are passed in the reverse of the parser's array order.
        return new MethodScope(name, parts[1], parts[0], cardinality);
    }


    public Scope resolveScope(Element scopeElement) throws XmlException {
        return new MethodScope(scopeElement);
    }


    public boolean isKnown(String name) {
        return JdiUtils.isBoxedType(name) || 
            SignatureParser.primitiveToDescriptor(name) != null;
    }


    /**
     * Returns null for a valid simple identifier that is not a primitive. If the name passes only
     * with the parser's second flag set, a fixed message is returned; otherwise the parser's own
     * report is returned.
     */
    public String qualify(String name) {
        // Find out if this name is a simple name.
        String invalidName = SignatureParser.findInvalidIdentifier(name, false);
        if (invalidName != null) {
            if (SignatureParser.findInvalidIdentifier(name, true) == null) {
                return encodedStrings[1];
            } else {
                return invalidName;
            }
        }

        // Find out if this name is a primitive.
        if (SignatureParser.primitiveToDescriptor(name) != null)
            return encodedStrings[0];
        return null;
    }


    /**
     * Only validity matters here, because the parsed parts are discarded: null means the signature
     * parsed, and a parse failure comes back as its message.
     */
    public String normalize(String name) {
        try {
            SignatureParser.parseMethodSignature(name);
            return null;
        } catch (MessageException ex) {
            return ex.getMessage();
        }
    }


    public List names() {
        return MethodScope.getLabels();
    }
    private static String[] encodedStrings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
    private static char[] encodeChars(String original) {
        char[] encodedChars = original.toCharArray();
        // Single-character input gets one extra XOR before decodeString runs.
        if (encodedChars.length == 1) {
            encodedChars[0] = ((char) (encodedChars[0] ^ 80));
        }
        return encodedChars;
    }
    private static String decodeString(char[] intermediate) {
        char[] chars = intermediate;
        int i = (chars.length);
        // Each char is XORed with a key picked by its index modulo 5, and the result is interned
        // so that equal texts share one instance.
        for (int j = 0; j < i; ++j) {
            chars[j] = ((char) (chars[j] ^ (j % 5 == 0 ? 115 : (j % 5 == 1 ? 115 : (j % 5 == 2 ? 27 : (j % 5 == 3 ? 5 : 80))))));
        }
        return new String(chars).intern();
    }
}
