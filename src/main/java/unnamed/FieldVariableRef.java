/*
 * Refers to a variable by name with a fixed JDI type. It is never expandable or cacheable, so each
 * resolution looks the value up again in the debug session. message is the error text used when
 * that lookup finds nothing.
 */
package unnamed;

import com.sun.jdi.Type;

final class FieldVariableRef extends ExpressionSource {
    final ExpressionEvaluator2 evaluator;
    private static String message = xorDecode(toXorChars(""));

    private FieldVariableRef(ExpressionEvaluator2 expr, Type fieldType, String name, TokenRange sharing) {
        super(expr, name, sharing);
        evaluator = expr;
        setType(fieldType);
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public ValueSetter2 resolveChild(boolean update) throws EvaluationException {
        // With update false, the assignment is returned without a delegate. Only the update path
        // fills it in.
        ThrowingAssignment assignment = new ThrowingAssignment(evaluator, name);
        if (update) {
            // A null result means no variable of that name was found, and an EvaluationException
            // is raised. Otherwise the found value is wrapped with this reference's stored type.
            ClassLookupResult lookupResult = evaluator.debugSession.lookupVariable(name);
            if (lookupResult == null) {
                throw new EvaluationException(evaluator, message);
            } else {
                assignment.delegate = evaluator.wrapValue(lookupResult.getValue(), getType());
            }
        }
        return assignment;
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    /**
     * The FieldFinder argument is ignored. This only exposes the private constructor.
     */
    FieldVariableRef(ExpressionEvaluator2 expr, Type fieldType, String name, TokenRange sharing, FieldFinder finder) {
        this(expr, fieldType, name, sharing);
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        // Only a one-char array is XORed with a fixed value here before decoding. Other lengths
        // pass through unchanged.
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 14);
        }
        return arr;
    }

    // XORs each char with a key that cycles over five values
    private static String xorDecode(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            char[] cB = arr;
            int cx = i;
            cB[cx] = (char) (cB[cx] ^ (i % 5 == 0 ? 97 : i % 5 == 1 ? 16 : i % 5 == 2 ? 115 : i % 5 == 3 ? 9 : 14));
        }
        // The decoded text is interned, so equal results share one instance.
        return new String(arr).intern();
    }
}
