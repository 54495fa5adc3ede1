/*
 * Holds a double operand for the evaluator. It mirrors the value into the target VM through
 * evaluator.vm and produces the other primitive wrappers by Java casts. Its primitive type is
 * looked up by a name decoded once at class load. acceptChar lets a '-' prefix negate the stored
 * value in place, and the static value accessor exposes the raw double.
 */
package unnamed;

import com.sun.jdi.Value;

public class DoubleLiteral extends PrimitiveValue2 {
   final ExpressionEvaluator2 evaluator;
   /**
    * Not final, because acceptChar can flip the sign after construction.
    */
   private double value;
   
   public DoubleLiteral(ExpressionEvaluator2 evaluatorX, double valueX) {
      super(evaluatorX, evaluatorX.primitiveTypeOf(DoubleLiteral.fieldName));
      evaluator = evaluatorX;
      value = valueX;
   }

   @Override
   public String toString() {
      return String.valueOf(value);
   }

   @Override
   public Value getValue() {
      return evaluator.vm.mirrorOf(value);
   }

   @Override
   public DoubleLiteral createDoubleLiteral() {
      return this;
   }
   
   @Override
   public FloatValue3 createFloatValue() {
      // Narrowing to float rounds to the nearest float, and infinities stay infinite.
      return new FloatValue3(evaluator, (float)value);
   }

   @Override
   public LongPrimitiveValue createLongPrimitiveValue() {
      // The cast truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3. NaN becomes 0.
      return new LongPrimitiveValue(evaluator, (long)value);
   }

   @Override
   public IntConstant createIntConstant() {
      // Out-of-range values clamp, so 1e20 gives Integer.MAX_VALUE.
      return new IntConstant(evaluator, (int)value);
   }

   @Override
   public ShortValueRef createShortValueRef() {
      // For short, char and byte, Java first converts the double to int and then drops the high
      // bits, so 70000.0 gives short 4464.
      return new ShortValueRef(evaluator, (short)value);
   }

   @Override
   public StringInfo createStringInfo() {
      return new StringInfo(evaluator, (char)value);
   }

   @Override
   public ByteValue2 createByteValue() {
      return new ByteValue2(evaluator, (byte)value);
   }
   
   @Override
   public void acceptChar(char aNode) {
      // Any other char is ignored. Applying '-' twice restores the value: 2.5 becomes -2.5, then
      // 2.5 again.
      if (aNode == '-')
         value = -value;
   }
    
    @Override
    public String describe() {
        // Double.toString gives "1.0" for 1 and exponent form such as "1.0E20" for large values.
        return Double.valueOf(value).toString();
    }

   @Override
   public String getMethodSuffix() {
      // A double is formatted with no suffix.
      return "";
   }
    
    private static String fieldName = decodeString(toXorChars(""));
    

    /**
     * Static accessor for the private field, for callers that only hold a DoubleLiteral reference.
     */
    static double value(DoubleLiteral literal) {
        return literal.value;
    }

    private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input is XORed with 22 first.
        if(chars.length == 1)
            chars[0] ^= 22;
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        // XORs each position with a key chosen by index mod 5, then interns the string.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
