/*
 * Expression node that yields the length of an array operand as an IntValueNode. The constructor
 * types the node with a primitive type looked up by a name held in a static string. computeResult
 * reads the operand's result, rejects a null reference, and asks ClassPreparer for the array's
 * length.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayLengthNode
    extends ExpressionValue {
  private ExpressionValue operand;
  final ExpressionEvaluator evaluator;
  /**
   * Built once at class load by passing the literal through toXorChars and then xorDecode.
   */
  private static String primitiveTypeName = xorDecode(toXorChars(""));

  private ArrayLengthNode(ExpressionEvaluator param, ExpressionValue expr,
                          EvalOptions opts) {
    evaluator = param;
    super(param, opts);
    operand = expr;
    setType(evaluator.getPrimitiveType(primitiveTypeName));
  }

  @Override
  public ValueMirror computeResult()
      throws InvalidValueException, EvaluationException {
    // The cast assumes the operand's result is a ClassObjectInfo2, and the reference is later cast
    // to an ArrayReference; any other kind fails with a ClassCastException.
    ClassObjectInfo2 targetInfo = (ClassObjectInfo2) operand.getResult();
    if (targetInfo.getReference() == null) {
      // With a null reference there is no array to measure, so the failure carries a null mirror
      // instead of a length.
      throw new InvalidValueException(evaluator, evaluator.newNullMirror());
    }
    int length = ClassPreparer.
        arrayLength( (ArrayReference) targetInfo.getReference());
    return new IntValueNode(evaluator, length);
  }

  @Override
  public boolean computeCacheable() {
    // Never cached, so the length is read from the target again on every evaluation.
    return false;
  }

  ArrayLengthNode(ExpressionEvaluator param, ExpressionValue param2,
                  EvalOptions param3, CallbackInfo param4) {
    // The CallbackInfo argument is not used; construction is delegated to the private constructor.
    this(param, param2, param3);
  }

  /**
   * Each char is XORed in place with a key that repeats every five positions. The result is
   * returned as an interned string.
   */
  private static String xorDecode(char[] array) {
    int index = 0;
    int limit = array.length;
    while (index < limit) {
      int param5;
      switch (index % 5) {
        case 0:
          param5 = 105;
          break;
        case 1:
          param5 = 108;
          break;
        case 2:
          param5 = 61;
          break;
        case 3:
          param5 = 95;
          break;
        default:
          param5 = 67;
      }
      array[index] = (char) (array[index] ^ param5);
      ++index;
    }
    return new String(array).intern();
  }

  private static char[] toXorChars(String in) {
    char[] chunk = in.toCharArray();
    // A one-char input is XORed once before decoding. Longer or empty inputs pass through
    // unchanged.
    if (chunk.length == 1) {
      chunk[0] = (char) ( (int) chunk[0] ^ 0x43);
    }
    return chunk;
  }
}
