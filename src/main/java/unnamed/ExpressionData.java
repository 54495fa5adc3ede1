package unnamed;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * What a viewer is built with (the state of a ViewerPair): the expression and the name it
 * shows, its scope and the session, and what the viewer hands back to its frame: its main
 * panel, side panels, controls, sub-viewer panel, label position and anchor. Changes the
 * viewer makes are told to the NodeListeners (the profile that shows the viewer); requests
 * for a new value go to the ViewerAction listener.
 */
public class ExpressionData implements ViewerInitData, StateSource {
    /**
     * Set once in the constructor; the getters and showValue read it as given.
     */
    private DataSource source;
    private String expression;
    private boolean needParen;
    private String name;
    private Scope scope;
    private boolean readOnly;
    private ViewerAction listener;
    private Viewer viewer;
    /**
     * True until setAutoUpdate changes it.
     */
    private boolean autoUpdate = true;

    private JComponent mainPanel;
    private int mainAlignment;
    private JComponent leftPanel;
    private JComponent rightPanel;
    private JComponent topPanel;
    private int panelLayout;
    private JComponent subviewPanel;
    private SubviewerPosition subviewPosition;
    private JComponent controls;
    private JDialog secondaryWindow;

    private Point labelAnchorPoint;
    private LabelHorzPosition labelHorzPos;
    private LabelVertPosition labelVertPos;
    private Point labelPos;
    private LabelHorzPosition labelHorzAlign;
    private LabelVertPosition labelVertAlign;
    /**
     * Stays TOP_LEFT until setAnchor is called.
     */
    private Anchor anchor = Anchor.TOP_LEFT;
    private boolean anchorForCanvas;
    private boolean indexable;

    /**
     * Holds NodeListeners. fire iterates over a copy, so a listener may add or remove listeners
     * while it is being told.
     */
    private final List listeners = new ArrayList();

    public ExpressionData(DataSource source, String expression, boolean needParen, String name, Scope scope,
            boolean readOnly, ViewerAction listener) {
        this.source = source;
        this.expression = expression;
        this.needParen = needParen;
        this.name = name;
        this.scope = scope;
        this.readOnly = readOnly;
        this.listener = listener;
    }

    /** The viewer built with this data (set once the pair is made). */
    void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    public DataSource getSource() {
        return source;
    }

    /** Whether the viewers opened from this one keep the viewer chosen for them. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public String getExpression() {
        return expression;
    }

    public boolean getNeedParen() {
        return needParen;
    }

    public String getName() {
        return name;
    }

    public Scope getScope() {
        return scope;
    }

    /** The viewer asks for its value anew. */
    public void update() {
        // Without a listener the request is dropped. viewer is null until setViewer runs, and that
        // null is passed on as is.
        if (listener != null) {
            listener.onViewerEvent(viewer, 0);
        }
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdateFlag) {
        autoUpdate = autoUpdateFlag;
    }

    /** Opens another viewer on a value the viewer hands out. */
    public void showValue(Value val, String msg, Scope s) {
        if (source != null) {
            // The value goes out with a null type. mainPanel is passed as is, and it is null until
            // setMainPanel runs.
            source.showValue(mainPanel, new ValueAndType(val, null), DropTargetHost.fromName(msg));
        }
    }

    public void setMainPanel(JComponent c, int viewerAlignment) {
        mainPanel = c;
        mainAlignment = viewerAlignment;
        // Panel changes notify the listeners. The label and sub-view setters do not, so callers
        // must follow those with a firing call such as settingsChanged.
        fire(0, true);
    }

    public JComponent getMainPanel() {
        return mainPanel;
    }

    public int getMainAlignment() {
        return mainAlignment;
    }

    public void setPanels(JComponent left, JComponent right, JComponent top, int layout) {
        leftPanel = left;
        rightPanel = right;
        topPanel = top;
        panelLayout = layout;
        fire(0, true);
    }

    public JComponent getLeftPanel() {
        return leftPanel;
    }

    public JComponent getRightPanel() {
        return rightPanel;
    }

    public JComponent getTopPanel() {
        return topPanel;
    }

    public void setLabelPos(Point labelAnchorPoint, LabelHorzPosition labelHorzPos, LabelVertPosition labelVertPos,
            Point labelPos, LabelHorzPosition labelHorzAlign, LabelVertPosition labelVertAlign) {
        // No listener is told here; the new position shows only after the next fire.
        this.labelAnchorPoint = labelAnchorPoint;
        this.labelHorzPos = labelHorzPos;
        this.labelVertPos = labelVertPos;
        this.labelPos = labelPos;
        this.labelHorzAlign = labelHorzAlign;
        this.labelVertAlign = labelVertAlign;
    }

