package solsavo;

import javax.swing.Icon;

/**
 * An icon that can be drawn at any size: {@link #setup} sets the size
 * it is painted at from then on.
 */
public interface ResizableIcon extends Icon
{
	/** Sets the width and height the icon is painted at. */
	void setup(int width, int height);
}
