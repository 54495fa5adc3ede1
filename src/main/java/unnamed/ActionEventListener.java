/*
 * Listener callback interface that receives a FlagEvent through its handle method.
 */
package unnamed;

import java.util.EventListener;

public interface ActionEventListener extends EventListener
{   public abstract void handle(FlagEvent event);
}
