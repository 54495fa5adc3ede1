/*
 * Converts between JVM type descriptors and readable Java signatures. toSignature walks a
 * descriptor, calling parseTypeAt for each type and passing the next index back through a
 * one-element array. parseMethodSignature goes the other way: it splits a readable signature with
 * the compiled pattern, checks names with findInvalidIdentifier and checkIdentifier, and encodes
 * each type with toTypeDescriptor. The two primitive lookup maps are built lazily on first use and
 * kept in static fields. All message texts and regex tokens come from a table built at class
 * initialization.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureParser
{
    private static Pattern signaturePattern;
    private static Map primitiveNames;
    private static Map descriptorCodes;
    /**
     * Code reads entries by fixed index, so their order must not change. Static initializers run
     * in text order, so this table is filled before the static block below.
     */
    private static String[] strings = {xorToString(toXorChars("")),
    		xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), 
            xorToString(toXorChars("")), 
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), 
            xorToString(toXorChars("")), 
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), 
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    static
    {
        // The pattern marks where the return type ends and the method name begins in
        // parseMethodSignature.
        signaturePattern = Pattern.compile(xorToString(toXorChars("")));
    }

    /**
     * Example: "(Ljava/util/List;)Ljava/lang/Object;" with name "m" yields "java.lang.Object
     * m(java.util.List)". After the first parameter, nextPos holds 17, the index of ')'; pos then
     * steps past it to read the return type. Input that does not start with '(' is read as one
     * type followed by the name. Each type found is added to types when it is non-null.
     */
    public static String toSignature(String methodSignature, String methodName, Set types)
    {
        methodSignature = methodSignature.trim();
        int pos = 0;
        int t = methodSignature.length();
        if(pos < t && methodSignature.charAt(pos) == '(')
        {
            pos++;
            StringBuilder buf = new StringBuilder();
            buf.append('(');
            int i = 0;
            int nextPos[] = new int[1];
            while(pos < t && methodSignature.charAt(pos) != ')')
            {
                // Parameters after the first are preceded by a comma.
                if(i > 0)
                    buf.append(',');
                String paramType = parseTypeAt(methodSignature, pos, nextPos);
                if(types != null)
                    types.add(paramType);
                buf.append(paramType);
                pos = nextPos[0];
                i++;
            }
            pos++;
            buf.append(')');
            String returnType = parseTypeAt(methodSignature, pos, null);
            if(types != null)
                types.add(returnType);
            return returnType + " " + methodName + buf.toString();
        } else
        {
            String returnType = parseTypeAt(methodSignature, pos, null);
            if(types != null)
                types.add(returnType);
            return returnType + " " + methodName;
        }
    }

    public static String parseTypeAt(String s, int start, int[] nextPos)
    {
        StringBuilder builder = new StringBuilder();
        int pos = start;
        int dimensions = 0;
        int length = s.length();
        // Each leading '[' adds one array dimension; the suffix for each dimension is appended
        // after the base type.
        for(; pos < length && s.charAt(pos) == '['; dimensions++)
            pos++;

        if(pos < length && s.charAt(pos) == 'L')
        {
            pos++;
            // 59 is the character code of ';', which ends an object type. If there is no ';',
            // nothing is appended and pos stays just past the 'L'.
            int end = s.indexOf(59, pos);
            if(end >= 0)
            {
                builder.append(s.substring(pos, end).replace('/', '.'));
                pos = end + 1;
            }
        } else
        {
            // A character with no entry in the map appends nothing, but pos still moves past it.
            String primitive = descriptorToPrimitive(s.charAt(pos));
            pos++;
            if(primitive != null)
                builder.append(primitive);
        }
        for(int i = 0; i < dimensions; i++)
            builder.append(strings[0]);

        // nextPos is optional; toSignature passes null when reading a return type, since nothing
        // follows it.
        if(nextPos != null)
            nextPos[0] = pos;
        return builder.toString();
    }

    /**
     * Returns a two-element array: index 0 holds the descriptor, built as '(' plus each
     * parameter's descriptor, then ')' and the return type's descriptor; index 1 holds the trimmed
     * method name. Each failed check throws MessageException with the offending text.
     */
    public static String[] parseMethodSignature(String signature)
        throws MessageException
    {
        String cleaned = signature.replaceAll(strings[3], "");
        String result[] = new String[2];
        Matcher matcher = signaturePattern.matcher(cleaned);
        // No match means no return-type/name boundary, so the signature is rejected before any
        // part is parsed.
        if(!matcher.find(0))
            throw new MessageException(strings[8] + signature + strings[6]);
        String returnType = cleaned.substring(0, matcher.start());
        String error = findInvalidIdentifier(returnType, true);
        if(error != null)
            throw new MessageException("" + returnType + strings[12] + error);
        int nameStart = matcher.end();
        int open = cleaned.indexOf('(', nameStart);
        // Catches both a missing '(' (indexOf gives -1) and a name region with no characters.
        if(open < nameStart + 1)
            throw new MessageException(strings[7] + cleaned.substring(nameStart) + strings[6]);
        String name = cleaned.substring(nameStart, open).trim();
        result[1] = name;
        // Two names from the table skip the identifier check. In that case error still holds the
        // null from the return-type check.
        if(!name.equals(strings[10]) && !name.equals(strings[11]))
            error = findInvalidIdentifier(name, false);
        if(error != null)
            throw new MessageException("" + name + strings[13] + error);
        int close = cleaned.indexOf(')', open + 1);
        if(close < 0)
            throw new MessageException(strings[9] + cleaned.substring(open) + strings[6]);
        String params[] = cleaned.substring(open + 1, close).split("", 0);
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        for(int i = 0; i < params.length; i++)
        {
            String param = params[i].trim();
            // Pieces that are blank after trimming add nothing, so an empty parameter list gives
            // "()".
            if(param.length() != 0)
                builder.append(toTypeDescriptor(param));
        }

        builder.append(')');
        builder.append(toTypeDescriptor(returnType));
        result[0] = builder.toString();
        return result;
    }

    /**
     * Example: "java.util.List[][]" counts two trailing "[]" pairs, strips them, encodes the base
     * name with its dots replaced by '/', and prefixes two '['. Primitive names are looked up in
     * the map instead of being checked as identifiers.
     */
    public static String toTypeDescriptor(String type)
        throws MessageException
    {
        String cleaned = type.replaceAll(strings[3], "").replaceAll(strings[2], "").replaceAll(strings[5], "");
        int length = cleaned.length();
        int dimensions;
        for(dimensions = 0; cleaned.charAt(length - 1) == ']'; dimensions++)
        {
            length--;
            // A ']' must be directly preceded by '['; otherwise the type is rejected.
            if(cleaned.charAt(length - 1) != '[')
                throw new MessageException(strings[1] + type + strings[6]);
            length--;
        }

        String baseType = cleaned.substring(0, length);
        String descriptor = primitiveToDescriptor(baseType);
        String result;
        if(descriptor != null)
        {
            result = descriptor;
        } else
        {
            String error = findInvalidIdentifier(baseType, false);
            if(error != null)
                throw new MessageException("" + baseType + strings[4] + error);
            String internalName = baseType.replace('.', '/');
            result = "" + internalName + "";
        }
        if(dimensions == 0)
        {
            return result;
        } else
        {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < dimensions; i++)
                builder.append('[');

            builder.append(result);
            return builder.toString();
        }
    }

    /**
     * Returns the first error text from checkIdentifier, or null when every piece passes.
     */
    public static String findInvalidIdentifier(String s, boolean stripArrays)
    {
        String name = s;
        int bracket = name.indexOf('[');
        if(stripArrays && bracket >= 0)
        {
            int end;
            // Trims trailing "[]" pairs only; for "int[][]", end goes from 7 to 5 to 3, leaving
            // "int".
            for(end = name.length(); end > 2 && name.charAt(end - 1) == ']' && name.charAt(end - 2) == '['; end -= 2);
            name = name.substring(0, end);
        }
        String parts[] = name.split(strings[27]);
        int count = parts.length;
        for(int i = 0; i < count; i++)
        {
            String part = parts[i];
            String error = checkIdentifier(part);
            if(error != null)
                return error;
        }

        return null;
    }

    /**
     * Returns null for a valid identifier, or an error text naming the first bad character; "2x"
     * fails on '2' as a bad start character.
     */
    public static String checkIdentifier(String s)
    {
        if(s.length() == 0)
            return strings[14];
        if(!Character.isJavaIdentifierStart(s.charAt(0)))
            return "" + s.charAt(0) + strings[17] + strings[15];
        for(int i = 1; i < s.length(); i++)
            if(!Character.isJavaIdentifierPart(s.charAt(i)))
                return "" + s.charAt(i) + strings[17] + strings[16];

        return null;
    }

    public static String descriptorToPrimitive(char c)
    {
        // The map is built on the first call and kept in a static field for later calls.
        if(descriptorCodes == null)
        {
            HashMap map = new HashMap(8);
            map.put("", strings[21]);
            map.put("", strings[25]);
            map.put("", strings[20]);
            map.put("", strings[23]);
            map.put("", strings[22]);
            map.put("", strings[19]);
            map.put("", strings[18]);
            map.put("", strings[26]);
            map.put("", strings[24]);
            descriptorCodes = map;
        }
        return (String)descriptorCodes.get(String.valueOf(c));
    }

    public static String primitiveToDescriptor(String s)
    {
        if(primitiveNames == null)
        {
            // Uses as keys the same table entries that descriptorToPrimitive's map uses as values,
            // in the same order.
            HashMap map = new HashMap(8);
            map.put(strings[21], "");
            map.put(strings[25], "");
            map.put(strings[20], "");
            map.put(strings[23], "");
            map.put(strings[22], "");
            map.put(strings[19], "");
            map.put(strings[18], "");
            map.put(strings[26], "");
            map.put(strings[24], "");
            primitiveNames = map;
        }
        return (String)primitiveNames.get(s);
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
			// Each character's key is picked by its index modulo 5, so the five keys repeat along
			// the array, which is changed in place.
			switch(i % 5)
			{
			case 0:
				key = 28;
				break;

			case 1:
				key = 50;
				break;

			case 2:
				key = 58;
				break;

			case 3:
				key = 117;
				break;

			default:
				key = 4;
				break;
			}
            buffer[i] = (char)(ch ^ key);
		}

		return new String(buffer).intern();
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		// 4 is also the key used at index 4 and every fifth index after it.
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 4);
		return chars;
	}

}
