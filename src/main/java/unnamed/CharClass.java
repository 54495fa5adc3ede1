package unnamed;

/**
 * What is known about a character in a font: not yet looked at, a tab,
 * text the font can draw, or missing from the font.
 */
public enum CharClass
{
	/**
	 * UNINITIALIZED means not yet looked at; the other three are results.
	 */
	UNINITIALIZED, TAB, TEXT, NOT_IN_FONT
}
