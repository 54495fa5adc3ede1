/*
 * Holder of a name, a token range and an evaluated flag, reached only through static accessors
 * that take the instance as their first argument.
 */
package unnamed;

public class EvalResult {
    private String name;
    private TokenRange valueType;
    private boolean evaluated;

    /**
     * Each setter returns the value it stored, so a call can sit inside a larger expression.
     */
    static String setName(EvalResult result, String name) {
        result.name = name;
        return name;
    }

    static TokenRange setValueType(EvalResult result, TokenRange valueType) {
        result.valueType = valueType;
        return valueType;
    }

    static boolean setEvaluated(EvalResult result, boolean evaluated) {
        result.evaluated = evaluated;
        return evaluated;
    }

    static String getName(EvalResult result) {
        return result.name;
    }

    static TokenRange getValueType(EvalResult result) {
        return result.valueType;
    }

    static boolean isEvaluated(EvalResult result) {
        return result.evaluated;
    }
}
