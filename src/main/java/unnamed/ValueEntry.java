/*
 * Named value node whose rows carry its name and are tagged IS_WORKBENCH. It holds a JDI value
 * with an optional declared type. Its suffix is an optional prefix, added only for qualified
 * entries, followed by either the formatted stored signature or a plain type name. Equality uses
 * the identity of the held value, and hashing uses the value's own hash. freeze and clear set and
 * unset a flag that reset passes on to load.
 */
package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;

class ValueEntry extends ValueNode {
    private String name;
    private Type declaredType;
    private String signature;
    private boolean frozen;
    private boolean qualified;
    final DebugSession session;
    /**
     * Built once at class load; getSuffix appends it first, and only for qualified entries.
     */
    private static String prefix = decodeString(decodeChars(""));

    ValueEntry(DebugSession session, Value value, Type type, String name, boolean qualified) {
        super(session);
        this.session = session;
        this.value = value;
        this.declaredType = type;
        this.name = name;
        this.qualified = qualified;
    }

    /**
     * Takes the source's value and type, shares the same childNodes reference as the source, keeps
     * the source's type name as the signature, and is never qualified.
     */
    ValueEntry(DebugSession session, ValueNode source, String name) {
        this(session, source.value, source.getType(), name, false);
        this.childNodes = source.childNodes;
        this.signature = source.getTypeName();
    }

    @Override
    public ValueLabel createRow(boolean visible, boolean loaded, boolean expression, AccessLevel level) {
        ValueLabel label = super.createRow(visible, loaded, expression, level);
        label.setName(this.name);
        label.addKind(LabelKind.IS_WORKBENCH);
        return label;
    }

    @Override
    public String getPrefix() {
        return this.name;
    }

    @Override
    public String getSuffix(List snippets, List iterations, ReferenceType source) {
        StringBuilder builder = new StringBuilder();
        if (this.qualified) {
            builder.append(prefix);
        }

        Type type = this.getEffectiveType();
        // The type name comes from the effective type when there is one; otherwise, and only if a
        // value is held, from the value itself. For example, a null type with a non-null value
        // uses SafeJdi.valueTypeName.
        String typeName = null;
        if (type != null) {
            typeName = SafeJdi.typeName(type);
        }

        if (typeName == null && this.value != null) {
            typeName = SafeJdi.valueTypeName(this.value);
        }

        // A stored signature wins: it is formatted by SignatureFormatter and typeName is then
        // ignored. An entry with neither a signature nor a type name yields just the prefix, or an
        // empty string if it is not qualified.
        String sourceSuffix = this.getTypeName();
        // This local shadows the static prefix field; the static one was already appended above.
        String prefix;
        if (sourceSuffix != null) {
            StringBuilder tmp = new StringBuilder();
            SignatureFormatter.appendSignature(sourceSuffix, 0, sourceSuffix.length(), null, tmp, null, false, snippets, 1);
            prefix = tmp.toString();
            builder.append(prefix);
        } else if (typeName != null) {
            builder.append(typeName);
        }

        return builder.toString();
    }

    @Override
    public void reset() {
        // The current frozen flag is passed through to load; every other argument is fixed.
        this.load(AccessLevel.NOT_APPLICABLE, false, false, this.frozen, null, null, null, null, null, false, null, null, AccessLevel3.CLASS);
    }

    @Override
    public Type getType() {
        // A declared type wins; otherwise the value's runtime type is used, or null when no value
        // is held.
        if (this.declaredType != null) {
            return this.declaredType;
        } else {
            return this.value == null ? null : SafeJdi.valueType(this.value);
        }
    }

    @Override
    public void clearChildrenCache(List toRetry, List toRemove, String summary) {
    }

    @Override
    public String getTypeName() {
        return this.signature;
    }

    @Override
    public boolean equals(Object obj) {
        // Values are compared by reference, not with equals, so two entries holding the same value
        // object are equal even if their names differ.
        return obj instanceof ValueEntry ? ((ValueEntry) obj).value == this.value : false;
    }

    @Override
    public int hashCode() {
        // Fixed hashes cover a null value and a value whose hashCode throws because the object was
        // collected or the VM is disconnected or out of memory.
        if (this.value == null) {
            return 1456730;
        } else {
            try {
                return this.value.hashCode();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                return 1456731;
            }
        }
    }

    public void freeze() {
        this.frozen = true;
    }

    @Override
    public void clear() {
        this.frozen = false;
    }

    static String nameOf(ValueEntry entry) {
        return entry.name;
    }

    static boolean isQualified(ValueEntry entry) {
        return entry.qualified;
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR.
        if (chars.length == 1) {
            chars[0] ^= 25;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each char is XORed with a key picked by its index mod 5, and the result is interned.
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 25;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }
}