    /** Where the label of the frame points to (alt: when the frame is see-through). */
    public Point getLabelPos(boolean alt) {
        // alt picks the second set passed to setLabelPos, otherwise the first.
        return alt ? labelPos : labelAnchorPoint;
    }

    public LabelHorzPosition getLabelHorzPos(boolean alt) {
        return alt ? labelHorzAlign : labelHorzPos;
    }

    public LabelVertPosition getLabelVertPos(boolean alt) {
        return alt ? labelVertAlign : labelVertPos;
    }

    /** The corner that stays in place when the viewer changes size. */
    public void setAnchor(Anchor anchor, boolean forCanvas) {
        this.anchor = anchor;
        this.anchorForCanvas = forCanvas;
        // Kind 2 reaches the listeners' onNodeClosed.
        fire(2, true);
    }

    public Anchor getAnchor() {
        return anchor;
    }

    /** Whether the anchor was set by the user turning the view (not when it was built). */
    public boolean isAnchorForCanvas() {
        return anchorForCanvas;
    }

    public void setIndexable(boolean indexable) {
        // No listener is told of this change.
        this.indexable = indexable;
    }

    public boolean isIndexable() {
        return indexable;
    }

    public void setSubviewPanel(JComponent subviewPanel, SubviewerPosition subviewPos) {
        // No listener is told. A secondary window that is already built keeps the panel it was
        // made with.
        this.subviewPanel = subviewPanel;
        this.subviewPosition = subviewPos;
    }

    public JComponent getSubviewPanel() {
        return subviewPanel;
    }

    public void setControls(JComponent controls) {
        this.controls = controls;
        // Controls count as a state change (kind 1), not a view change.
        fire(1, true);
    }

    public JComponent getControls() {
        return controls;
    }

    /** The viewer's state changed (what it shows of the value). */
    public void stateChanged() {
        fire(1, true);
    }

    /** The viewer's settings changed: its size or label may have moved. */
    public void settingsChanged() {
        fire(0, true);
    }

    /** The viewer must be drawn anew from the value. */
    public void rebuild() {
        // The listeners are told first; the new value is asked for only afterwards.
        fire(0, true);
        update();
    }

    /** Shows the sub-viewer panel in a window of its own. */
    public void showSecondaryWindow() {
        if (subviewPanel == null) {
            return;
        }
        // The dialog is built once and reused. Name and panel changes reach it only after
        // closeSecondaryWindow has cleared it.
        if (secondaryWindow == null) {
            // getWindowAncestor gives null for a panel not in a window, and the dialog then has no
            // owner.
            Window owner = mainPanel == null ? null : SwingUtilities.getWindowAncestor(mainPanel);
            secondaryWindow = new JDialog(owner);
            secondaryWindow.setTitle(name);
            secondaryWindow.getContentPane().add(subviewPanel, BorderLayout.CENTER);
            secondaryWindow.pack();
            // getLocationOnScreen throws unless the panel is showing. For a panel at (100, 50)
            // that is 300 wide, the dialog goes to (400, 50).
            if (mainPanel != null && mainPanel.isShowing()) {
                Point p = mainPanel.getLocationOnScreen();
                secondaryWindow.setLocation(p.x + mainPanel.getWidth(), p.y);
            }
        }
        secondaryWindow.setVisible(true);
    }

    public void closeSecondaryWindow() {
        if (secondaryWindow != null) {
            secondaryWindow.dispose();
            // Clearing the field makes the next showSecondaryWindow build a fresh dialog.
            secondaryWindow = null;
        }
    }

    public void addListener(NodeListener l) {
        listeners.add(l);
    }

    public void removeListener(NodeListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners: 0 the view changed, 1 its state changed, 2 its anchor moved. */
    private void fire(int kind, boolean selected) {
        StateChangeEvent event = new StateChangeEvent(this, selected);
        // The copy keeps the loop valid if a listener changes the list.
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            NodeListener l = (NodeListener) i.next();
            if (kind == 0) {
                l.onNodeOpened(event);
            } else if (kind == 1) {
                l.onNodeSelected(event);
            } else {
                // Any kind other than 0 or 1 ends up here.
                l.onNodeClosed(event);
            }
        }
    }
}
