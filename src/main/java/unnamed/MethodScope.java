/*
 * Describes a code location in a debuggee by declaring type name, method name, signature and line
 * number. Null fields, or -1 for the line, act as wildcards when matching. Instances come from a
 * request's method and line, a JDI Method, raw strings, or an XML element, and toXML writes the
 * same four child elements the XML constructor reads. includes tests whether another scope falls
 * inside this one, update rebuilds the scope under renamed classes or methods, and the
 * text-description methods supply one display value per label.
 */
package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.TypeComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodScope implements Scope {
    /**
     * Decoded once at class load. Entries 0 to 3 are the XML child names for line, signature, type
     * and member. Entries 4 to 7 are fallback display texts, and 8 to 22 are fragments for
     * update's messages and toString.
     */
    private static String[] strings = {
    /* 0 */ decode(toChars("")),
    /* 1 */ decode(toChars("")),
    /* 2 */ decode(toChars("")),
    /* 3 */ decode(toChars("")),
    /* 4 */ decode(toChars("")),
    /* 5 */ decode(toChars("")),
    /* 6 */ decode(toChars("")),
    /* 7 */ decode(toChars("")),
    /* 8 */ decode(toChars("")),
    /* 9 */ decode(toChars("")),
    /* 10 */ decode(toChars("")),
    /* 11 */ decode(toChars("")),
    /* 12 */ decode(toChars("")),
    /* 13 */ decode(toChars("")),
    /* 14 */ decode(toChars("")),
    /* 15 */ decode(toChars("")),
    /* 16 */ decode(toChars("")),
    /* 17 */ decode(toChars("")),
    /* 18 */ decode(toChars("")),
    /* 19 */ decode(toChars("")),
    /* 20 */ decode(toChars("")),
    /* 21 */ decode(toChars("")),
    /* 22 */ decode(toChars("")),};

    //member
    private String memberName;
    //signature
    private String signature;
    //typeName
    private String typeName;
    //line-number
    private int lineNumber;

    public MethodScope(RequestManager rm) {
        this(rm.getMethod(), rm.getLineNumber());
    }

    public MethodScope(String typeName, String memberName, String signature, int lineNum) {
        this.memberName = memberName;
        this.signature = signature;
        this.typeName = typeName;
        this.lineNumber = lineNum;
    }

    public MethodScope(Method method, int lineNum) {
        // Fields are read through SafeJdi helpers rather than from the Method directly.
        signature = SafeJdi.signature(method);
        memberName = SafeJdi.componentName(method);
        typeName = SafeJdi.declaringTypeName((TypeComponent) method);
        lineNumber = lineNum;
    }

    public MethodScope(Element node) throws XmlException {
        // Uses the same element names toXML writes for each field.
        memberName = XmlUtil.getChildText(node, strings[3]);
        signature = XmlUtil.getChildText(node, strings[1]);
        typeName = XmlUtil.getChildText(node, strings[2]);
        lineNumber = XmlUtil.getChildIntegerOrZero(node, strings[0]);
    }

    /**
     * Column labels returned by getLabels and getTextDescriptionLabels, one per value from
     * getTextDescription.
     */
    private static List labels;

    static {
        // strings is already filled here because its initializer comes earlier in textual order;
        // the third label reuses strings[0]. The list is unmodifiable, so callers cannot change
        // the shared instance.
        labels = Collections.unmodifiableList(Arrays.asList(new String[]{
            decode(toChars("")),
            decode(toChars("")), strings[0]}));
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public static List getLabels() {
        return labels;
    }

    @Override
    public void toXML(Document doc, Element node) {
        XmlUtil.appendTextElement(doc, node, strings[3], memberName);
        XmlUtil.appendTextElement(doc, node, strings[1], signature);
        XmlUtil.appendTextElement(doc, node, strings[2], typeName);
        XmlUtil.appendIntElement(doc, node, strings[0], lineNumber);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all four fields exactly, with two nulls counted as equal; wildcard matching
        // happens only in includes.
        if (!(obj instanceof MethodScope)) {
            return false;
        }
        MethodScope ms = (MethodScope) obj;
        if (lineNumber != ms.lineNumber) {
            return false;
        }
        if (memberName == null) {
            if (ms.memberName != null) {
                return false;
            }
        } else if (!memberName.equals(ms.memberName)) {
            return false;
        }
        if (signature == null) {
            if (ms.signature != null) {
                return false;
            }
        } else if (!signature.equals(ms.signature)) {
            return false;
        }
        if (typeName == null) {
            if (ms.typeName != null) {
                return false;
            }
        } else if (!typeName.equals(ms.typeName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal scopes give equal hashes; different
        // multipliers per field make swapped values usually hash differently.
        int sigHash = signature == null ? 0 : 31 * signature.hashCode();
        int typeHash = typeName == null ? 0 : typeName.hashCode();
        int memberHash = memberName == null ? 0 : 1771 * memberName.hashCode();
        return 76391 * lineNumber + sigHash + typeHash + memberHash;
    }

    @Override
    public boolean includes(Scope otherScope, Test scopeTest) {
        // Test.NONE matches without casting, so any Scope passes.
        if (scopeTest == Test.NONE) {
            return true;
        }
        // Every other test requires otherScope to be a MethodScope, or the cast throws
        // ClassCastException.
        MethodScope otherMethodScope = (MethodScope) otherScope;
        // The line must match unless the test is METHOD or this line is -1. Null fields on this
        // side match anything: a scope with type T, null member, null signature and line -1
        // includes every location in T.
        if (scopeTest == Test.METHOD || lineNumber == -1
                || lineNumber == otherMethodScope.lineNumber) {
            if (memberName != null && !memberName.equals(otherMethodScope.memberName)) {
                return false;
            }
            if (signature != null && !signature.equals(otherMethodScope.signature)) {
                return false;
            }
            // A type mismatch falls through to the final return false.
            if (typeName == null || typeName.equals(otherMethodScope.typeName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getID() {
        // Concatenates line, member, signature and type in that order; StringBuilder appends a
        // null field as the text null.
        StringBuilder buffer = new StringBuilder();
        buffer.append(lineNumber);
        buffer.append("");
        buffer.append(memberName);
        buffer.append("");
        buffer.append(signature);
        buffer.append("");
        buffer.append(typeName);
        return buffer.toString();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(strings[21]);
        buffer.append(typeName);
        buffer.append(strings[22]);
        buffer.append(memberName);
        buffer.append(strings[19]);
        buffer.append(signature);
        buffer.append(strings[20]);
        buffer.append(lineNumber);
        return buffer.toString();
    }

    @Override
    public List getTextDescription() {
        String typeName = this.typeName == null ? strings[6] : this.typeName;
        String memberName = this.memberName == null ? strings[7] : this.memberName;
        String lineNumberString = lineNumber >= 0 ? String.valueOf(lineNumber + 1) : strings[5];
        List values = new ArrayList();
        values.add(typeName);
        // Without a signature, the member name plus a suffix is shown; otherwise SignatureParser
        // formats the signature with the fallback-filled member name.
        if (signature == null) {
            values.add(memberName + strings[4]);
        } else {
            values.add(SignatureParser.toSignature(signature, memberName, null));
        }
        values.add(lineNumberString);
        return values;
    }

    @Override
    public List getTextDescriptionLabels() {
        return labels;
    }

    @Override
    public void getTypesAndMethods(Set classes, Set methods) {
        String typeName = this.typeName == null ? strings[6] : this.typeName;
        String memberName = this.memberName == null ? strings[7] : this.memberName;
        // The type is reported only when actually set; the fallback name appears only inside the
        // MethodData.
        if (this.typeName != null) {
            classes.add(typeName);
        }
        if (this.signature != null) {
            // Here the raw field member name is passed, and classes is handed to toSignature as
            // well.
            String signature = SignatureParser.toSignature(this.signature, this.memberName, classes);
            methods.add(new MethodData(typeName, memberName, signature));
        }
    }

    @Override
    public Scope update(Map newClassNames, Map newMethodNames)
            throws UpdateException {
        // An unmapped type keeps its name. A mapped name must pass the identifier check and must
        // not be a primitive type name, or an UpdateException is thrown.
        String newTypeName = (String) newClassNames.get(typeName);
        if (newTypeName == null) {
            newTypeName = typeName;
        } else {
            String invalidTypeCharacter = SignatureParser.findInvalidIdentifier(newTypeName, false);
            if (invalidTypeCharacter != null) {
                // Picks between two messages: one when the name passes the check with the second
                // argument true, the other naming the part the first check returned.
                if (SignatureParser.findInvalidIdentifier(newTypeName, true) == null) {
                    throw new UpdateException(strings[10] + typeName + strings[8] + newTypeName + strings[14] + strings[15]);
                } else {
                    throw new UpdateException(strings[10] + typeName + strings[8] + newTypeName + strings[9] + invalidTypeCharacter);
                }
            }
            if (SignatureParser.primitiveToDescriptor(newTypeName) != null) {
                throw new UpdateException(strings[10] + typeName + strings[8] + newTypeName + strings[18] + strings[17]);
            }
        }
        String typeName = this.typeName == null ? strings[6] : this.typeName;
        String memberName = this.memberName == null ? strings[7] : this.memberName;
        MethodData methodData = null;
        // Method renames are looked up by a MethodData built from the fallback type name and
        // formatted signature. With a null signature there is no key, and update returns null.
        if (signature != null) {
            String fullSignature = SignatureParser.toSignature(signature, this.memberName, null);
            methodData = new MethodData(typeName, this.memberName, fullSignature);
        }
        if (methodData == null) {
            return null;
        }
        String newMethodName = (String) newMethodNames.get(methodData);
        String newSignature;
        String newMethodName2;
        if (newMethodName == null) {
            newSignature = signature;
            newMethodName2 = memberName;
        } else {
            String[] parts = null;
            try {
                // The first parsed part becomes the new signature and the second the new member
                // name; a MessageException is rethrown as an UpdateException naming the method and
                // the requested name.
                parts = SignatureParser.parseMethodSignature(newMethodName);
            } catch (MessageException e) {
                throw new UpdateException(strings[12] + methodData.getDescription() + strings[13] + methodData.getDeclaringType() + strings[16] + newMethodName + strings[11] + e.getMessage());
            }
            newSignature = parts[0];
            newMethodName2 = parts[1];
        }
        // Returns null when type, signature and name are all unchanged; otherwise the new scope
        // keeps the original line number.
        if (newTypeName.equals(this.typeName) && signature.equals(newSignature) && memberName.equals(newMethodName2)) {
            return null;
        }
        return new MethodScope(newTypeName, newMethodName2, newSignature, lineNumber);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 84;
        }
        return chars;
    }

    /**
     * XORs each char in place by index modulo 5 (0 with 12, 1 with 34, 2 with 90, 3 with 40, 4
     * with 84 by default), then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) {
                break;
            }
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char) (84 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char) (34 ^ c);
                    break;
                }
                case 3: {
                    chars[i] = (char) (40 ^ c);
                    break;
                }
                case 2: {
                    chars[i] = (char) (90 ^ c);
                    break;
                }
                case 0: {
                    chars[i] = (char) (12 ^ c);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
