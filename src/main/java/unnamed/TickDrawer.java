/*
 * Fills a pixel grid with horizontal ticks mirrored above and below the band's center row, each
 * ending at the right edge and shorter than the previous one.
 */
package unnamed;

public class TickDrawer implements Fillable
{
	//Draws lines of decreasing length above and below the center row,
	//all ending at the right edge.
public void applyGrid(boolean[][] pixels, Canvas window)
{
	int centerY = window.getTop(2) + window.getBandHeight()/2;
	double minGap = 2. / window.getAspect();
	// parity is 1 for an even band height, so the upward copy starts one row above center and both
	// middle rows get a full tick.
	int parity = 1-window.getBandHeight()%2;
	int maxSteps = Math.min(centerY-parity, window.getBottom()-centerY);
	if(maxSteps < 1) return;
	int minor_len = window.getRight()-window.getLeft(1);
	double spacing = minGap;
	// Spacing starts at 2/aspect and widens by half if the ticks would outrun the rows. If they
	// still do, it becomes minor_len/maxSteps; for example, 30 pixels over 10 rows gives 3.
	if(minor_len / spacing >= maxSteps)
	{
		spacing = spacing*3/2;
		if(minor_len / spacing >= maxSteps)
			spacing = 1. * minor_len / maxSteps;
	}
	int offset = 0;
	for(double yTick=minor_len; yTick>0; yTick-=spacing,offset++)
	{
		LineDrawer.drawLine(pixels, (int)(window.getRight()-yTick+.001), centerY+offset,
				(int)(yTick+.001), 1);
		LineDrawer.drawLine(pixels, (int)(window.getRight()-yTick+.001), centerY-parity-offset,
				(int)(yTick+.001), 1);
	}
}
}
