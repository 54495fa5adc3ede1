/*
 * Stores a debuggee value into a named variable of the evaluator's variable table. assignValue
 * first checks whether the name is already defined. A defined name may be overwritten only when
 * its lookup returns null or holds a void value; any other defined entry raises an evaluation
 * error. The write itself goes through assignVariable, whose non-null return is treated as an
 * error message.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * Assigns a value to a variable.
 */
class AssignmentStep extends ValueSetter {

    /**
     * Name looked up and assigned in the evaluator's variable table; set once in the constructor.
     */
    private String variableName;
    final ExpressionEvaluator expressionEvaluator;
    /**
     * Message fragments built once at class load by running decode over toChars output;
     * assignValue's error text uses all three entries.
     */
    private static String[] decodedStrings;

    static {
        decodedStrings = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };
    }

    AssignmentStep(ExpressionEvaluator expressionEvaluator,
                   String variableName) {
        // The superclass gets null as its second argument; this step keeps its own reference to
        // the evaluator for the variable-table calls.
        super(expressionEvaluator, null);
        this.expressionEvaluator = expressionEvaluator;
        this.variableName = variableName;
    }

    @Override
    public void assignValue(Value value) throws EvalException2, ConfigParseException {
        // Only names already defined are checked for a prior value; an undefined name goes
        // straight to assignVariable.
        if (expressionEvaluator.variableTable.isDefined(variableName)) {
            ClassLookupResult result = expressionEvaluator.variableTable.lookupVariable(variableName);
            if (result == null) {
                // no existing entry: the assignment is allowed.
            } else if (result.getValue() instanceof VoidValue2) {
                // existing entry holds a void value: the assignment is allowed.
            } else {
                // A defined name whose entry holds a non-void value is rejected. The message joins
                // fragment 1, the variable name and fragment 0, and is passed with fragment 2 to
                // the evaluator's helper.
                throw new EvalException2(expressionEvaluator,
                        ExpressionEvaluator.access$1500(expressionEvaluator,
                                decodedStrings[2], decodedStrings[1] + variableName +
                                        decodedStrings[0]));
            }
        }
        // A non-null result is an error message and becomes a ConfigParseException; null means the
        // value was stored.
        String errorMsg = expressionEvaluator.variableTable.assignVariable(variableName, value);
        if (errorMsg != null) {
            throw new ConfigParseException(errorMsg);
        }
    }

    /**
     * A one-char literal has its char XOR-ed with 84 before decode sees it; longer arrays pass
     * through unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 84;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index modulo 5 (0 with 27, 1 with 112, 2 with
     * 118, 3 with 72, 4 with 84 via default), then interns the result. A one-char input is XOR-ed
     * twice at index 0, first with 84 in toChars and then with 27.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) break;
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char) (84 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char) (c ^ 112);
                    break;
                }
                case 2: {
                    chars[i] = (char) (c ^ 118);
                    break;
                }
                case 0: {
                    chars[i] = (char) (c ^ 27);
                    break;
                }
                case 3: {
                    chars[i] = (char) (72 ^ c);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
