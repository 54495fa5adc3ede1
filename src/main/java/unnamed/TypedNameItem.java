/*
 * Labeled entry pairing a name and a flag with a JDI type. The type is kept both as a JdiType
 * wrapper and as the string from SafeJdi.typeName. Equality and hashing use the name, the flag and
 * that string, not the wrapper. toString returns the name, while getName returns the type string.
 */
package unnamed;

import com.sun.jdi.Type;

public class TypedNameItem implements Labeled{
    private String name;
    private boolean flag;
    private JdiType typeInfo;
    private String signature;

    public TypedNameItem(String name, boolean flag, Type type) {
        this.name = name;
        this.flag = flag;
        this.typeInfo = new JdiType(type);
        this.signature = SafeJdi.typeName(type);
    }

    public boolean isEnabled() {
        return this.flag;
    }

    public String toString() {
        return this.name;
    }

    public boolean equals(Object object) {
        if (!(object instanceof TypedNameItem)) {
            return false;
        } else {
            TypedNameItem other = (TypedNameItem) object;
            if (!this.name.equals(other.name)) {
                return false;
            } else if (!this.flag == other.flag) {
                return false;
            } else {
                return this.signature.equals(other.signature);
            }
        }
    }

    public int hashCode() {
        // Uses the same three fields as equals, so equal items hash alike. None of these fields
        // has a setter, so the hash stays fixed.
        return this.name.hashCode() * 3437 + this.signature.hashCode() + (this.flag ? 91221 : 0);
    }

    public solsavo.viewer.jgrdi.Type getType() {
        return this.typeInfo;
    }

    public VisibleMethodFilter getTypeRef() {
        return this.typeInfo.getTypeInfo();
    }

    public String getName() {
        return this.signature;
    }
}
