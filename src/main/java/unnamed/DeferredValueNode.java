/*
 * Value node wrapping another cached entry. Its type is set once from the evaluator in the
 * constructor. computeValue unwraps the source's value and toggles it, and it is cacheable exactly
 * when the source is. The class-level string s comes from the same XOR pair of helpers used across
 * this package.
 */
package unnamed;

public final class DeferredValueNode extends TypedCachedEntry {

    private TypedCachedEntry source;

    final ExpressionEvaluator2 evaluator;

    private static String s = fromScrambled(toScrambled(""));

	/**
	 * Only a one-character input is XORed, with 'l'; any other length is returned unchanged.
	 */
	private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'l';
        }
        return ac;
    }

    /**
     * Keys cycle by index mod 5 (0x26, 0x2b, 0x23, 0x3f, 0x6c) and are applied in place before
     * interning.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x26;
                break;

            case 1: // '\001'
                ac[k] ^= 0x2b;
                break;

            case 2: // '\002'
                ac[k] ^= 0x23;
                break;

            case 3: // '\003'
                ac[k] ^= 0x3f;
                break;

            default:
                ac[k] ^= 0x6c;
                break;
            }
        }

        return (new String(ac)).intern();
    }

    private DeferredValueNode(ExpressionEvaluator2 evaluator, 
            TypedCachedEntry source,
            TokenRange range) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.source = source;
        // The type comes from primitiveTypeOf on s, so every instance gets the same type.
        setType(evaluator.primitiveTypeOf(s));
        setFlag(true);
    }

    @Override
    public TypedValue computeValue() throws EvaluationException {
        // The value returned by unwrapOperand must be a TypedValue2, or the cast throws. toggle is
        // called on that returned object itself.
        TypedValue result = 
                evaluator.unwrapOperand(
                source.getValue());
        ((TypedValue2) result).toggle();
        return result;
    }

    @Override
    public boolean computeCacheable() {
        return source.isCacheable();
    }

    /**
     * finder is accepted but not passed on; this simply delegates to the private constructor.
     */
    DeferredValueNode(ExpressionEvaluator2 evaluator, TypedCachedEntry source,
            TokenRange range, FieldFinder finder) {
        this(evaluator, source, range);
    }

}
