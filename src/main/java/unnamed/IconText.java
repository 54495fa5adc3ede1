package unnamed;

import java.awt.Color;

/**
 * What a {@link LetterIcon} shows: its letters and the colours of its
 * border.
 */
public interface IconText
{
	/** The letters drawn below the picture ("" for none). */
	String getText();

	/** The colour that fills the inner border of thick borders. */
	Color getFill();

	/** The colour of the border. */
	Color getBorder();
}
