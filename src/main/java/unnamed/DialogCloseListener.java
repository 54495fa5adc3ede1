/*
 * When the watched window closes, it removes the given listener contract from the DataSource
 * passed at construction, which ties that listener's registration to the window's lifetime.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final DataSource dataSource;
  final ListenerContract listener;

  DialogCloseListener(DataSource source, ListenerContract contract) {
    dataSource = source;
    listener = contract;
  }

  public void windowClosed(WindowEvent windowEvent) {
    dataSource.removeListener(listener);
  }
}
