package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class ClearOnPasteAction extends AbstractAction {
    final DropPasteField owner;

    ClearOnPasteAction(DropPasteField owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        JTextField field = (JTextField)event.getSource();
        // A node on the clipboard replaces the field's text instead of being inserted into it.
        if (TransferUtil.getContents(this.owner.getToolkit().getSystemClipboard(), this, false, null)
                .isDataFlavorSupported(NodeTransferHolder.getFlavor())) {
            field.setText("");
        }

        DropPasteField.pasteAction.actionPerformed(event);
    }
}
