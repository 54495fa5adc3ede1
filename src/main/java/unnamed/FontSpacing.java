package unnamed;

/**
 * The spacing of the rows of the trees and lists, for other packages.
 */
public final class FontSpacing
{
	private FontSpacing()
	{
	}

	/** Extra height of a row for a font of the given height. */
	public static int getExtraHeight(int fontHeight)
	{
		// Uses the same padding as ListPainting, so rows elsewhere match the lists.
		return ListPainting.getRowPadding(fontHeight);
	}
}
