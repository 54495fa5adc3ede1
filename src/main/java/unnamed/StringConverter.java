package unnamed;

/**
 * Checks the text entered in an input dialog.
 */
interface StringConverter
{
	/** Returns the message that tells what is wrong with the text, or null when it will do. */
	String convert(String text);
}
