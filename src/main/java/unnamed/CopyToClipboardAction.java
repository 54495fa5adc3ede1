/*
 * Copies the text of the dialogs' message view to the system clipboard whenever an action fires.
 * The same StringSelection is passed twice to TransferUtil.setContents, along with true and the
 * dialogs object, and the event itself is not read.
 */
package unnamed;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyToClipboardAction implements ActionListener {

  CopyToClipboardAction(Dialogs dialogs) {this.dialogs = dialogs;}


  public void actionPerformed(ActionEvent event) {
    StringSelection contents 
      = new StringSelection(LabelComponent.getLabel(this.dialogs 
                                                         .messageView));
    TransferUtil.setContents(this.dialogs.getToolkit()
                                        .getSystemClipboard(), 
                                        contents, contents, true,
                                        this.dialogs);
  }

  final Dialogs dialogs;
}
