package unnamed;

import java.util.EventListener;

/**
 * Told when a session's canvas becomes available or goes away.
 */
public interface OptionActionListener extends EventListener
{
	/**
	 * Called both when the canvas appears and when it goes; the event tells which.
	 */
	public void onEvent(OptionAction event);
}
