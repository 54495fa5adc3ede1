package unnamed;

import java.util.EventListener;

/**
 * Listener interface for receiving result events.
 */
public interface UacEventListener extends EventListener
{
/* -- methods -- */

    /**
     * Invoked when a result event has occurred.
     */
    public void onUacEvent(ResultEvent result);

}
