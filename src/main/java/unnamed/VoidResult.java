/*
 * Wraps a JDI VoidValue as a typed value whose type comes from SafeJdi.valueType. getValue returns
 * the wrapped value, and toString and describe both return the same label.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

public class VoidResult extends TypedValue
{
    final ExpressionEvaluator2 owner;
    private VoidValue voidValue;
    private static String label;

    public VoidResult(ExpressionEvaluator2 owner, VoidValue value)
    {
        super(owner, SafeJdi.valueType(value));
		this.owner = owner;
        voidValue = value;
    }
        
    @Override
    public Value getValue()
    {
        return voidValue;
    }
    
    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public String describe()
    {
        return label;
    }
    
    static
    {
		// The label is computed once at class initialization and shared by all instances.
		String chars = "";
		label = xorToString(toXorChars(chars));
    }
    
    // Decodes an obfuscated string.
	private static String xorToString(char[] chars)
	{
		char buffer[] = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++)
		{
			char ch = buffer[i];
			int key;
			// For a three-character array the keys used are 24, 5 and 30; from index 5 on the
			// cycle of five repeats.
			switch(i % 5)
			{
			case 0:
				key = 24;
				break;

			case 1:
				key = 5;
				break;

			case 2:
				key = 30;
				break;

			case 3:
				key = 69;
				break;

			default:
				key = 87;
				break;
			}
            buffer[i] = (char)(ch ^ key);
		}

		return new String(buffer).intern();
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		// 0x57 is 87, the same key xorToString uses at index 4 and every fifth index after it.
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x57);
		return chars;
	}

}
