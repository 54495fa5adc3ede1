/*
 * Binds a list of named, typed values as variables when built. A non-null value is converted to
 * its declared type; a missing primitive gets a zero value, and any other missing value stays
 * null. While the evaluator's history stack is non-empty, the value goes into results and its name
 * onto the newest history frame, with no session definition. Otherwise the variable is defined in
 * the debug session, and a failed lookup afterward raises an EvaluationException.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.List;

final class ParameterBinder extends Expression2 {

    /**
     * Holds FrameValueHolder elements; build casts each one.
     */
    List values;
    final ExpressionEvaluator2 expressionEvaluator2;
    private static String decodedString = decode(toChars(""));

    private ParameterBinder(ExpressionEvaluator2 expressionEvaluator2, List values, TokenRange range) {
        super(expressionEvaluator2, range);
        this.expressionEvaluator2 = expressionEvaluator2;
        this.values = values;
    }

    @Override
    public ScopedRobComponent build() throws EvaluationException {
        for (FrameValueHolder holder : (List<FrameValueHolder>) values) {
            Value value = null;
            if (FrameValueHolder.getValue(holder) != null) {
                value = ExpressionEvaluator2.convertValue(
                        expressionEvaluator2,
                        FrameValueHolder.getType(holder),
                        FrameValueHolder.getValue(holder)
                ).getValue();
            } else if (FrameValueHolder.getType(holder) instanceof PrimitiveType) {
                // Only primitive types get a zero value, chosen by their type name; reference
                // types with no value are bound as null.
                value = ExpressionEvaluator2.primitiveZeroValue(expressionEvaluator2,
                        ExpressionEvaluator2.safeNameOf(FrameValueHolder.getType(holder)));
            }
            // results is created on first use and keyed by name, so a repeated name overwrites the
            // earlier value there.
            if (expressionEvaluator2.history != null && expressionEvaluator2.history.size() != 0) {
                if (expressionEvaluator2.results == null) {
                    expressionEvaluator2.results = new HashMap();
                }
                expressionEvaluator2.results.put(FrameValueHolder.getName(holder), value);
                ((List) expressionEvaluator2.history.get(expressionEvaluator2.history.size() - 1))
                        .add(FrameValueHolder.getName(holder));
                // Skips the session definition and its check for this holder.
                continue;
            }
            expressionEvaluator2.debugSession
                    .defineVariable(FrameValueHolder.getType(holder), value, FrameValueHolder.getName(holder), false);
            // Looking the name up right after defining it confirms the definition took effect; a
            // null lookup aborts binding and leaves the later holders unbound.
            if (expressionEvaluator2.debugSession
                    .lookupVariable(FrameValueHolder.getName(holder)) == null) {
                throw new EvaluationException(expressionEvaluator2, decodedString +
                        FrameValueHolder.getName(holder));
            }
        }
        // All effects are in the bound variables and the evaluator's maps; nothing is built.
        return null;
    }

    static List getValues(ParameterBinder binder) {
        return binder.values;
    }

    // access constructor for the private constructor.
    ParameterBinder(ExpressionEvaluator2 expressionEvaluator2, List values, TokenRange range, FieldFinder fieldFinder) {
        // The FieldFinder argument is ignored.
        this(expressionEvaluator2, values, range);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 1;
        }
        return chars;
    }

    /**
     * XORs each char in place by index modulo 5 (0 with 84, 1 with 126, 2 with 11, 3 with 64, 4
     * with 1 by default), then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) {
                break;
            }
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char) (1 ^ c);
                    break;
                }
                case 3: {
                    chars[i] = (char) (64 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char) (c ^ 126);
                    break;
                }
                case 2: {
                    chars[i] = (char) (c ^ 11);
                    break;
                }
                case 0: {
                    chars[i] = (char) (c ^ 84);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
