package unnamed;

import java.util.EventListener;

/** Told when the text a TextBroadcaster holds changes. */
public interface ValueListener2 extends EventListener
{
	/**
	 * Called after each change of the text the broadcaster holds.
	 */
	void valueChanged(ValueEvent event);
}
