/*
 * A structure option whose display text is a static name built once at class load and whose
 * structure type is resolved in steps: the inherited structureType when it is non-null, otherwise
 * an ArrayStructureType option looked up on the outer view through findOptionOfClass, otherwise a
 * new ArrayStructureType. The package constructor takes a ConstructorTag only to reach the private
 * one, which passes outer and null to the superclass and keeps outer for that lookup.
 */
package solsavo.viewer.presentation;

class DefaultArrayStructure extends BaseStructureOption
{
    final GenericLinkedView outer;
    
    private DefaultArrayStructure(GenericLinkedView outer)
    {
        super(outer, null);
        this.outer = outer;
    }

    DefaultArrayStructure(GenericLinkedView outer, ConstructorTag tag)
    {
        this(outer);
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public GenericLinkedView.StructureType getStructureType()
    {
        if (structureType != null)
            return structureType;
        GenericLinkedView.StructureType type =
            GenericLinkedView.findOptionOfClass(
                outer, GenericLinkedView.ArrayStructureType.class);
        if (type != null)
            return type;
        // When no option is found, a new instance is made on every call, so two calls return
        // distinct objects.
        return new GenericLinkedView.ArrayStructureType();
    }

    private static String name = fromXorChars(toXorChars(""));

    /**
     * A one-character string has its only character xored once more before fromXorChars runs;
     * longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str)
    {
        //single-character strings get an extra xor on their only character
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x60;
        return chars;
    }

    private static String fromXorChars(char[] chars)
    {
        // Each character is xored in place with a key picked by its position modulo 5, and the
        // result is interned so equal names share one String instance.
        for (int i = 0, len; i < (len = chars.length); ++i)
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 96;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 116;
                    break;
                case 3:
                    chars[i] ^= 100;
                    break;
                default:
                    chars[i] ^= 96;
                    break;
            }
        return (new String(chars)).intern();
    }
}
