/*
 * Produces an array value for a JDI-backed expression evaluator. It either builds the array from a
 * holder that already has one or evaluates one expression per dimension and allocates an array of
 * those sizes. computeResult is the single entry point, and the evaluator supplies the int
 * conversion, the error text and the array construction. computeCacheable always returns false,
 * and isOptional reports whether the array has an initializer.
 */
package unnamed;

import com.sun.jdi.Type;

import java.util.List;

final class ArrayValueEvaluation extends Evaluator
{
  /**
   * Evaluators for the dimension sizes, one per dimension in order; they are read only when mirror
   * is null.
   */
  private List dimensionValues;
  private ResultHolder mirror;
  private boolean hasInitializer;
  final ExpressionEvaluator evaluator;
  /**
   * Message passed to describeError when a dimension size is negative.
   */
  private static String message = decode(toChars(""));

  private ArrayValueEvaluation(ExpressionEvaluator initDelegate,
      Type type, List initEvaluators, ResultHolder initMirror,
      Node3 node, boolean block)
  {
    super(initDelegate, node);
    this.evaluator = initDelegate;
    this.dimensionValues = initEvaluators;
    this.mirror = initMirror;
    setType(type);
    setFlag(true);
    this.hasInitializer = block;
  }

  @Override
  public boolean computeCacheable()
  {
    return false;
  }

  @Override
  public Operand computeResult()
      throws EvalException2, ConfigParseException
  {
    // When a holder is present it takes precedence and the dimension list is not evaluated.
    if (this.mirror != null) {
      return this.evaluator.buildArrayFromHolder(
          getType(), this.mirror);
    }
    // Every dimension is evaluated before any size is checked, so for sizes [3, -1] both
    // expressions run and only then the second is rejected. Each result must convert to an
    // IntValueNode, or the cast fails.
    int[] dims = new int[this.dimensionValues.size()];
    for (int i = 0; i < this.dimensionValues.size(); i++) {
      Evaluator de = (Evaluator) this.dimensionValues
          .get(i);
      dims[i] = ((IntValueNode) this.evaluator.toOperand(
          de.getResult()))
          .toInt();
    }
    for (int i = 0; i < dims.length; i++) {
      if (dims[i] < 0) {
        throw new EvalException2(this.evaluator,
            this.evaluator.describeError(message, null));
      }
    }
    return this.evaluator.buildArrayValue(getType(), dims, 0);
  }

  @Override
  public boolean isOptional()
  {
    return this.hasInitializer;
  }

  /**
   * Takes an extra AccessToken that is never read and forwards the other arguments to the private
   * constructor.
   */
  ArrayValueEvaluation(ExpressionEvaluator paramExpressionEvaluator,
      Type paramType, List paramList, ResultHolder paramHolder, Node3 paramNode, boolean paramBoolean, AccessToken paramAccessToken)
  {
    this(paramExpressionEvaluator, paramType, paramList, paramHolder, paramNode, paramBoolean);
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char) (chars[0] ^ 0x2D));
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating five-value key.
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 96;
        break;
      case 1:
        key = 121;
        break;
      case 2:
        key = 5;
        break;
      case 3:
        key = 44;
        break;
      default:
        key = 45;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
