package unnamed;

import com.sun.jdi.ReferenceType;

/**
 * A place a method may be invoked from, as the invoke dialog offers them: code in a type,
 * with the access that code has (from the class itself, its package, a subclass, anywhere).
 */
public class VariableInfo {
    private final ReferenceType type;
    private final AccessLevel3 owner;
    private final String label;

    /**
     * label is what the invoke dialog lists this place as.
     */
    public VariableInfo(ReferenceType type, AccessLevel3 owner, String label) {
        this.type = type;
        this.owner = owner;
        this.label = label;
    }

    public ReferenceType getType() {
        return type;
    }

    /** The access the code there has. */
    public AccessLevel3 getOwner() {
        return owner;
    }

    /**
     * The invoke dialog shows the label, not the type's name.
     */
    public String toString() {
        return label;
    }
}
