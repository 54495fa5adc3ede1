/*
 * Root pane that reports opacity from its owner, so the pane's opacity changes whenever the
 * owner's does.
 */
package unnamed;

import javax.swing.JRootPane;

class OpaqueRootPane extends JRootPane {
    final DropTargetHost host;
    final RootOwner owner;

    OpaqueRootPane(RootOwner owner, DropTargetHost host) {
        super();
        this.owner = owner;
        this.host = host;
    }

    @Override
    public boolean isOpaque() {
        return owner.isOpaque();
    }
}
