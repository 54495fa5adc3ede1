package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.VoidValue;

/**
 * Expression operand naming a variable that is looked up in the debug session.
 */
final class ObjectFieldVariable extends ExpressionSource {
  final ExpressionEvaluator2 evaluator;

  ObjectFieldVariable(
      ExpressionEvaluator2 evaluator, Type fieldType, String name, TokenRange section) {
    super(evaluator, name, section);
    this.evaluator = evaluator;
    setType(fieldType);
  }

  @Override
  public boolean isExpandable() {
    return false;
  }

  /**
   * Creates the setter for this variable, loading its current value if asked.
   *
   * @param evaluate Indicates if the variable value must be loaded or not.
   * @return Setter for the variable.
   * @throws EvaluationException If the variable is not found or has a void value.
   */
  @Override
  public ValueSetter2 resolveChild(boolean evaluate) throws EvaluationException {
    VariableValidator result = new VariableValidator(evaluator, name);

    if (evaluate) {
      ClassLookupResult look = evaluator.debugSession.lookupVariable(name);
      if (look == null)
        throw new EvaluationException(evaluator, encodedStrings[1]);
      if (look.getValue() instanceof VoidValue)
        throw new EvaluationException(evaluator,
            encodedStrings[0] + name +  encodedStrings[2]);
        result.delegate = evaluator.wrapValue
          (look.getValue(), getType());
    }
    return result;
  }

  @Override
  public boolean computeCacheable() {
    return false;
  }

  // Decoding of the string constants.

  private static char[] decodeChars(final String paramString) {

    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
        arrayOfChar[0] ^= 0x08;
    }

    return (arrayOfChar);
}


private static String decodeString(final char[] mChars) {

    final int mCharsSize = mChars.length;

    for (int i = 0; i < mCharsSize; ++i) {
        char mChar = mChars[i];
        final int mCharCode;
        switch (i % 5) {

            case 0 : {
                mCharCode = 0x39;
                break;
            }
            case 1 : {
                mCharCode = 0x29;
                break;
            }
            case 2 : {
                mCharCode = 0x30;
                break;
            }
            case 3 : {
                mCharCode = 0x73;
                break;
            }

            default : {
                mCharCode = 0x08;
                break;
            }
        }
        mChar ^= mCharCode;
        mChars[i] = mChar;
    }

    return (new String(mChars).intern());
}




private static String[] encodedStrings = {decodeString(decodeChars("")),
                                                                                          decodeString(decodeChars("")),
                                                                                          decodeString(decodeChars(""))};
}
