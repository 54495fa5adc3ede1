package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The viewer desktop's layout history: frames moved and closed come back with undo, go
 * again with redo, and revert brings back the layout first shown.
 */
public class DropTargetHostTest {
    private DropTargetHost desktop;
    private BreakpointEditor first;
    private BreakpointEditor second;

    @Test
    public void undoRedoAndRevertTheLayout() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop = new DropTargetHost(new DebugSession(), false, false, null);
                desktop.setData(null, null, null, "a", null, null, null, new Point(10, 10), null);
                first = desktop.currentView;
                desktop.setData(null, null, null, "b", null, null, null, new Point(200, 10), null);
                for (java.util.Iterator i = desktop.viewHolders.keySet().iterator(); i.hasNext();) {
                    Object model = i.next();
                    if (model != first) {
                        second = (BreakpointEditor) model;
                    }
                }
                Rectangle start = frame(0).getBounds();

                frame(0).setLocation(50, 80);
                desktop.refreshDesktop();
                desktop.undo();
                assertEquals(start, frame(0).getBounds());
                desktop.redo();
                assertEquals(new Point(50, 80), frame(0).getLocation());

                DropTargetHost.access$4500(desktop, second);
                assertNull(desktop.viewHolders.get(second));
                desktop.undo();
                assertNotNull(desktop.viewHolders.get(second));

                desktop.revert();
                assertEquals(start, frame(0).getBounds());
                desktop.release();
            }
        });
    }

    private LabelPanelOwner frame(int index) {
        return ((TooltipUtil) desktop.viewHolders.get(index == 0 ? first : second)).display;
    }
}
