/*
 * Wraps a byte value for the expression evaluator, typed by a primitive type whose name is
 * computed once when the class loads. Conversions to the other wrapper types cast the stored byte.
 * Text output is the decimal value with no suffix. getMirror creates the value through the
 * evaluator's virtualMachine.
 */
package unnamed;

import com.sun.jdi.Value;

class ByteMirror extends AbstractTypeVisitor {

	final ExpressionEvaluator owner;
    private byte value;
    private static String typeName = decodeString(decodeChars(""));

	ByteMirror(ExpressionEvaluator evaluator, byte value) {
		super(evaluator, evaluator.getPrimitiveType(typeName));
		this.owner = evaluator;
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	@Override
	public Value getMirror() {
		// mirrorOf is called with the byte itself, and the result is cast to JDI Value.
		return (Value)this.owner.virtualMachine.mirrorOf(this.value);
	}

	@Override
	public DoubleValue2 toInt() {
		return new DoubleValue2(this.owner, this.value);
	}

	@Override
	public FloatValue2 toLong() {
		return new FloatValue2(this.owner, this.value);
	}

	@Override
	public LongPrimitiveValue2 toDouble() {
		return new LongPrimitiveValue2(this.owner, this.value);
	}

	@Override
	public IntValueNode toFloat() {
		return new IntValueNode(this.owner, this.value);
	}

	@Override
	public ShortPrimitiveValue toShort() {
		// A short keeps the sign, so a byte of -1 stays -1.
		return new ShortPrimitiveValue(this.owner, (short)this.value);
	}

	@Override
	public CharLiteral toChar() {
		return new CharLiteral(this.owner, (char)this.value);
	}

	@Override
	public ByteMirror toByte() {
		// Returns this same instance; no new wrapper is created.
		return this;
	}

	@Override
	public String getText() {
		// Printed as a signed decimal, so a byte of -128 gives "-128".
		return Integer.toString((int)this.value);
	}

	@Override
	public String getTypeSuffix() {
		return "";
	}

	private static char[] decodeChars(String s) {
       char[] ac = s.toCharArray();
       if(ac.length == 1)
           ac[0] = (char)(ac[0] ^ 0x27);
       return ac;
   }

   /**
    * Applies the same position-keyed XOR as the other helpers in this class: the key character is
    * picked by index % 5, and the result is interned.
    */
   private static String decodeString(char[] ac) {
       char c = '\0';
       int i;
       for(i = ac.length; i > 0; i--) {
           char c1 = ac[c];
           char c2;
           switch(c % 5) {
           case 0:
               c2 = 'x';
               break;
           case 1:
               c2 = '\004';
               break;
           case 2:
               c2 = '\\';
               break;
           case 3:
               c2 = 'C';
               break;
           default:
               c2 = '\'';
               break;
           }
           ac[c] = (char)(c1 ^ c2);
           c++;
       }
       return (new String(ac)).intern();
   }
}
