package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The menu of a viewer frame: details (the expression and its scope), preview (the value
 * read anew), size (the frame fitted to its viewer) and edit (the frame's label).
 */
class PopupActionListener implements ActionListener {
    final LabelPanelOwner owner;
    final DropTargetHost host;

    PopupActionListener(LabelPanelOwner owner, DropTargetHost host) {
        this.owner = owner;
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        // Items are told apart by identity against the owner's menu items. An event from any other
        // source does nothing.
        Object source = e.getSource();
        // The model is fetched on every command, so the one that is current at the click is used.
        BreakpointEditor model = owner.getModel();
        if (source == owner.detailsItem) {
            host.editExpression(model, owner);
        } else if (source == owner.previewItem) {
            model.requestReload();
        } else if (source == owner.sizeItem) {
            host.applyViewResize(model, true);
        } else if (source == owner.editItem) {
            host.editLabel(model, owner);
        }
    }
}
