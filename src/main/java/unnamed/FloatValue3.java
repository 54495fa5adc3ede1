/*
 * Holds a float value for an expression evaluator that works on a target VM through JDI. getValue
 * mirrors the float into that VM. The create methods convert it to the other primitive value kinds
 * with plain Java casts, and createFloatValue returns the same object. acceptChar applies a
 * leading sign.
 */
package unnamed;

import com.sun.jdi.Value;

public class FloatValue3 extends PrimitiveValue2
  {
   private float value;
   final ExpressionEvaluator2 evaluator;
   private static String typeName = $decode($toChars(""));

   public FloatValue3(ExpressionEvaluator2 evaluator, float value) {
      super(evaluator, evaluator.primitiveTypeOf(typeName));
      this.evaluator = evaluator;
      this.value = value;
   }

   public String toString() {
      return String.valueOf(this.value);
   }

   public Value getValue() {
      return this.evaluator.vm.mirrorOf(this.value);
   }

   public DoubleLiteral createDoubleLiteral() {
      return new DoubleLiteral(this.evaluator, (double)this.value);
   }
   public FloatValue3 createFloatValue() {
      return this;
   }
   public LongPrimitiveValue createLongPrimitiveValue() {
      return new LongPrimitiveValue(this.evaluator, (long)this.value);
   }
   public IntConstant createIntConstant() {
      // A Java float-to-int cast truncates toward zero, turns NaN into 0 and clamps values outside
      // the int range.
      return new IntConstant(this.evaluator, (int)this.value);
   }
   /**
    * Short, char and byte go through int first and then keep only the low bits: 70000.5f becomes
    * int 70000, and as a short that is 70000 - 65536 = 4464.
    */
   public ShortValueRef createShortValueRef() {
      return new ShortValueRef(this.evaluator, (short)((int)this.value));
   }
   public StringInfo createStringInfo() {
      return new StringInfo(this.evaluator, (char)((int)this.value));
   }
   public ByteValue2 createByteValue() {
      return new ByteValue2(this.evaluator, (byte)((int)this.value));
   }
   /**
    * Only '-' has an effect, and it negates the value. Any other character leaves the value
    * unchanged.
    */
   public void acceptChar(char sign) {
      if (sign == '-') {
         this.value = -this.value;
      }

   }

   public String describe() {
      return Float.valueOf(this.value).toString();
   }

   public String getMethodSuffix() {
      return "";
   }


   static float value(FloatValue3 literal) {
      return literal.value;
   }

   private static char[] $toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 25;
      }

      return chars;
   }

   /**
    * XORs each character with a key that cycles through five values by position, then interns the
    * result. typeName is built this way when the class loads and is passed to primitiveTypeOf.
    */
   private static String $decode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         byte key;
         switch(i % 5) {
         case 0:
            key = 57;
            break;
         case 1:
            key = 8;
            break;
         case 2:
            key = 123;
            break;
         case 3:
            key = 51;
            break;
         default:
            key = 25;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
