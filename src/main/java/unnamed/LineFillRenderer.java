package unnamed;

public class LineFillRenderer implements Fillable
{
	private Side side;

	public LineFillRenderer(Side s)
	{
		// remember the side
		side = s;
	}

	public void applyGrid(boolean[][] lines, Canvas c)
	{
		int y = c.getOffset(2) + (c.getSpacing() / 2);
		double x = 2.0 / c.getZoom();
		int offset = 1- (c.getSpacing() % 2);

		// number of lines that fit above and below the middle
		int boundary = Math.min(y - offset, c.getHeight() - y);
		if (boundary < 1)
			return; // nothing to draw

		// widen the step if too many lines would be needed
		if (c.getWidth() / x >= boundary)
		{
			x = (x * 3.0) / 2.0;

			// still too many, so spread the width over all lines
			if (c.getWidth() / x >= boundary)
					x = ((double)c.getWidth()) / boundary;
		}

		// draw shrinking lines above and below the middle
		int count = 0;
		for (double remaining = c.getWidth();
			 remaining > 0; remaining -= x)
		{
			LineDrawer.drawLine(lines,
				side == Side.LEFT ? (int)(c.getWidth() -
					remaining + 0.001) : 0, y + count,
				(int)(remaining + 0.001), 1);
			LineDrawer.drawLine(lines,
				side == Side.LEFT ? (int)(c.getWidth() -
					remaining + 0.001) : 0,
					y - offset - count,
				(int)(remaining + 0.001), 1);
			count++;
		}
	}
}
