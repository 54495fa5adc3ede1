package unnamed;

import java.awt.FontMetrics;
import java.awt.Rectangle;

/**
 * Supplies a text label together with its bounds and font metrics.
 *
 */
public interface TextBounds {
	public String getLabel();
	
	public Rectangle getBounds();
	
	public FontMetrics getFontMetrics();
	
}
