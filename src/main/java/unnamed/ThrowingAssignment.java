/*
 * Value setter that rejects every assignment: setValue2 always throws an EvaluationException whose
 * text puts table entries around the message given at construction. The three-entry table is built
 * at class load by a position-keyed XOR pass over each entry.
 */
package unnamed;

import com.sun.jdi.Value;

class ThrowingAssignment extends ValueSetter2
{
    private String message;
    final ExpressionEvaluator2 owner;
    private static String[] strings = {xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
    		xorToString(toXorChars(""))
    };
        
    ThrowingAssignment(ExpressionEvaluator2 owner, String message)
    {
        super(owner);
		this.owner = owner;
        this.message = message;
    }
    
    @Override
    public void setValue2(Value type)
        throws EvaluationException
    { 
        // The value argument is not used; the text is entry 2, the message, entry 0, then entry 1.
        throw new EvaluationException(owner, strings[2] + message + strings[0] + strings[1]); 
    }

    // Decodes an entry of the obfuscated string table.
    private static String xorToString(char[] chars)
    {
		char buffer[] = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++)
		{
			char ch = buffer[i];
			int key;
			// The key is chosen by index modulo 5, so for a three-character entry the keys used
			// are 18, 124 and 77.
			switch(i % 5)
			{
			case 0:
				key = 18;
				break;

			case 1:
				key = 124;
				break;

			case 2:
				key = 77;
				break;

			case 3:
				key = 121;
				break;

			default:
				key = 119;
				break;
			}
            buffer[i] = (char)(ch ^ key);
		}

		return new String(buffer).intern();
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		// 0x77 is 119, the key applied at index 4 and every fifth index after it.
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x77);
		return chars;
	}
}
