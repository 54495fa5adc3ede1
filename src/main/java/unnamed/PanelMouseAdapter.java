package unnamed;

import java.awt.event.MouseAdapter;

class PanelMouseAdapter extends MouseAdapter
{
	
    PanelMouseAdapter(final RefreshOwner owner) {
        super();
        this.owner = owner;
    }
    final RefreshOwner owner;
}
