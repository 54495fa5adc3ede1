package solsavo.viewer.presentation;

/**
 * Binary tree structure format.
 */
class BinaryTreeStructureOption
extends BaseStructureOption
{
	/**
	 * The outer instance.
	 */
	final GenericLinkedView view;
/**
 * Display name of this option.
 */
private static String displayName = decodeString(xorToChars(""));

/**
 * Construct.
 * @param view the outer instance
 */
private BinaryTreeStructureOption(GenericLinkedView view)
{
	super(view, null);
	this.view = view;
}

/**
 * String representation of this option.
 */
@Override
public String toString()
{
	return displayName;
}

/**
 * Get the structure type.
 * @return structure type
 */
@Override
public GenericLinkedView.StructureType getStructureType()
{
	GenericLinkedView.StructureType	result;

	if (structureType != null)
	{
		return structureType;
	}
	result = view.findOptionOfClass(
			GenericLinkedView.BinaryTreeStructureType.class);
	if (result != null)
	{
		return result;
	}
	return new GenericLinkedView.BinaryTreeStructureType();
}

BinaryTreeStructureOption(GenericLinkedView view, ConstructorTag tag)
{
	this(view);
}

/**
 * Convert an Xor-encoded string back to a normal string.
 * @param c an encoded string
 * @return normal string
 */
private static char[] xorToChars(String c)
{
	final char[] b = c.toCharArray();
	if (b.length == 1)
		b[0] = (char)((char)53 ^ b[0]);
	return (b);
}

/**
 * Convert an Xor-encoded char array back to a normal string.
 * @param c encoded form in char array
 * @return the string
 */
private static String decodeString(char[] c)
{
	int i = c.length;
	char b[] = c;
	while (i > 0)
	{
		i = (int)(i) - 1;
		b[i] = (char)(b[i] ^
			(int)((i%5)==0?30:
			((i%5)==1?49:
			((i%5)==2?32:
			((i%5)==3?97:
			53)))));
	}
	return new String(b).intern();
}

}
