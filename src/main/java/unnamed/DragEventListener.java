package unnamed;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Ends a tab drag that started in a DragHost (DragStartListener): the bars leave the drag state,
 * the dragged tab, if it stayed in this bar, is shown and usable again at the place it was
 * dropped, and the tabs are numbered in their new order.
 */
class DragEventListener implements DragSourceListener {
    final DragHost host;

    DragEventListener(DragHost host) {
        this.host = host;
    }

    /**
     * Only the end of the drag matters here.
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragDropEnd(DragSourceDropEvent event) {
        // The dragged tab is read before fixedIndicator is cleared; it is null when no tab of this
        // bar was dragged.
        DragComponent dragged = this.host.fixedIndicator;
        DragHost.activeTab = null;
        DragHost.dropPanel = null;
        this.host.fixedIndicator = null;
        if (dragged != null) {
            dragged.setVisible(true);
        }
        // The drag state is cleared first, so no tab still counts as dragging when updateTabDrags
        // runs. The tabs are then renumbered and every bar revalidated.
        this.host.updateTabDrags();
        this.host.reindexTabs();
        DragHost.revalidateAll();
    }
}
