/*
 * Hands each result message to an ErrorShowTask that runs later on the Swing event dispatch
 * thread, whatever thread onResult was called on.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EventDispatcher implements ResultListener {
    
    final ListCardPanel listCardPanel;
    
    EventDispatcher(ListCardPanel listCardPanel) {
        this.listCardPanel = listCardPanel;
    }
    
    public void onResult(MessageEvent messageEvent) {
        SwingUtilities.invokeLater(new ErrorShowTask(this, messageEvent));
    }
}
