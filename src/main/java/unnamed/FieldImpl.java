/*
 * Wraps a debuggee field from JDI so the viewers can ask for its name, type, modifiers, declaring
 * type and accessibility. The field's type is resolved on first request and kept in a cache,
 * falling back to a lookup by type name in the debug context when JDI has not loaded that class. A
 * static accessibility check is shared with other members.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * A field of a type in the debuggee as the viewers see it (jgrdi), on a JDI Field.
 */
public class FieldImpl implements solsavo.viewer.jgrdi.Field {
    private Field field;
    /**
     * Null until getType succeeds; a failed lookup leaves it null, so the next call tries again.
     */
    private Type cachedType;

    public FieldImpl(Field field) {
        this.field = field;
    }

    public Object getNativeField() {
        return field;
    }

    public String getName() {
        return SafeJdi.componentName(field);
    }

    public Type getType(DebugContext context) {
        if (cachedType != null) {
            return cachedType;
        }
        try {
            cachedType = new JdiType(field.type());
        } catch (ClassNotLoadedException e) {
            // JDI can't give a Type for a class the debuggee hasn't loaded, so the context is
            // asked by the field's type name.
            try {
                cachedType = context.getType(field.typeName());
            } catch (NoSuchTypeException e1) {
                return null;
            }
        } catch (VMDisconnectedException e) {
            // A disconnected or out-of-memory VM yields null without caching, so callers must
            // handle a missing type.
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
        return cachedType;
    }

    public String getTypeName(DebugContext context) {
        return SafeJdi.fieldTypeName(field);
    }

    public String getModifiers(DebugContext context) {
        return JdiUtils.describeModifiers(field);
    }

    public boolean isFinal(DebugContext context) {
        return field.isFinal();
    }

    public boolean isStatic() {
        return field.isStatic();
    }

    public boolean isSynthetic() {
        return field.isSynthetic();
    }

    /** Whether subclasses can't see the field (it is private). */
    public boolean isHiddenFromSubclasses() {
        return field.isPrivate();
    }

    public Type getDeclaringType(DebugContext context) {
        ReferenceType type = SafeJdi.declaringType2(field);
        return type == null ? null : new JdiType(type);
    }

    public boolean isAccessible(DebugContext context, Type originatingType) {
        return isAccessible(field, originatingType);
    }

    /** Whether code of {@code originatingType} can reach the field or method {@code member}. */
    static boolean isAccessible(com.sun.jdi.TypeComponent member, Type originatingType) {
        if (member.isPublic()) {
            return true;
        }
        // A non-public member is only reachable from a reference type; a primitive or absent
        // origin gets false.
        if (originatingType == null || !(originatingType.getNativeType() instanceof ReferenceType)) {
            return false;
        }
        ReferenceType from = (ReferenceType) originatingType.getNativeType();
        return JdiUtils.isAccessible(from, member.declaringType(), from, member, AccessLevel3.CLASS);
    }

    /** Changes when the field's name, type or modifiers change. */
    public long getHash() {
        // Joining name, signature and modifiers with spaces keeps one field's parts from running
        // into another's, e.g. name "a" and signature "I".
        return (getName() + ' ' + SafeJdi.signature(field) + ' ' + field.modifiers()).hashCode();
    }

    public boolean equals(Object obj) {
        return obj instanceof FieldImpl && SafeJdi.safeEquals(field, ((FieldImpl) obj).field);
    }

    public int hashCode() {
        return field.hashCode();
    }
}
