/*
 * A cached entry whose value can never be produced. Every computation fails with an
 * EvaluationException carrying one fixed message, yet the entry declares itself cacheable.
 */
package unnamed;

public class ReadOnlyValue extends TypedCachedEntry {

    final ExpressionEvaluator2 evaluator;

    protected ReadOnlyValue(ExpressionEvaluator2 eval, TokenRange range) {
        super(eval, range);
        evaluator = eval;
    }

    /**
     * There is no success path, so every call throws with the evaluator and the class message.
     */
    public TypedValue computeValue() throws EvaluationException {
        throw new EvaluationException(evaluator, message);
    }

    /**
     * This is unconditionally true, with no check of the evaluator or the range.
     */
    public boolean computeCacheable() {
        return true;
    }

    /**
     * A one-character input has its only character XORed with a constant. Inputs of any other
     * length are returned as plain characters.
     */
    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char)(first ^ 0x39);
            arr[0] = first;
        }
        return arr;
    }

    /**
     * The characters are rewritten in place, each XORed with the key that its index mod 5 selects.
     * The resulting string is interned.
     */
    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for(i=0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch(i % 5) {
                case 0: {
                    key = 'w';
                    break;
                }
                case 1: {
                    key = '<';
                    break;
                }
                case 2: {
                    key = '\'';
                    break;
                }
                case 3: {
                    key = 'o';
                    break;
                }
                default: {
                    key = '9';
                }
            }
            buf[index] = (char)(ch ^ key);
        }
        return new String(arr).intern();
    }

    /**
     * Computed once when the class loads and shared by every instance.
     */
    private static String message = decode(toChars(""));
}
