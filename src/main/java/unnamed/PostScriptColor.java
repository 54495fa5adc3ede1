/*
 * Turns AWT colors and Java text into PostScript source fragments. A color becomes three fractions
 * with up to three decimal places, followed by a fixed suffix. Text becomes a parenthesized string
 * literal, with special characters escaped and long lines broken.
 */
package unnamed;

import java.awt.Color;

/**
 * Colors and escaped strings for PostScript
 */
public final class PostScriptColor {
    
    private PostScriptColor() {
    }
    
    public static String toPostScriptColor(Color color) {
        // Each channel is divided by 255. For example, red 128 gives 0.50196, which is written as
        // ".501".
        return formatUnit(color.getRed() / 255.0) + " " + formatUnit(color.getGreen() / 255.0) + " " + formatUnit(color.getBlue() / 255.0)+strings[1];
    }
    
    private static String formatUnit(double value) {
        // A value of 1 or more gives "1", and one below 0.001 gives "0". Between those, adding
        // 1000 keeps the leading zeros before the first digit is cut off: 0.05 gives 1050, then
        // ".050". Digits past the third are truncated, not rounded.
        if (value >= 1.0) {
            return "1";
        }
        else if (value < 0.001) {
            return "0";
        }
        else {
            return "."+Integer.toString((int)(1000.0+1000.0*value)).substring(1);
        }
    }
    
    private static String strings[] = {decodeString(xorChars("")),decodeString(xorChars(""))}; 
   public static StringBuilder escapeChars(char[] in, int offset, int length) {
    // Twice the length is only the starting capacity; the builder grows if more escapes are
    // needed.
    StringBuilder out = new StringBuilder(length*2);
    out.append('(');
    int column = 0;
    for (int i = offset; i < offset+length; i++) {
        char c = in[i];
        // Once the column passes 65, a separator from the table is written and the count restarts.
        // The margin leaves room for the widest escape, which takes four columns.
        if (column+5 > 70) {
            out.append(strings[0]);
            column = 0;
        }
        // Parentheses and backslash get a backslash prefix, then fall through to be written
        // literally.
        if (c == '(' || c == ')' || c == '\\') {
            out.append('\\');
            column++;
        }
        // Printable ASCII and characters above 0xFF are written as they are. Control characters,
        // DEL and 0x80 to 0xFF become a backslash and three octal digits; for example, 0xE9 (233)
        // gives \351.
        if (c >= ' ' && c < 0x80 || c > 0xff) {
            out.append(c);
            column++;
        }
        else {
            out.append("\\" + ((c >> 6) & 7) + ((c >> 3) & 7) + (c & 7));
            column += 4;
        }
    }
    out.append(')');
    return out;
   }
   
   public static StringBuilder escapeString(String in) {
    char[] chars = in.toCharArray();
    // Escapes the whole string through escapeChars.
    return escapeChars(chars,0,chars.length);
   }

    /**
     * Converts a string to chars, masking a lone character.
     */
    private static char[] xorChars(String unmodifiedString) {
        char[] chars = unmodifiedString.toCharArray();
        if(chars.length == 1) {
            // Only a one-character input is XORed, here with '6'.
            chars[0] = (char)(chars[0] ^ '6');
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR key.
     */
    private static String decodeString(char[] in) {
        int limit = in.length;
        char[] result = in;
        // The key cycles every five positions: index 1 uses 123, and index 4 uses 54.
        for(int index = 0; index < limit; index++) {
            char rand = 0;
            switch (index % 5)
            {
                case 0:
                     rand = 79;
                    break;
                case 1:
                     rand = 123;
                    break;
                case 2:
                     rand = 2;
                    break;
                case 3:
                     rand = 120;
                    break;
                default:
                     rand = 54;
            }

            result[index] = (char)(in[index] ^ rand);
        }
        return new String(result).intern();
    }
}
