package unnamed;

import java.util.EventObject;

/**
 * Tells that a {@link CyclingButton} stepped from one state to another.
 */
public class CycleEvent extends EventObject
{
	private final CycleMode newState;
	private final CycleMode oldState;

	/**
	 * The source is the button; note the new state comes before the old one.
	 */
	public CycleEvent(CyclingButton source, CycleMode newState, CycleMode oldState)
	{
		super(source);
		this.newState = newState;
		this.oldState = oldState;
	}

	public CycleMode getNewState()
	{
		return newState;
	}

	public CycleMode getOldState()
	{
		return oldState;
	}
}
