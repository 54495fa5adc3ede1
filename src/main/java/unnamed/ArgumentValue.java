package unnamed;

import solsavo.viewer.jgrdi.Type;

/**
 * A type of the receiver's hierarchy as the invoke dialog offers it (the type whose
 * version of the methods is shown): the type, and how it is named in the list.
 */
public class ArgumentValue {
    private final Type value;
    private final String label;

    public ArgumentValue(Type value, String label) {
        this.value = value;
        this.label = label;
    }

    public Type getValue() {
        return value;
    }

    /**
     * The list shows entries by toString, so this label is what the user sees; two types may share
     * a label.
     */
    public String toString() {
        return label;
    }
}
