/*
 * Implementers receive each DataEvent through handleValue.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener {
   public void handleValue(DataEvent dataevent);
}
