/*
 * Evaluator value holding a double: it mirrors the number into the target VM through the
 * evaluator's virtual machine and converts it to the other primitive value types with Java casts.
 * Its primitive type is looked up by a static key when it is built.
 */
package unnamed;

import com.sun.jdi.Value;

class DoubleValue2 extends CharHandler {
  /**
   * Mutable: accept('-') negates it in place, so converted copies made earlier keep the old sign.
   */
  private double value;
  final ExpressionEvaluator evaluator;
  
  private static String key = decode(toChars(""));

  DoubleValue2(ExpressionEvaluator evaluator1, double value) {
    super(evaluator1, evaluator1.getPrimitiveType(key));
    evaluator = evaluator1;
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  @Override
  public Value asMirror() {
    return evaluator.virtualMachine.mirrorOf(value);
  }

  @Override
  public DoubleValue2 asDouble() {
    return this;
  }

  /**
   * Conversions follow Java cast rules: 3.9 becomes 3 as int, NaN becomes 0, and 1e20 clamps to
   * Integer.MAX_VALUE as int.
   */
  @Override
  public FloatValue2 asFloat() {
    return new FloatValue2(evaluator, (float) value);
  }

  @Override
  public LongPrimitiveValue2 asLong() {
    return new LongPrimitiveValue2(evaluator, (long) value);
  }

  @Override
  public IntValueNode asInt() {
    return new IntValueNode(evaluator, (int) value);
  }

  /**
   * Short, char and byte casts go through int first: 70000.0 becomes int 70000, which wraps to the
   * short 4464.
   */
  @Override
  public ShortPrimitiveValue asShort() {
    return new ShortPrimitiveValue(evaluator, (short) value);
  }

  @Override
  public CharMirror asChar() {
    return new CharMirror(evaluator, (char) value);
  }

  @Override
  public ByteMirror asByte() {
    return new ByteMirror(evaluator, (byte) value);
  }

  /**
   * Only '-' changes the value; every other character is ignored.
   */
  @Override
  public void accept(char c) {
    if (c == '-') {
      value = -value;
    }
  }

  /**
   * Same text as toString, since Double.toString and String.valueOf(double) agree.
   */
  @Override
  public String toString2() {
    return Double.valueOf(value).toString();
  }

  @Override
  public String getTypeName() {
    return "";
  }

  /**
   * Static read access to the private value for other classes.
   */
  static double getValue(DoubleValue2 doubleValue) {
    return doubleValue.value;
  }

  /**
   * Single-character input is XORed with 0x51 first; decode then XORs each char in place with a
   * mask chosen by index modulo 5 and interns the result.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x51;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int length = chars.length;
    char[] result = chars;
    for (int index = 0; length > index; index++) {
      char[] target = result;
      int targetIndex = index;
      char ch = target[targetIndex];
      int mask;
      switch (index % 5) {
      case 0:
        mask = 49;
        break;
      case 1:
        mask = 7;
        break;
      case 2:
        mask = 125;
        break;
      case 3:
        mask = 14;
        break;
      default:
        mask = 81;
        break;
      }
      target[targetIndex] = (char) (ch ^ mask);
    }
    return new String(result).intern();
  }
}
