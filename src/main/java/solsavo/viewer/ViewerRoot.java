package solsavo.viewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;

/**
 * Base of the viewers that are not presentations. A viewer reads the value
 * in updateState on the debugger thread, and shows what it read in
 * updateGui on the Swing thread; buildGui fills the main panel once.
 */
public abstract class ViewerRoot implements Viewer {
    /** The panel holding the viewer's components; the host shows it. */
    protected JPanel mainPanel;

    /** Set when the state changed and the GUI has not yet shown it. */
    protected boolean needsRefresh;

    /** If true, only the components of the viewer are painted, not its background. */
    protected boolean transparent;

    /** If true, the main panel gets the border of createFixedBorder. */
    protected boolean useFixedBorder;

    /**
     * Chooses between invokeLater and invokeAndWait when an update arrives off the Swing thread.
     */
    private boolean unsynchronized;
    private ViewerInitData initData;

    /**
     * @param unsynchronized  if true, an update does not wait for the GUI
     *                        to show it.
     */
    public ViewerRoot(boolean unsynchronized) {
        this.unsynchronized = unsynchronized;
    }

    /**
     * Reads the new value; runs on the debugger thread.
     */
    public abstract void updateState(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
        throws ViewerException;

    /** Shows the state read by updateState; runs on the Swing thread. */
    public abstract void updateGui();

    /** Adds the viewer's components to <tt>container</tt> (the main panel). */
    public abstract void buildGui(JPanel container);

    public void build(ViewerInitData data, Element parameters) {
        initData = data;
        // The panel must exist before buildGui and before createFixedBorder, which reads its font.
        mainPanel = new ScrollableViewerPanel(this, null);
        // useFixedBorder takes effect only if it is set before build is called.
        if (useFixedBorder) {
            mainPanel.setBorder(createFixedBorder());
        }
        buildGui(mainPanel);
        // Makes the fresh panel show the state on its first refresh.
        needsRefresh = true;
        initData.setMainPanel(mainPanel, 0);
    }

    public void update(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
        throws ViewerException {
        updateState(vvd, vud, context);
        // Set even when the panel is not displayable, so the state is shown once it is.
        needsRefresh = true;
        if (mainPanel == null || !mainPanel.isDisplayable()) {
            return;   // addNotify of the panel refreshes it
        }
        // On the Swing thread the refresh runs directly; invokeAndWait would throw there.
        if (SwingUtilities.isEventDispatchThread()) {
            refreshView();
        } else if (unsynchronized) {
            // The debugger thread does not wait, so the GUI may show the state of a later update.
            SwingUtilities.invokeLater(new ViewerRootRunnable(this));
        } else {
            try {
                SwingUtilities.invokeAndWait(new ViewerRootRunnable(this));
            } catch (InterruptedException e) {
                // Keeps the interrupt flag; the update returns without waiting for the refresh.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // The exception thrown on the Swing thread is passed on as the cause.
                throw new ViewerException(String.valueOf(e.getCause()), e.getCause());
            }
        }
    }

    /** Shows the current state in the GUI. */
    void refreshView() {
        // Cleared even when there is no panel yet.
        needsRefresh = false;
        if (mainPanel == null) {
            return;
        }
        // Opacity follows transparent on every refresh, so a change shows after the next update.
        mainPanel.setOpaque(!transparent);
        updateGui();
        // Revalidated because updateGui may have changed component sizes.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    public ViewerInitData getVIData() {
        return initData;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /** Recomputes sizes that depend on the look and feel or the panel size. */
    public void configure() {
        if (mainPanel != null) {
            mainPanel.revalidate();
        }
    }

    /** Paints what the viewer draws itself; the components paint themselves. */
    public void paintMainView(Graphics2D g, JComponent c) {
    }

    public Dimension getMainSize() {
        return mainPanel == null ? null : mainPanel.getPreferredSize();
    }

    /** The tooltip of the component of the viewer under the mouse, if it has one. */
    public String getMainToolTipText(MouseEvent e) {
        Component source = e.getComponent();
        if (mainPanel == null || source == null) {
            return null;
        }
        Point p = SwingUtilities.convertPoint(source, e.getPoint(), mainPanel);
        Component c = SwingUtilities.getDeepestComponentAt(mainPanel, p.x, p.y);
        // Null when the deepest component is not a JComponent or is the source itself.
        if (!(c instanceof JComponent) || c == source) {
            return null;
        }
        return ((JComponent) c).getToolTipText(SwingUtilities.convertMouseEvent(source, e, c));
    }

    /** Returns true if (x, y) is on a visible part of the viewer. */
    public boolean contains(JComponent c, int x, int y) {
        // When transparent, only points on a child component count, not the bare panel.
        return !transparent || c.getComponentAt(x, y) != c;
    }

    public Border createFixedBorder() {
        // The border width grows with the font: a height of 16 gives 1 and 32 gives 2. mainPanel
        // must already exist.
        int edge = Sizes.getVeryThinEdge(mainPanel.getFontMetrics(mainPanel.getFont()).getHeight());
        return BorderFactory.createLineBorder(Color.BLACK, edge);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A fixed step of 10 pixels per scroll unit in either direction.
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One block scrolls a full visible page in the scroll direction.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    /**
     * The viewer keeps its preferred size and scrolls instead of stretching to the viewport.
     */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public void getInfo(ViewerInfo info) {
        info.setShortDescription(getViewName());
        info.setLongDescription(getViewName());
    }

    /** A viewer with no settings of its own writes nothing (PresentationView writes its own). */
    public boolean toXML(Document doc, Element element) {
        // False means nothing was written.
        return false;
    }
}
