/*
 * Listener interface notified with an ItemsEvent on enter, exit and update.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener
{
	
	public void onEntered(ItemsEvent event);

	public void onExited(ItemsEvent event);

	public void onUpdated(ItemsEvent event);
	
}
