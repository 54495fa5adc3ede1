package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * A variable declared at the debugger's interactions prompt, kept by the session between
 * evaluations: its declared type and its current value.
 */
public class ClassLookupResult {
    private Type type;
    private Value value;

    public ClassLookupResult(Type type, Value value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Assignment changes only the value; the declared type stays.
     */
    public void setValue(Value value) {
        this.value = value;
    }
}
