/*
 * Presents a JDI method to the viewers through the jgrdi Method interface. Names, signatures and
 * declaring types are read through SafeJdi. Return and parameter types go through typeOf: if a
 * class is not loaded yet, it looks the type up by name in the debug context. It gives null when
 * the type cannot be found or when the debuggee is disconnected or out of memory. Two wrappers are
 * equal when SafeJdi.safeEquals matches their methods.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * A method of a type in the debuggee as the viewers see it (jgrdi), on a JDI Method.
 */
public class JdiMethod implements solsavo.viewer.jgrdi.Method {
    private Method method;

    public JdiMethod(Method method) {
        this.method = method;
    }

    public Object getNativeMethod() {
        return method;
    }

    public String getName() {
        return SafeJdi.componentName(method);
    }

    public boolean isStatic() {
        return method.isStatic();
    }

    public boolean isSynthetic() {
        return method.isSynthetic();
    }

    public Type getDeclaringType(DebugContext context) {
        ReferenceType type = SafeJdi.declaringType2(method);
        // A missing declaring type gives null rather than a wrapper.
        return type == null ? null : new JdiType(type);
    }

    public boolean isAccessible(DebugContext context, Type originatingType) {
        return FieldImpl.isAccessible(method, originatingType);
    }

    public Type getReturnType(DebugContext context) {
        // The index -1 is never read, because the flag selects the return type.
        return typeOf(context, method.returnTypeName(), true, -1);
    }

    /** The types of the parameters (jgrdi Type; null for one that is not loaded or found). */
    public List getArgumentTypes(DebugContext context) {
        List names = method.argumentTypeNames();
        // Gives one entry per parameter, in declaration order. An entry is null where typeOf could
        // not resolve the type.
        List types = new ArrayList(names.size());
        for (int i = 0; i < names.size(); i++) {
            types.add(typeOf(context, (String) names.get(i), false, i));
        }
        return types;
    }

    /**
     * Returns the return type when result is true, and otherwise the parameter at index. The name
     * is only used for the context lookup after a ClassNotLoadedException.
     */
    private Type typeOf(DebugContext context, String name, boolean result, int index) {
        try {
            return new JdiType(result ? method.returnType() : (com.sun.jdi.Type) method.argumentTypes().get(index));
        } catch (ClassNotLoadedException e) {
            try {
                return context.getType(name);
            } catch (NoSuchTypeException e1) {
                return null;
            }
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    /** Changes when the method's name, signature or modifiers change. */
    public long getHash() {
        // A public method run with signature ()V hashes the string "run ()V 1". The int hash is
        // widened to long.
        return (getName() + ' ' + SafeJdi.signature(method) + ' ' + method.modifiers()).hashCode();
    }

    public boolean equals(Object obj) {
        return obj instanceof JdiMethod && SafeJdi.safeEquals(method, ((JdiMethod) obj).method);
    }

    public int hashCode() {
        return method.hashCode();
    }
}
