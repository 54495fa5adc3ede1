/*
 * Event listener with an enabled check and a handler that takes a DebugView.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener2 extends EventListener {

 boolean isEnabled();

 void handle(DebugView paramStateEvent);
}
