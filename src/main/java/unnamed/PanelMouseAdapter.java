/*
 * A MouseAdapter that leaves every handler empty and only keeps a reference to its
 * LabelPanelOwner.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class PanelMouseAdapter extends MouseAdapter
{
	
    PanelMouseAdapter(final LabelPanelOwner owner) {
        super();
        this.owner = owner;
    }
    final LabelPanelOwner owner;
}
