package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.EnumSet;

/**
 * What ExpressionCompiler gives back: the value (a DisplayValue with the error text when the
 * expression could not be compiled or run, a WrappedValue when it threw in the target VM), its
 * type and its marks.
 */
public class EvaluatedExpression {
    private Value value;
    private Type type;
    /**
     * The set is kept as given, not copied; it must not be null, since has() calls contains on it.
     */
    private EnumSet flags;

    public EvaluatedExpression(Value value, Type type, EnumSet flags) {
        this.value = value;
        this.type = type;
        this.flags = flags;
    }

    public Value getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    public boolean has(ParenPolicy policy) {
        return flags.contains(policy);
    }
}
