/*
 * Sends a window's close request to the dialog's onCancel, so closing the window behaves like
 * cancelling the dialog.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

  WindowClosingAdapter(BaseDialog theDialog) {
    dialog = theDialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.onCancel();
  }

  final BaseDialog dialog;
}
