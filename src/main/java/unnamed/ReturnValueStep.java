/*
 * Evaluates a wrapped step and returns its result negated, typed as the primitive named by a
 * string decoded at class load. The wrapped value is converted by an evaluator helper, cast to
 * BooleanMirror and negated in place. Availability is delegated to the wrapped step.
 */
package unnamed;

final class ReturnValueStep extends Evaluator {

    private Evaluator wrappedStep;
    final ExpressionEvaluator expressionEvaluator;
    private static String decodedString = decode(toChars(""));

    private ReturnValueStep(ExpressionEvaluator expressionEvaluator,
                            Evaluator wrappedStep, Node3 node) {
        super(expressionEvaluator, node);
        this.expressionEvaluator = expressionEvaluator;
        this.wrappedStep = wrappedStep;
        // Type and flag are fixed here, before any evaluation.
        setType(expressionEvaluator.getPrimitiveType(decodedString));
        setFlag(true);
    }

    @Override
    public Operand getReturnValue() throws EvalException2, ConfigParseException {
        // The helper's result must be a BooleanMirror or the cast throws ClassCastException;
        // negate changes that object in place before it is returned.
        Operand v = ExpressionEvaluator.access$2900(expressionEvaluator, wrappedStep.getValue());
        ((BooleanMirror) v).negate();
        return v;
    }

    @Override
    public boolean isAvailable() throws ConfigParseException{
        // This step is available exactly when the wrapped step's checkAvailable says so.
        return wrappedStep.checkAvailable();
    }

    /**
     * The Marker argument is ignored.
     */
    ReturnValueStep(ExpressionEvaluator expressionEvaluator, Evaluator wrappedStep, Node3 node, Marker marker) {
        this(expressionEvaluator, wrappedStep, node);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 127;
        }
        return chars;
    }

    /**
     * XORs each char in place by index modulo 5 (0 with 4, 1 with 77, 2 with 110, 3 with 106, 4
     * with 127 by default), then interns the result. Case 1 is the last branch, so ending it
     * without break still leaves the switch.
     */
    private static String decode(char[] chars) {
        char[] buffer = chars;
        int i = 0;
        do {
            chars = buffer;
            if (buffer.length <= i) break;
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char)(127 ^ c);
                    break;
                }
                case 2: {
                    chars[i] = (char)(c ^ 110);
                    break;
                }
                case 3: {
                    chars[i] = (char)(c ^ 106);
                    break;
                }
                case 0: {
                    chars[i] = (char)(4 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char)(77 ^ c);
                }
            }
            i = i + 1;
        } while (true);
        return new String(chars).intern();
    }
}
