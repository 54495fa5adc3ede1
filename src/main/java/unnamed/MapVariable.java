/*
 * Local-variable expression whose value comes from the evaluator's mapC table, keyed by the
 * variable's label. It reports itself as unavailable and uncacheable. resolveTarget returns a
 * LocalVariableAssigner for the label and fills it only when asked. A stored ErrorValue becomes an
 * InvalidValueException whose lookup-error message includes the label.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class MapVariable
    extends LocalVariableExpression {
  final ExpressionEvaluator evaluator;
  /**
   * Three message fragments decoded at class load. The first is passed as one argument; the second
   * and third surround the label in the other.
   */
  private static String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")) };

  private MapVariable(ExpressionEvaluator param,
                      Type type,
                      String label,
                      EvalOptions options) {
    evaluator = param;
    super(param, label, options);
    setType(type);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public ValueHolder3 resolveTarget(boolean assignValue)
      throws InvalidValueException, EvaluationException {
    LocalVariableAssigner assigner = new LocalVariableAssigner(evaluator,
        label);
    // When assignValue is false, the assigner is returned empty and mapC is not read.
    if (assignValue) {
      // The cast assumes every mapC entry is an EvaluationState.
      EvaluationState entry = (EvaluationState) evaluator.mapC.get(label);
      Value val = entry.value;
      if (val instanceof ErrorValue) {
        throw new InvalidValueException(evaluator,
                                        evaluator.newLookupError(strings[0],
            strings[1] + label +
            strings[2]));
      }
      // The raw value is wrapped with the type set in the constructor, not a type taken from the
      // value.
      assigner.assignValue(evaluator.wrapValue(val, getType()));
    }
    return assigner;
  }

  @Override
  public boolean computeCacheable() {
    return false;
  }

  MapVariable(ExpressionEvaluator param, Type param2, String param3,
              EvalOptions param4, CallbackInfo param5) {
    // The CallbackInfo argument is not used.
    this(param, param2, param3, param4);
  }

  /**
   * XORs each char in place with a key that repeats every five positions, then interns the result.
   */
  private static String xorDecode(char[] array) {
    int index = 0;
    int limit = array.length;
    while (index < limit) {
      int param5;
      switch (index % 5) {
        case 0:
          param5 = 99;
          break;
        case 1:
          param5 = 123;
          break;
        case 2:
          param5 = 94;
          break;
        case 3:
          param5 = 111;
          break;
        default:
          param5 = 47;
      }
      array[index] = (char) (array[index] ^ param5);
      ++index;
    }
    return new String(array).intern();
  }

  private static char[] toXorChars(String in) {
    char[] chunk = in.toCharArray();
    // Only a one-char input is changed before decoding.
    if (chunk.length == 1) {
      chunk[0] = (char) ( (int) chunk[0] ^ 0x2f);
    }
    return chunk;
  }
}
