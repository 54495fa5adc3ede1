package unnamed;

/**
 * The RTF destination a group of an RTF reader is in: plain text, the font table, or one font
 * entry of the table (a group opened inside the font table).
 */
enum RtfDestination {
	NORMAL,
	FONT_TBL,
	/**
	 * Entered only from FONT_TBL, once for each font entry group.
	 */
	FONT
}
