package solsavo.viewer.jgrdi;

/**
 * A name bound to a value while an expression is evaluated
 * (DebugContext.evaluate).
 */
public class NameToValue {
    private String name;
    private Value value;

    /**
     * Never changed after construction; there are no setters.
     */
    public NameToValue(String name, Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }
}
