/*
 * Callbacks for a node being opened, closed or selected. Each receives a StateChangeEvent.
 */
package unnamed;

public interface NodeListener {
   void onNodeOpened(StateChangeEvent event);

   void onNodeClosed(StateChangeEvent event);

   void onNodeSelected(StateChangeEvent event);
}
