/*
 * Checks a DropTargetHost viewer desktop on the Swing event thread: its layout history (undo,
 * redo, revert, clear), finding it by name before and after release, and two drop paths. Each test
 * builds its own desktop on a fresh DebugSession and runs its whole body inside invokeAndWait,
 * which rethrows a failed assertion to the test. Drops are simulated by calling DropTarget.drop
 * directly with an anonymous DropTargetDropEvent that supplies its own flavors and transferable,
 * so no real drag gesture is needed. The fields first and second hold the two view models whose
 * frames the layout test compares through frame().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The viewer desktop's layout history: frames moved and closed come back with undo, go
 * again with redo, and revert brings back the layout first shown; a cleared desktop's frames
 * don't come back, and a released desktop is no longer found by its names.
 */
public class DropTargetHostTest {
    private DropTargetHost desktop;
    /**
     * The view models of the frames named "a" and "b": first is currentView right after the first
     * setData; second is whichever other key viewHolders holds.
     */
    private BreakpointEditor first;
    private BreakpointEditor second;

    @Test
    public void undoRedoAndRevertTheLayout() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop = new DropTargetHost(new DebugSession(), false, false, null);
                // Two setData calls with a name and a point, at (10, 10) and (200, 10), each add a
                // frame whose holder is kept in viewHolders under its model.
                desktop.setData(null, null, null, "a", null, null, null, new Point(10, 10), null);
                first = desktop.currentView;
                desktop.setData(null, null, null, "b", null, null, null, new Point(200, 10), null);
                for (java.util.Iterator i = desktop.viewHolders.keySet().iterator(); i.hasNext();) {
                    Object model = i.next();
                    if (model != first) {
                        second = (BreakpointEditor) model;
                    }
                }
                // Bounds of frame "a" as first laid out; undo after the move and revert must both
                // bring these back.
                Rectangle start = frame(0).getBounds();

                frame(0).setLocation(50, 80);
                // The move is followed by refreshDesktop; the undo below is expected to restore
                // start, and the redo to bring back (50, 80).
                desktop.refreshDesktop();
                desktop.undo();
                assertEquals(start, frame(0).getBounds());
                desktop.redo();
                assertEquals(new Point(50, 80), frame(0).getLocation());

                // Closing frame "b" drops its holder from viewHolders; undo puts a holder back
                // under the same model.
                DropTargetHost.frameClosed(desktop, second);
                assertNull(desktop.viewHolders.get(second));
                desktop.undo();
                assertNotNull(desktop.viewHolders.get(second));

                // Revert goes past both the move and the redo to the layout first shown, so frame
                // "a" has start again.
                desktop.revert();
                assertEquals(start, frame(0).getBounds());
                // a clear (a new desktop) can't be undone or reverted: its frames are gone
                desktop.clear();
                // After clear, neither undo nor revert may bring back an entry for first.
                desktop.undo();
                desktop.revert();
                assertNull(desktop.viewHolders.get(first));
                // Once released, the desktop is no longer found by either frame name.
                desktop.release();
                assertNull(DropTargetHost.fromName("a"));
                assertNull(DropTargetHost.fromName("b"));
            }
        });
    }

    /** Text dropped (copied) on the new expression dialog's field goes into the field. */
    @Test
    public void textDroppedOnTheExpressionFieldGoesIn() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop = new DropTargetHost(new DebugSession(), false, false, null);
                // The loop takes the DroppableTextArea of the first showing window that holds one;
                // the assertion below relies on the dialog being that window.
                desktop.editExpression(null, null);
                DroppableTextArea field = null;
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length && field == null; i++) {
                    if (windows[i].isShowing()) {
                        field = find(windows[i]);
                    }
                }
                final StringSelection text = new StringSelection("x + 1");
                DropTarget target = field.getDropTarget();
                // Copy is both the drop action and the source actions; acceptDrop and dropComplete
                // do nothing because no real drag session exists behind the event.
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1),
                        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return text.isDataFlavorSupported(flavor);
                    }

                    public DataFlavor[] getCurrentDataFlavors() {
                        return text.getTransferDataFlavors();
                    }

                    public Transferable getTransferable() {
                        return text;
                    }

                    public void acceptDrop(int action) {
                    }

                    public void dropComplete(boolean success) {
                    }
                });
                assertEquals("x + 1", field.getText());
                // The dialog and the desktop are both disposed so nothing of this test stays
                // showing.
                SwingUtilities.getWindowAncestor(field).dispose();
                desktop.release();
            }
        });
    }

    /**
     * An expression dragged onto the desktop opens there in a frame; as for any drop, its data
     * can be read only once the drop is accepted.
     */
    @Test
    public void anExpressionDroppedOnTheDesktopOpensInAFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desktop = new DropTargetHost(new DebugSession(), false, false, null);
                // Packing, sizing to 400 by 300 and validating lays the desktop out, so the drop
                // point (20, 20) lies inside its drop component.
                JFrame window = new JFrame();
                window.add(desktop);
                window.pack();
                window.setSize(400, 300);
                window.validate();
                // The dragged data: a model transferable over the expression "y * 2".
                final Transferable node = new ModelTransferable(new DebugData("y * 2", false));
                DropTarget target = desktop.dropComponent.getDropTarget();
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(20, 20),
                        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    private boolean accepted;

                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return node.isDataFlavorSupported(flavor);
                    }

                    public DataFlavor[] getCurrentDataFlavors() {
                        return node.getTransferDataFlavors();
                    }

                    // Each call gives a wrapper whose getTransferData throws
                    // InvalidDnDOperationException until acceptDrop has set accepted, as a real
                    // drop behaves; a desktop that read the data first would not open the frame,
                    // and the lookup below would fail.
                    public Transferable getTransferable() {
                        return new Transferable() {
                            public DataFlavor[] getTransferDataFlavors() {
                                return node.getTransferDataFlavors();
                            }

                            public boolean isDataFlavorSupported(DataFlavor flavor) {
                                return node.isDataFlavorSupported(flavor);
                            }

                            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
                                    IOException {
                                if (!accepted) {
                                    throw new InvalidDnDOperationException("No drop current");
                                }
                                return node.getTransferData(flavor);
                            }
                        };
                    }

                    public void acceptDrop(int action) {
                        accepted = true;
                    }

                    public void rejectDrop() {
                    }

                    public void dropComplete(boolean success) {
                    }
                });
                // The dropped expression must have opened a frame registered under its text.
                assertSame(desktop, DropTargetHost.fromName("y * 2"));
                desktop.release();
                window.dispose();
            }
        });
    }

    /**
     * Depth-first search for the first DroppableTextArea under container; null when there is none.
     */
    private static DroppableTextArea find(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (child instanceof DroppableTextArea) {
                return (DroppableTextArea) child;
            }
            if (child instanceof Container && find((Container) child) != null) {
                return find((Container) child);
            }
        }
        return null;
    }

    /**
     * Index 0 gives the display of frame "a", any other that of "b"; the holder is looked up
     * afresh so undo and redo are reflected.
     */
    private LabelPanelOwner frame(int index) {
        return ((TooltipUtil) desktop.viewHolders.get(index == 0 ? first : second)).display;
    }
}
