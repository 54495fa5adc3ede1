package unnamed;

/**
 * A type variable of a generic class or method and what it stands for: its name, its value
 * as shown (the actual type argument once known, else the name), and how its declaration
 * reads ("T extends Comparable").
 */
public class TypeParameter {
    private String name;
    private String value;
    private String displayName;

    /**
     * value is what toString shows; displayName is the declaration as written, with its bound.
     */
    public TypeParameter(String name, String value, String displayName) {
        this.name = name;
        this.value = value;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Shows the value, so the actual type argument appears once it is known, else the name.
     */
    public String toString() {
        return value;
    }
}
