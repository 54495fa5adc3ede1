/*
 * A combined-value node whose combineTypes ignores both operand types and returns the primitive
 * type the evaluator gives for one fixed name.
 */
package unnamed;

import com.sun.jdi.Type;

public final class TypeResolver extends CombinedValueField {
  private TypeResolver(ExpressionEvaluator2 jcc, TypedCachedEntry left, TypedCachedEntry right, String jdiType, TokenRange nodeParserInfo2) {
    // Passes null as the middle operand and false as the final flag to the superclass.
    super(jcc, left, null, right, jdiType, nodeParserInfo2, false);
  }

  @Override
  public Type combineTypes(Type lt, Type rt) {
    return evaluator.primitiveTypeOf(TypeResolver.extractEntryName);
  }

  /**
   * The FieldFinder argument is not used; this constructor only forwards to the private one.
   */
  TypeResolver(ExpressionEvaluator2 jdiExprConverter, TypedCachedEntry left, TypedCachedEntry right, String jdiType,
               TokenRange nodeParserInfo, FieldFinder marker) {
    this(jdiExprConverter, left, right, jdiType, nodeParserInfo);
  }

  /**
   * Computed once, at class load, so every combineTypes call asks the evaluator for the same name.
   */
  private static String extractEntryName = decodeString(decodeChars(""));

  private static char[] decodeChars(String raw) {
    char[] res = raw.toCharArray();
    if (res.length== 1) {
      res[0] ^= 108;
    }

    return res;
  }

  /**
   * Each char is XORed in place with one of five keys chosen by its index modulo 5; decodeChars
   * applies one extra XOR first when its input has exactly one char.
   */
  private static String decodeString(char[] chars) {
    int len = chars.length;
    char[] res = chars;
    for (int i=0; (len = len)>i; i++) {
      char tmp = res[i];
      switch (i%5) {
        case 0 :
          tmp ^= 10;
          break;
        case 1 :
          tmp ^= 3;
          break;
        case 2 :
          tmp ^= 40;
          break;
        case 3 :
          tmp ^= 17;
          break;
        default :
          tmp ^= 108;
      }

      res[i] = tmp;
    }

    return new String(res).intern();
  }

}
