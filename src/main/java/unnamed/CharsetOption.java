/*
 * Wraps a possibly null Charset as a selectable option. resolveCharset returns the wrapped
 * charset, or else the given fallback, or else the platform default. toString shows the display
 * name, with a suffix when it is the platform default, or a fixed label when there is no charset.
 * Equality and hashing follow the wrapped charset alone.
 */
package unnamed;

import java.nio.charset.Charset;

public class CharsetOption {

    public CharsetOption(Charset charset)
    {
        this.charset = charset;
        // A null charset gives false here, and the flag only affects the suffix in toString.
        isDefaultCharset = this.charset != null && this.charset.equals(Charset.defaultCharset());
    }

    public Charset resolveCharset(Charset fallback)
    {
        if(charset == null)
        {
            if(fallback != null)
                return fallback;
            else
                return Charset.defaultCharset();
        } else
        {
            return charset;
        }
    }

    public Charset getCharset()
    {
        return charset;
    }

    @Override
    public String toString()
    {
        if(charset == null)
            return strings[1];
        else
            return charset.displayName() + (isDefaultCharset ? strings[0] : "");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof CharsetOption))
        {
            return false;
        } else
        {
            CharsetOption other = (CharsetOption)obj;
            // Two options with null charsets are equal; isDefaultCharset takes no part in the
            // comparison.
            return other.charset == null ? charset == null : other.charset.equals(charset);
        }
    }

    @Override
    public int hashCode()
    {
        // All null-charset options are equal, so they share one fixed hash value to stay
        // consistent with equals.
        if(charset == null)
            return 98238;
        else
            return charset.hashCode();
    }

    private Charset charset;
    private boolean isDefaultCharset;
    private static String[] strings = {
        fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char xor[] = s.toCharArray();
        if(xor.length == 1)
            xor[0] ^= 0x7b;
        return xor;
    }

    private static String fromXorChars(char xor[])
    {
        byte key[] = {
            25, 20, 38, 6, 123
        };
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }

}
