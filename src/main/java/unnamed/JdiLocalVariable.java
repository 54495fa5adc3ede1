/*
 * Adapts a JDI local variable to the viewer's LocalVariable interface. The name, type, argument
 * flag and hash code are each read lazily from JDI and then reused. When the variable's class is
 * not loaded, the type is looked up by name through the DebugContext instead. If that lookup also
 * fails, or the VM is disconnected or out of memory, getType returns null. Equality checks the
 * cached hashes first, then identity, and only then asks SafeJdi.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

public class JdiLocalVariable implements LocalVariable {
    private com.sun.jdi.LocalVariable jdiVariable;
    private String cachedName;
    private Type cachedType;
    private boolean argumentKnown;
    private boolean argumentFlag;
    /**
     * -1 means the hash has not been computed; hashCode never stores -1, so this marker is never
     * confused with a real hash.
     */
    private int cachedHash = -1;

    public JdiLocalVariable(com.sun.jdi.LocalVariable jdiVariable) {
        this.jdiVariable = jdiVariable;
    }

    public Object getNativeLocalVariable() {
        return this.jdiVariable;
    }

    public String getName() {
        // A null name from JDI is not cached, so such a variable repeats the lookup on each call.
        if (this.cachedName != null) {
            return this.cachedName;
        } else {
            this.cachedName = this.jdiVariable.name();
            return this.cachedName;
        }
    }

    public Type getType(DebugContext context) {
        if (this.cachedType != null) {
            return this.cachedType;
        } else {
            try {
                this.cachedType = new JdiType(this.jdiVariable.type());
                return this.cachedType;
            } catch (ClassNotLoadedException e) {
                String typeName = this.jdiVariable.typeName();

                try {
                    this.cachedType = context.getType(typeName);
                    return this.cachedType;
                } catch (NoSuchTypeException e1) {
                    // Failures return null without caching anything, so a later call tries again.
                    return null;
                }
            } catch (VMDisconnectedException | VMOutOfMemoryException e) {
                return null;
            }
        }
    }

    public boolean isArgument() {
        // A separate known flag is needed because false is a valid cached answer.
        if (this.argumentKnown) {
            return this.argumentFlag;
        } else {
            this.argumentFlag = this.jdiVariable.isArgument();
            this.argumentKnown = true;
            return this.argumentFlag;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JdiLocalVariable)) {
            return false;
        } else {
            JdiLocalVariable other = (JdiLocalVariable) obj;
            // Different hashes rule out equality before any JDI comparison is made.
            if (other.hashCode() != this.hashCode()) {
                return false;
            } else if (obj == this) {
                return true;
            } else if (this.jdiVariable == other.jdiVariable) {
                return true;
            } else {
                return SafeJdi.safeEquals(this.jdiVariable, other.jdiVariable);
            }
        }
    }

    @Override
    public int hashCode() {
        if (this.cachedHash != -1) {
            return this.cachedHash;
        } else {
            this.cachedHash = this.jdiVariable.hashCode();
            // A real hash of -1 is remapped so it cannot collide with the unset marker; for
            // example, a JDI hash of -1 is returned as -2 on every call.
            if (this.cachedHash == -1) {
                this.cachedHash = -2;
            }

            return this.cachedHash;
        }
    }
}
