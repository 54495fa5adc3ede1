package unnamed;

import solsavo.ResizableIcon;

/**
 * A state of a {@link CyclingButton}: one of a fixed series the button
 * steps through, each with its icon, tool tip and accessible name.
 */
public interface CycleMode
{
	/** The place of this state in its series. */
	int getOrdinal();

	/** All the states of the series, in order. */
	Object[] getValues();

	String getToolTipText();

	ResizableIcon getResizableIcon();

	String getAccName();
}
