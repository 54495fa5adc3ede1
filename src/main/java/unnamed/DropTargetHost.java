package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import solsavo.viewer.Anchor;
import solsavo.viewer.OnOffBorder;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

/**
 * The viewer desktop: a desktop pane of frames (LabelPanelOwner), each showing one profile
 * (BreakpointEditor: a value or an expression of the debug session) in the viewer chosen for
 * it. The current profile's viewer, its "view as" options and the viewer's controls are
 * offered at the top and the bottom. Frames can be snapped to a grid, the layout undone and
 * redone, saved to XML and loaded.
 */
public class DropTargetHost extends JPanel {
    /** While set, the frames take no selection (the desktop arranges them itself). */
    static boolean selectionLocked;
    /** While set, the desktop fills its own controls: their listeners do nothing. */
    static boolean updating;
    /** The colour of the grid drawn over the desktop. */
    static Color overlayColor = new Color(200, 200, 255);
    /** Orders the sizes a frame remembers per viewer (ViewState), the latest first. */
    static Comparator stateComparator = new ValueComparator();
    /** The open desktops, by the name of the value they were opened on. */
    private static Map byName = new HashMap();
    /** Frames placed without a location go in steps of this from the corner. */
    private static final int CASCADE = 24;

    /**
     * null while there is no session; adding expressions and invoking are then disabled
     * (updateState).
     */
    DataSource dataSource;
    private UiController controller;
    /** Whether the desktop is part of a viewer (a sub-viewer's), and whether it shows one value. */
    final boolean desktopEmbedded;
    final boolean embedded;
    /** Whether the frames can't be moved by the user. */
    boolean locked;
    /** Whether the frames' labels show the scope (the method) of their expression. */
    boolean showScopeNames;

    final CanvasDesktopPane desktopPane;
    final JScrollPane desktopScroll;
    final NoBorderSplitPane splitPane;
    /** The panel under the desktop with the current viewer's controls. */
    final JPanel viewPanel = new JPanel(new BorderLayout());
    /** Where drops land. */
    final Component dropComponent;
    /**
     * The user's choice; viewPanel shows only when this is set and the current viewer has
     * controls.
     */
    private boolean subviewerShown = true;

    /** The profiles shown (BreakpointEditor) and their frames' holders (TooltipUtil). */
    final Map viewHolders = new HashMap();
    /**
     * The shown profiles in the order their frames were added. When the current one goes, the last
     * of these becomes current.
     */
    private final List profiles = new ArrayList();
    /** Every profile that was shown, for undo; released with the desktop. */
    private final List allProfiles = new ArrayList();
    /** The profile of the selected frame, or null. */
    BreakpointEditor currentView;
    /**
     * One label dialog per profile, built on first use and kept until its frame is removed.
     */
    final Map editDialogs = new HashMap();
    private final Map scopeDialogs = new HashMap();
    /**
     * The single dialog for new expressions, reused; dropAt fills in its scope.
     */
    private ScopeDialog newExpressionDialog;
    private final ViewEventListener viewListener = new ViewEventListener(this);

    /** The current profile's message, painted on the desktop, and its name. */
    String message;
    String titleSuffix = "";

    /** The grid: drawn (overlayVisible) and snapped to (gridEnabled). */
    PointAdjuster pointAdjuster = new PointAdjuster(0, 0, 20, 20);
    /**
     * The drawn grid is the same object as the snapping one; load replaces both together.
     */
    PointAdjuster overlay = pointAdjuster;
    boolean overlayVisible;
    boolean gridEnabled;
    private boolean rulersShown;
    /** Whether the desktop is as large as its frames need (false) or as its layout says. */
    boolean useSuperSize;
    private boolean wrapped;
    private boolean viewsEmbedded;
    /** While the desktop moves or sizes frames itself, it doesn't revalidate for each. */
    boolean suppressRevalidate;
    /** The frame whose root pane the desktop lays out (while it fits the frame), or null. */
    LabelPanelOwner activePane;

    /** The controls of the current profile. */
    final JComboBox choiceBox = new JComboBox();
    final JComboBox viewerBox = new JComboBox();
    final JButton invokeControl = new JButton();
    private final JButton scopeButton = new JButton();
    private final JButton infoButton = new JButton();
    private final JPanel controlBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    private final JLabel statusLabel = new JLabel();
    /** Locks the frames in place (or frees them). */
    private final TooltipToggle lockToggle;
    /** Reads and writes the scopes of expressions (the fields of the scope dialog). */
    final ScopeResolver scopeResolver = new ArgumentRule();

    /** The layouts to go back to (undo) and forward to (redo), and the one saved or loaded. */
    private final List undoStates = new ArrayList();
    /**
     * Both are stacks with the newest at the end. lastState is the layout shown now and is in
     * neither. savedState is what revert goes back to.
     */
    private final List redoStates = new ArrayList();
    private List savedState;
    private List lastState;

    public DropTargetHost(DataSource dataSource, boolean desktopEmbedded, boolean embedded, UiController controller) {
        super(new BorderLayout());
        this.dataSource = dataSource;
        this.desktopEmbedded = desktopEmbedded;
        this.embedded = embedded;
        this.controller = controller;

        desktopPane = new CanvasDesktopPane(this);
        desktopPane.setBackground(Color.WHITE);
        // Drops land on the desktop pane itself, not on its scroll pane.
        dropComponent = desktopPane;
        desktopScroll = new JScrollPane(desktopPane);
        desktopScroll.setBorder(null);
        splitPane = new NoBorderSplitPane(this, JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(desktopScroll);
        splitPane.setBottomComponent(viewPanel);
        // The desktop takes all extra height, and the viewer controls keep their preferred height.
        splitPane.setResizeWeight(1.0);
        splitPane.setContinuousLayout(true);

        new ComponentDropTarget(this, dropComponent, new FlavorDropListener(new PointRouter(this)),
                FlavorDropListener.getAcceptor());
        choiceBox.addActionListener(new SelectionActionListener(this));
        // The combo box sends the command its listener waits for (blank in this build).
        choiceBox.setActionCommand("");
        viewerBox.addItemListener(new ToggleItemListener(this));
        invokeControl.setIcon(IconLoader.getIcon(IconName.INVOKE));
        invokeControl.setEnabled(false);
        scopeButton.setIcon(IconLoader.getIcon(IconName.NEW_INSTANCE));
        scopeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editExpression(null, scopeButton);
            }
        });
        infoButton.setIcon(IconLoader.getIcon(IconName.INFO));
        infoButton.addActionListener(new ReloadActionListener(this));
        controlBar.add(viewerBox);
        controlBar.add(choiceBox);
        controlBar.add(invokeControl);
        controlBar.add(scopeButton);
        controlBar.add(infoButton);
        lockToggle = new TooltipToggle(this, IconLoader.getIcon(IconName.PIN), IconLoader.getIcon(IconName.PIN), null,
                null, desktopPane);
        lockToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                locked = lockToggle.isSelected();
            }
        });
        controlBar.add(lockToggle);
        controlBar.add(statusLabel);

        // A desktop that shows one value has no control bar.
        if (!embedded) {
            add(controlBar, BorderLayout.NORTH);
        }
        // A desktop inside a viewer has no split pane, so there is no panel for viewer controls.
        add(desktopEmbedded ? (Component) desktopScroll : splitPane, BorderLayout.CENTER);
        updateControls();
        // Split sizes need the component to be shown, so initialize runs after the pending events.
        SwingUtilities.invokeLater(new InitRunnable(this));
    }

    // ------------------------------------------------------------------
    // statics used by the frames and dialogs

    /** A name as titles show it: on one line, nothing for none. */
    static String formatName(String name) {
        if (name == null) {
            return "";
        }
        // Example: "a\n\tb " becomes "a  b".
        return name.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
    }

    /** The open desktop that was opened on a value of that name, or null. */
    static DropTargetHost fromName(String name) {
        if (name == null) {
            return null;
        }
        // byName is shared by all desktops and changed by setData and release, so every access
        // locks it.
        synchronized (byName) {
            return (DropTargetHost) byName.get(name);
        }
    }

    /** Whether expressions can be added (a session is there to evaluate them). */
    static void setScopeButtonsEnabled(DropTargetHost host, boolean enabled) {
        host.scopeButton.setEnabled(enabled);
        // Open scope dialogs and the new-expression dialog follow too. A dialog without a confirm
        // button is skipped.
        for (Iterator i = host.scopeDialogs.values().iterator(); i.hasNext();) {
            JButton confirm = ScopeDialog.getConfirmButton((ScopeDialog) i.next());
            if (confirm != null) {
                confirm.setEnabled(enabled);
            }
        }
        if (host.newExpressionDialog != null && ScopeDialog.getConfirmButton(host.newExpressionDialog) != null) {
            ScopeDialog.getConfirmButton(host.newExpressionDialog).setEnabled(enabled);
        }
    }

    /** A frame was closed: its profile goes. */
    static void frameClosed(DropTargetHost host, BreakpointEditor model) {
        // Undoable: the profile stays in allProfiles, so undo can bring its frame back.
        host.removeProfile(model, true);
    }

    /** A frame was activated (its profile) or deactivated (null). */
    static void activeFrameChanged(DropTargetHost host, BreakpointEditor model) {
        host.setCurrentView(model);
    }

    /**
     * Lays out a frame's root pane for the desktop while it fits the frame: the frame then
     * moves so that its viewer's anchor corner stays where it was. Returns whether it did.
     */
    static boolean layoutKeepingAnchor(DropTargetHost host, LabelPanelOwner frame, JComponent content) {
        // Acts only for the frame that fitFrame is sizing (activePane), and only while the content
        // is on screen; otherwise the caller lays out as usual.
        if (frame != host.activePane || content == null || !content.isShowing()) {
            return false;
        }
        Point before = SwingUtilities.convertPoint(content, 0, 0, host.desktopPane);
        Dimension sizeBefore = content.getSize();
        frame.getRootPane().getLayout().layoutContainer(frame.getRootPane());
        frame.getRootPane().getContentPane().validate();
        Point after = SwingUtilities.convertPoint(content, 0, 0, host.desktopPane);
        Anchor anchor = anchorOf(frame);
        // dx and dy undo the shift of the content's top-left corner; a right or bottom anchor also
        // takes up the change in width or height. Example: TOP_RIGHT, width 200 to 150, no shift
        // gives dx 50, so the right edge stays put.
        int dx = before.x - after.x;
        int dy = before.y - after.y;
        if (anchor == Anchor.TOP_RIGHT) {
            dx += sizeBefore.width - content.getWidth();
        } else if (anchor == Anchor.BOTTOM_LEFT) {
            dy += sizeBefore.height - content.getHeight();
        }
        if (dx != 0 || dy != 0) {
            Point p = frame.getLocation();
            // Moving the frame would otherwise revalidate the desktop in the middle of this
            // layout.
            host.suppressRevalidate = true;
            frame.setLocation(p.x + dx, p.y + dy);
            host.suppressRevalidate = false;
        }
        return true;
    }

    private static Anchor anchorOf(LabelPanelOwner frame) {
        DebugViewer viewer = frame.getModel().getCurrentViewer();
        // A frame without a viewer is anchored at its top-left.
        return viewer == null ? Anchor.TOP_LEFT : viewer.takeAnchor();
    }

    /** The viewers of a profile changed: the current profile's list shows them. */
    static void viewersChanged(DropTargetHost host, TooltipUtil holder, boolean selected) {
        // Only the selected frame's viewers are in the list; others are read when their frame is
        // selected.
        if (selected) {
            host.fillViewerBox(holder);
        }
    }

    /** A profile's viewer changed: its frame shows it (sized to it if it showed none). */
    static void viewerChanged(DropTargetHost host, BreakpointEditor model, boolean firstViewer) {
        TooltipUtil holder = (TooltipUtil) host.viewHolders.get(model);
        if (holder == null) {
            return;
        }
        host.showViewer(holder.display, holder);
        // The frame is fitted for its first viewer, or while it was placed without a size
        // (loaded). Frames with given bounds keep them.
        if (firstViewer || holder.loaded) {
            host.fitFrame(holder.display);
        }
        if (model == host.currentView) {
            host.updateViewControls();
        }
    }

    /** A profile's status message (an error or not): its frame and the desktop show it. */
    static void statusMessageChanged(DropTargetHost host, String message, boolean error, BreakpointEditor model) {
        TooltipUtil holder = (TooltipUtil) host.viewHolders.get(model);
        if (holder == null) {
            return;
        }
        // Kept on the holder, so showViewer can show it while the profile has no viewer panel.
        holder.message = message;
        holder.error = error;
        host.showViewer(holder.display, holder);
        if (model == host.currentView) {
            host.showStatus(holder);
        }
    }

    // ------------------------------------------------------------------
    // the window's commands (DocumentWindow)

    /**
     * Shows a value (a row of the variables tree, a value, or an expression in a scope) in a
     * new frame at location; settings is the saved state of a profile, or null.
     */
    public void setData(DataSource source, SliderModel row, Value value, String expression, String name,
            Scope scope, Object viewer, Point location, Document settings) {
        // A different session replaces the desktop's for all its profiles first.
        if (source != null && source != dataSource) {
            setDataSource(source);
        }
        BreakpointEditor model = null;
        // Saved settings are tried first. If they fail to parse, a fresh profile is made from the
        // other arguments.
        if (settings != null && settings.getDocumentElement() != null) {
            try {
                // The viewer argument counts only when it is a String.
                model = new BreakpointEditor(dataSource, settings.getDocumentElement(), new HashMap(),
                        new ViewerPriorityInfo(!embedded, desktopEmbedded), null, row, value, name,
                        viewer instanceof String ? (String) viewer : null);
            } catch (XmlException e) {
                model = null;
            }
        }
        if (model == null) {
            model = new BreakpointEditor(dataSource, row, value, expression, scope, desktopEmbedded, desktopEmbedded,
                    name, new ViewerPriorityInfo(!embedded, desktopEmbedded),
                    viewer instanceof String ? (String) viewer : null);
        }
        // Registered under the name, else the expression. Embedded desktops never register, and a
        // later desktop with the same key replaces an earlier one in byName.
        String key = name != null ? name : expression;
        if (key != null && !desktopEmbedded) {
            synchronized (byName) {
                byName.put(key, this);
            }
        }
        // Without a location, frames cascade from the corner.
        addProfile(model, location == null ? freeLocation() : location, null, embedded);
        recordState();
        // The first layout recorded after a new or cleared desktop is what revert goes back to.
        if (savedState == null) {
            savedState = lastState;
        }
    }

    /** A place in the program was dropped: a new expression is asked for, in its scope. */
    void dropAt(Point location, Scope scope, int line, boolean select) {
        editExpression(null, desktopPane);
        ScopeDialog.fillFieldsOf(newExpressionDialog, scope);
    }

    /** A value (or an expression in its scope) was dropped: it opens in a frame there. */
    void dropContent(String name, String expression, solsavo.viewer.jgrdi.Type type, Value value, Object unused,
            String viewerClass, Document settings, Point location, Scope scope) {
        // With a value the expression is passed as null, so the frame shows the value. The
        // expression is used only when there is no value.
        setData(dataSource, null, value, value == null ? expression : null, name, scope, viewerClass, location,
                settings);
    }

    /** Shows a profile made elsewhere (a sub-viewer's) in a frame. */
    public void attach(BreakpointEditor model, Point location, Dimension size, boolean embeddedFrame,
            Element state) {
        // Without a location the frame goes to the corner, not into the cascade.
        addProfile(model, location == null ? new Point(0, 0) : location, size, embeddedFrame);
    }

    /** Where a new frame goes: down and right of the last one. */
    Point freeLocation() {
        // Steps of CASCADE that wrap after 10 frames, so the 11th lands where the 1st did.
        // Example: 3 frames shown give (82, 82).
        int n = profiles.size() % 10;
        return new Point(10 + n * CASCADE, 10 + n * CASCADE);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** The profiles now show the values of another session. */
    public void setDataSource(DataSource source) {
        dataSource = source;
        for (Iterator i = profiles.iterator(); i.hasNext();) {
            ((BreakpointEditor) i.next()).setHost(source);
        }
        // Called off the event thread, updateState posts its work there.
        updateState();
    }

    /** What is drawn (for export): the desktop with its frames. */
    public Component getCanvas() {
        return desktopPane;
    }

    public void closeDialogs() {
        for (Iterator i = editDialogs.values().iterator(); i.hasNext();) {
            ((TextEditDialog) i.next()).close();
        }
        // The maps are emptied, so the next edit builds new dialogs.
        editDialogs.clear();
        for (Iterator i = scopeDialogs.values().iterator(); i.hasNext();) {
            ((ScopeDialog) i.next()).dispose();
        }
        scopeDialogs.clear();
        if (newExpressionDialog != null) {
            newExpressionDialog.dispose();
            newExpressionDialog = null;
        }
    }

    /** Removes every frame; the layout history starts again, as for a new desktop. */
    public void clear() {
        // A copy is walked because removeProfile changes profiles.
        Object[] all = profiles.toArray();
        for (int i = 0; i < all.length; i++) {
            // Not undoable: these profiles are disposed and can't come back.
            removeProfile((BreakpointEditor) all[i], false);
        }
        undoStates.clear();
        redoStates.clear();
        lastState = null;
        savedState = null;
        // Records the empty layout as the new start. savedState stays null until the next frame is
        // added.
        recordState();
    }

    /** The desktop goes: its profiles are released, its dialogs closed. */
    public void release() {
        closeDialogs();
        Object[] all = profiles.toArray();
        for (int i = 0; i < all.length; i++) {
            removeProfile((BreakpointEditor) all[i], false);
        }
        // Profiles kept only for undo are disposed here as well; allProfiles holds both shown and
        // removed ones.
        for (Iterator i = allProfiles.iterator(); i.hasNext();) {
            ((BreakpointEditor) i.next()).dispose();
        }
        allProfiles.clear();
        undoStates.clear();
        redoStates.clear();
        synchronized (byName) {
            // Removed by identity, since a desktop may be registered under several names.
            for (Iterator i = byName.values().iterator(); i.hasNext();) {
                if (i.next() == this) {
                    i.remove();
                }
            }
        }
    }

    public void undo() {
        if (undoStates.isEmpty()) {
            return;
        }
        // The shown layout moves to redo, and the newest undo state is shown. restoreState sets
        // updating, so the frames it moves add no undo steps.
        redoStates.add(lastState);
        lastState = (List) undoStates.remove(undoStates.size() - 1);
        restoreState(lastState);
    }

    public void redo() {
        if (redoStates.isEmpty()) {
            return;
        }
        undoStates.add(lastState);
        lastState = (List) redoStates.remove(redoStates.size() - 1);
        restoreState(lastState);
    }

    /** Back to the layout last loaded or first shown. */
    public void revert() {
        if (savedState == null) {
            return;
        }
        // Reverting can be undone, but it drops the redo history.
        undoStates.add(lastState);
        redoStates.clear();
        lastState = savedState;
        restoreState(savedState);
    }

    public boolean isRulersShown() {
        return rulersShown;
    }

    /** Shows rulers (in pixels) along the top and the left of the desktop. */
    public void setRulersShown(boolean shown) {
        rulersShown = shown;
        // New rulers each time; their length follows the desktop's preferred size.
        desktopScroll.setColumnHeaderView(shown ? new Ruler(true) : null);
        desktopScroll.setRowHeaderView(shown ? new Ruler(false) : null);
        desktopScroll.revalidate();
    }

    public boolean isGridShown() {
        return overlayVisible;
    }

    /** Shows the grid and snaps the frames to it. */
    public void setGridShown(boolean shown) {
        overlayVisible = shown;
        // Drawing and snapping are switched together.
        gridEnabled = shown;
        desktopPane.repaint();
    }

    /** The frames' viewers fill their frames without scroll bars (embedded) or not. */
    public void setViewsEmbedded(boolean embeddedViews) {
        viewsEmbedded = embeddedViews;
        for (Iterator i = viewHolders.values().iterator(); i.hasNext();) {
            TooltipUtil holder = (TooltipUtil) i.next();
            holder.display.setEmbedded(embeddedViews);
            // Each frame is fitted again to its viewer in the new mode.
            fitFrame(holder.display);
        }
    }

    public boolean isWrapped() {
        return wrapped;
    }

    /** The desktop fits the window (its frames wrap their content) or scrolls. */
    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        // A wrapped desktop takes its size from its layout (useSuperSize) and never scrolls.
        // layoutChildren then pulls frames back inside its width.
        useSuperSize = wrapped;
        desktopScroll.setHorizontalScrollBarPolicy(wrapped ? JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
                : JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        desktopScroll.setVerticalScrollBarPolicy(wrapped ? JScrollPane.VERTICAL_SCROLLBAR_NEVER
                : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        for (Iterator i = viewHolders.values().iterator(); i.hasNext();) {
            ((TooltipUtil) i.next()).display.setWrapped(wrapped);
        }
        refreshLayout();
    }

    /** Shows or hides the panel with the current viewer's controls under the desktop. */
    public void setSubviewerShown(boolean shown) {
        subviewerShown = shown;
        viewPanel.setVisible(shown);
        // Split sizes are reset so the desktop takes up or gives up the panel's space.
        splitPane.resetToPreferredSizes();
        revalidate();
    }

    public void refreshLayout() {
        desktopPane.revalidate();
        revalidate();
        repaint();
    }

    // ------------------------------------------------------------------
    // saving and loading (the window's settings)

    /** The desktop as XML: the grid and each frame with its profile. */
    public Element toElement(Document doc) {
        Element desktop = doc.createElement("");
        desktop.setAttribute("", String.valueOf(gridEnabled));
        desktop.setAttribute("", String.valueOf(rulersShown));
        Element grid = doc.createElement("");
        grid.setAttribute("", String.valueOf(pointAdjuster.getOriginX()));
        grid.setAttribute("", String.valueOf(pointAdjuster.getOriginY()));
        grid.setAttribute("", String.valueOf(pointAdjuster.getSpacingX()));
        grid.setAttribute("", String.valueOf(pointAdjuster.getSpacingY()));
        desktop.appendChild(grid);
        // Each scope is written once, numbered in order of first use, and the map goes to
        // writeState with each frame.
        Map scopes = new HashMap();
        for (Iterator i = profiles.iterator(); i.hasNext();) {
            BreakpointEditor model = (BreakpointEditor) i.next();
            TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
            Element frame = doc.createElement("");
            Rectangle b = holder.display.getBounds();
            // Bounds as "x,y,width,height", for example "10,10,300,200"; load requires exactly
            // four parts.
            frame.setAttribute("", b.x + "," + b.y + "," + b.width + "," + b.height);
            Scope scope = model.getScope();
            if (scope != null && !scopes.containsKey(scope)) {
                scopes.put(scope, new Integer(scopes.size()));
                Element s = doc.createElement("");
                s.setAttribute("", String.valueOf(scopes.get(scope)));
                scope.toXML(doc, s);
                desktop.appendChild(s);
            }
            holder.display.writeState(doc, frame, scopes);
            desktop.appendChild(frame);
        }
        return desktop;
    }

    /** Loads the frames saved by toElement (maxSize bounds the grid's spacing). */
    public void load(Node root, int maxSize) throws XmlException {
        Element desktop = root instanceof Document ? ((Document) root).getDocumentElement() : (Element) root;
        // Accepts a Document or its element.
        if (desktop == null) {
            throw new XmlException("No desktop in the settings.");
        }
        // Existing frames go first, without undo.
        clear();
        Map scopes = new HashMap();
        // First pass: scopes and the grid, so frames in the second pass can look up scope numbers
        // wherever the scopes stand.
        for (Node n = desktop.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (e.getTagName().equals("")) {
                scopes.put(Integer.valueOf(e.getAttribute("")), scopeResolver.resolveScope(e));
            } else if (e.getTagName().equals("")) {
                // Grid values are clamped to plus or minus maxSize, and a missing or bad one
                // becomes 0. Example: maxSize 500 turns 900 into 500.
                pointAdjuster = new PointAdjuster(intAttr(e, "", maxSize), intAttr(e, "", maxSize),
                        intAttr(e, "", maxSize), intAttr(e, "", maxSize));
                overlay = pointAdjuster;
            }
        }
        setGridShown(Boolean.valueOf(desktop.getAttribute("")).booleanValue());
        setRulersShown(Boolean.valueOf(desktop.getAttribute("")).booleanValue());
        // selectionLocked keeps loaded frames from being selected one by one. The finally frees it
        // even when a bad frame stops the load.
        selectionLocked = true;
        try {
            for (Node n = desktop.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || !((Element) n).getTagName().equals("")) {
                    continue;
                }
                Element frame = (Element) n;
                String[] b = frame.getAttribute("").split(",");
                // Frames added before a bad one stay on the desktop.
                if (b.length != 4) {
                    throw new XmlException("Bad frame bounds: " + frame.getAttribute(""));
                }
                Element profile = firstChildElement(frame);
                if (profile == null) {
                    throw new XmlException("A frame without a profile.");
                }
                // A frame's first child element is its profile; scope numbers are looked up in the
                // map from the first pass.
                BreakpointEditor model = new BreakpointEditor(dataSource, profile, scopes,
                        new ViewerPriorityInfo(!embedded, desktopEmbedded), null, null, null, null, null);
                Rectangle r = new Rectangle(Integer.parseInt(b[0].trim()), Integer.parseInt(b[1].trim()),
                        Integer.parseInt(b[2].trim()), Integer.parseInt(b[3].trim()));
                // Saved bounds are used as given, so these frames are not fitted (loaded is
                // false).
                addProfile(model, r.getLocation(), r.getSize(), viewsEmbedded);
            }
        } catch (NumberFormatException e) {
            throw new XmlException("Bad number in the settings: " + e.getMessage());
        } finally {
            selectionLocked = false;
        }
        // The loaded layout starts a fresh history and becomes what revert goes back to.
        undoStates.clear();
        redoStates.clear();
        lastState = null;
        recordState();
        savedState = lastState;
    }

    private static int intAttr(Element e, String name, int max) {
        try {
            int v = Integer.parseInt(e.getAttribute(name));
            return Math.max(-max, Math.min(max, v));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static Element firstChildElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // frames

    /** Makes a frame for a profile at location (of the given size, else fitted). */
    private TooltipUtil addProfile(BreakpointEditor model, Point location, Dimension size, boolean embeddedFrame) {
        TooltipUtil holder = new TooltipUtil(null);
        // loaded: placed without a size, so the frame follows its viewer's size.
        holder.loaded = size == null;
        holder.scrollPane = new JScrollPane();
        holder.leftPane = new ViewportScrollBar(JScrollBar.HORIZONTAL, holder.scrollPane);
        holder.rightPane = new ViewportScrollBar(JScrollBar.VERTICAL, holder.scrollPane);
        holder.scrollPane.setHorizontalScrollBar(holder.leftPane);
        holder.scrollPane.setVerticalScrollBar(holder.rightPane);
        holder.border = new OnOffBorder();
        holder.border.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        holder.scrollPane.setBorder(holder.border);
        holder.header = new JPanel(new BorderLayout());
        holder.header.setOpaque(false);
        holder.content = new JPanel(new BorderLayout());
        holder.content.setOpaque(false);
        holder.content.add(holder.header, BorderLayout.NORTH);
        holder.content.add(holder.scrollPane, BorderLayout.CENTER);

        LabelPanelOwner frame = new LabelPanelOwner(this, model, holder);
        holder.display = frame;
        frame.setEmbedded(embeddedFrame);
        frame.setWrapped(wrapped);
        frame.getContentPane().add(holder.content, BorderLayout.CENTER);
        // The viewer is put in before pack, so pack sizes the frame to it.
        showViewer(frame, holder);

        viewHolders.put(model, holder);
        profiles.add(model);
        // A profile brought back by undo is already in allProfiles.
        if (!allProfiles.contains(model)) {
            allProfiles.add(model);
        }
        desktopPane.add(frame);
        if (size != null) {
            frame.setBounds(location.x, location.y, size.width, size.height);
        } else {
            frame.pack();
            frame.setLocation(location);
        }
        frame.setVisible(true);
        model.addListener(viewListener);
        // Selected later on the event thread, but not while loading or restoring, and never for
        // embedded frames.
        if (!selectionLocked && !embeddedFrame) {
            SwingUtilities.invokeLater(new SelectFrameTask2(this, frame));
        }
        // The first frame becomes current; later ones only when selected.
        if (currentView == null) {
            setCurrentView(model);
        }
        // Records the new layout for undo unless a restore is running.
        refreshDesktop();
        return holder;
    }

    /** Takes a profile's frame away (and the profile, unless undo may bring it back). */
    private void removeProfile(BreakpointEditor model, boolean undoable) {
        TooltipUtil holder = (TooltipUtil) viewHolders.remove(model);
        // Removing a profile twice does nothing the second time.
        if (holder == null) {
            return;
        }
        profiles.remove(model);
        model.removeListener(viewListener);
        TextEditDialog edit = (TextEditDialog) editDialogs.remove(model);
        if (edit != null) {
            edit.close();
        }
        ScopeDialog scope = (ScopeDialog) scopeDialogs.remove(model);
        if (scope != null) {
            scope.dispose();
        }
        holder.closed = true;
        if (holder.display.getParent() != null) {
            desktopPane.remove(holder.display);
        }
        // The info panel may sit outside the frame, so it is removed from whatever holds it.
        if (holder.display.infoPanel != null && holder.display.infoPanel.getParent() != null) {
            holder.display.infoPanel.getParent().remove(holder.display.infoPanel);
        }
        if (!undoable) {
            allProfiles.remove(model);
            model.dispose();
        }
        // The frame added last becomes current, or none.
        if (model == currentView) {
            setCurrentView(profiles.isEmpty() ? null : (BreakpointEditor) profiles.get(profiles.size() - 1));
        }
        desktopPane.revalidate();
        desktopPane.repaint();
        if (undoable) {
            recordState();
        }
    }

    /**
     * Puts the current viewer's panels of a profile in its frame (or its message while it has
     * none) and its label text.
     */
    void showViewer(LabelPanelOwner frame, TooltipUtil holder) {
        // Swing parts are touched only on the event thread; from any other thread a refresh of the
        // frame is posted instead.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new RefreshRunnable2(frame));
            return;
        }
        BreakpointEditor model = frame.getModel();
        holder.selection = model.getCurrentViewer();
        ExpressionData data = holder.selection == null ? null : holder.selection.getOwner();
        JComponent main = data == null ? null : data.getMainPanel();
        // Without a viewer panel the frame shows the message, red for an error and grey otherwise.
        if (main == null) {
            JLabel text = new JLabel(holder.message == null ? "" : holder.message, SwingConstants.CENTER);
            text.setForeground(holder.error ? Color.RED : Color.GRAY);
            text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            main = text;
        }
        String path = holder.selection == null ? null : holder.selection.getViewer().getClass().getName();
        // Only a new panel goes into the viewport, and the old one's size is remembered first, per
        // viewer class.
        if (holder.viewer != main) {
            rememberSize(holder);
            holder.viewer = main;
            holder.path = path;
            holder.scrollPane.setViewportView(main);
        }
        holder.visible = data != null && data.getMainPanel() != null;
        holder.ready = data != null && data.getLabelPos(false) != null;
        // The header is rebuilt on every call from the viewer's top, left and right panels.
        holder.header.removeAll();
        if (data != null) {
            if (data.getTopPanel() != null) {
                holder.header.add(data.getTopPanel(), BorderLayout.NORTH);
            }
            if (data.getLeftPanel() != null) {
                holder.header.add(data.getLeftPanel(), BorderLayout.WEST);
            }
            if (data.getRightPanel() != null) {
                holder.header.add(data.getRightPanel(), BorderLayout.EAST);
            }
        }
        holder.object = model.isObject();
        holder.nullValue = model.isNull();
        holder.content.revalidate();
        holder.content.repaint();
        frame.onShow();
    }

    /** Keeps the size of the viewer shown so far, to give it back when it is shown again. */
    private void rememberSize(TooltipUtil holder) {
        if (holder.path == null || holder.viewer == null) {
            return;
        }
        ViewState state = (ViewState) holder.cache.get(holder.path);
        if (state == null) {
            state = new ViewState(null);
            state.label = holder.path;
            holder.cache.put(holder.path, state);
        }
        state.size = holder.viewer.getSize();
        // count orders the entries, so stateComparator can put the latest first.
        state.count = ++holder.count;
    }

    /** Sizes a frame to its viewer (at most the desktop's size), keeping its anchor corner. */
    void fitFrame(LabelPanelOwner frame) {
        if (frame == null || frame.getModel() == null) {
            return;
        }
        Rectangle old = frame.getBounds();
        Dimension pref = frame.getPreferredSize();
        Dimension room = desktopScroll.getViewport().getExtentSize();
        // Before the viewport has a size, the preferred size is used uncapped.
        if (room.width > 0 && room.height > 0) {
            // Capped to the room right of and below the frame, but never under 100 by 60. Example:
            // viewport 800 wide and frame at x 750 give a width of at most 100.
            pref.width = Math.min(pref.width, Math.max(room.width - old.x, 100));
            pref.height = Math.min(pref.height, Math.max(room.height - old.y, 60));
        }
        Anchor anchor = anchorOf(frame);
        int x = old.x;
        int y = old.y;
        // A right anchor keeps the right edge, and a bottom anchor keeps the bottom edge.
        if (anchor == Anchor.TOP_RIGHT) {
            x = old.x + old.width - pref.width;
        } else if (anchor == Anchor.BOTTOM_LEFT) {
            y = old.y + old.height - pref.height;
        }
        // activePane lets layoutKeepingAnchor act for this frame during this call only; the
        // finally clears it even on failure.
        activePane = frame;
        try {
            frame.setAnchorBounds(x, y, pref.width, pref.height);
            frame.validate();
        } finally {
            activePane = null;
        }
    }

    /** A frame moved, was sized, came or went: the desktop grows to hold them. */
    void refreshDesktop() {
        desktopPane.revalidate();
        desktopPane.repaint();
        // restoreState sets updating, so the frames it moves add no undo steps.
        if (!updating) {
            recordState();
        }
    }

    /** The layout now: for each shown profile its frame's bounds. */
    private List currentState() {
        List state = new ArrayList();
        for (Iterator i = profiles.iterator(); i.hasNext();) {
            BreakpointEditor model = (BreakpointEditor) i.next();
            TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
            // getBounds returns a new Rectangle, so later moves don't change a recorded layout.
            state.add(new Object[] { model, holder, holder.display.getBounds() });
        }
        return state;
    }

    /** Keeps the layout for undo if it changed. */
    private void recordState() {
        List now = currentState();
        // An unchanged layout adds no step; a changed one drops the redo history.
        if (lastState != null && sameState(lastState, now)) {
            return;
        }
        if (lastState != null) {
            undoStates.add(lastState);
            redoStates.clear();
        }
        lastState = now;
    }

    private static boolean sameState(List a, List b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object[] x = (Object[]) a.get(i);
            Object[] y = (Object[]) b.get(i);
            // Same profiles by identity, in the same order, with equal bounds. The holder is not
            // compared.
            if (x[0] != y[0] || !x[2].equals(y[2])) {
                return false;
            }
        }
        return true;
    }

    /** Brings back a layout: the frames of its profiles, where they were. */
    private void restoreState(List state) {
        updating = true;
        selectionLocked = true;
        try {
            List keep = new ArrayList();
            for (int i = 0; i < state.size(); i++) {
                keep.add(((Object[]) state.get(i))[0]);
            }
            Object[] shown = profiles.toArray();
            for (int i = 0; i < shown.length; i++) {
                // Profiles missing from the state are removed but kept for undo, so redo can bring
                // them back.
                if (!keep.contains(shown[i])) {
                    removeProfile((BreakpointEditor) shown[i], true);
                }
            }
            for (int i = 0; i < state.size(); i++) {
                Object[] entry = (Object[]) state.get(i);
                BreakpointEditor model = (BreakpointEditor) entry[0];
                Rectangle bounds = (Rectangle) entry[2];
                TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
                // A profile without a frame gets a new one at its recorded bounds.
                if (holder == null) {
                    holder = addProfile(model, bounds.getLocation(), bounds.getSize(), viewsEmbedded);
                } else {
                    holder.display.setBounds(bounds);
                }
                // Restored frames keep these bounds instead of being fitted to their viewers.
                holder.loaded = false;
            }
        } finally {
            // Both flags are cleared even if a frame fails to restore.
            updating = false;
            selectionLocked = false;
        }
        desktopPane.revalidate();
        desktopPane.repaint();
    }

    /** Lays the frames out again (the desktop was resized): they stay inside it. */
    void layoutChildren() {
        Dimension size = desktopPane.getSize();
        JInternalFrame[] frames = desktopPane.getAllFrames();
        suppressRevalidate = true;
        try {
            for (int i = 0; i < frames.length; i++) {
                Rectangle b = frames[i].getBounds();
                // Only with useSuperSize: a frame past the right edge moves left to end at it, but
                // not past 0. Example: width 500 moves a frame at x 400, width 200 to x 300.
                if (useSuperSize && size.width > 0 && b.x + b.width > size.width) {
                    frames[i].setLocation(Math.max(0, size.width - b.width), b.y);
                }
            }
        } finally {
            suppressRevalidate = false;
        }
    }

    // ------------------------------------------------------------------
    // the current profile (ViewEventListener and the tasks it posts)

    /** The profile of the selected frame: the controls show its options and viewers. */
    void setCurrentView(BreakpointEditor model) {
        // The same profile again refreshes nothing.
        if (model == currentView) {
            return;
        }
        currentView = model;
        TooltipUtil holder = model == null ? null : (TooltipUtil) viewHolders.get(model);
        if (holder != null) {
            fillViewerBox(holder);
            showStatus(holder);
        } else {
            // With no profile, the message and status are cleared.
            message = null;
            titleSuffix = "";
            statusLabel.setText("");
        }
        updateCurrentView();
        updateViewControls();
    }

    /** The viewers of the current profile in its list, the current one selected. */
    private void fillViewerBox(TooltipUtil holder) {
        // updating keeps the list's listener from acting on the items filled in here.
        updating = true;
        try {
            viewerBox.removeAllItems();
            List items = holder.getItems();
            for (int i = 0; i < items.size(); i++) {
                viewerBox.addItem(items.get(i));
            }
            if (holder.selection != null) {
                viewerBox.setSelectedItem(holder.selection);
            }
            // The list shows only when there is a choice of more than one viewer.
            viewerBox.setVisible(items.size() > 1);
        } finally {
            updating = false;
        }
    }

    private void showStatus(TooltipUtil holder) {
        message = holder.message;
        titleSuffix = formatName(holder.display.getModel().getNodeName());
        statusLabel.setText(message == null ? "" : message);
        statusLabel.setForeground(holder.error ? Color.RED : Color.BLACK);
        infoButton.setEnabled(message != null);
        desktopPane.repaint();
    }

    /** The options the current profile's value can be viewed as, the chosen one selected. */
    void updateCurrentView() {
        updating = true;
        try {
            choiceBox.removeAllItems();
            TooltipUtil holder = currentView == null ? null : (TooltipUtil) viewHolders.get(currentView);
            if (holder != null) {
                for (int i = 0; i < holder.options.size(); i++) {
                    choiceBox.addItem(holder.options.get(i));
                }
                if (holder.option != null) {
                    choiceBox.setSelectedItem(holder.option);
                }
            }
            // The list shows only when there is more than one option.
            choiceBox.setVisible(choiceBox.getItemCount() > 1);
        } finally {
            updating = false;
        }
        controlBar.revalidate();
    }

    /** A profile's viewer changed its size: its frame follows unless the user sized it (loaded: fitted). */
    void applyViewResize(final BreakpointEditor view, final boolean force) {
        // Posted again on the event thread with the same arguments.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyViewResize(view, force);
                }
            });
            return;
        }
        TooltipUtil holder = (TooltipUtil) viewHolders.get(view);
        if (holder == null) {
            return;
        }
        showViewer(holder.display, holder);
        // The frame follows only when forced, or while it was placed without a size.
        if (force || holder.loaded) {
            fitFrame(holder.display);
        }
    }

    /** The panel under the desktop lays out the current viewer's controls again. */
    void updateViewLayout() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateViewLayout();
                }
            });
            return;
        }
        viewPanel.revalidate();
        viewPanel.repaint();
    }

    /** The panel under the desktop shows the current viewer's controls. */
    void updateViewControls() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateViewControls();
                }
            });
            return;
        }
        viewPanel.removeAll();
        DebugViewer viewer = currentView == null ? null : currentView.getCurrentViewer();
        JComponent controls = viewer == null ? null : viewer.getOwner().getControls();
        if (controls != null) {
            viewPanel.add(controls, BorderLayout.CENTER);
        }
        // Shown only when the user wants the panel and the viewer has controls.
        viewPanel.setVisible(subviewerShown && controls != null);
        splitPane.resetToPreferredSizes();
        viewPanel.revalidate();
        viewPanel.repaint();
    }

    /** The current profile's frame and controls show it anew. */
    void refreshCurrentView() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshCurrentView();
                }
            });
            return;
        }
        TooltipUtil holder = currentView == null ? null : (TooltipUtil) viewHolders.get(currentView);
        if (holder != null) {
            showViewer(holder.display, holder);
            fillViewerBox(holder);
        }
        updateViewControls();
    }

    /** Every frame shows its profile anew. */
    void refreshViews() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshViews();
                }
            });
            return;
        }
        for (Iterator i = viewHolders.values().iterator(); i.hasNext();) {
            ((TooltipUtil) i.next()).display.refresh();
        }
        refreshCurrentView();
    }

    /** The user chose another option or viewer: the current profile shows it. */
    void refresh() {
        refreshCurrentView();
    }

    void refreshView() {
        refreshCurrentView();
    }

    void refreshState() {
        refreshCurrentView();
        // Also sets the controls that depend on the session.
        updateState();
    }

    /** A profile's description changed: its frame's title shows it. */
    void showEditor(String description, BreakpointEditor model) {
        TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
        if (holder == null) {
            return;
        }
        holder.title = formatName(description);
        holder.display.setTitle(holder.title);
        holder.display.refreshTitle();
        if (model == currentView) {
            // Only the current profile's name goes into titleSuffix.
            titleSuffix = formatName(model.getNodeName());
        }
    }

    /** Whether a method can be invoked on the current profile's value (it is an object). */
    void updateInvokable(boolean invokable, BreakpointEditor model) {
        TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
        if (holder != null) {
            holder.editable = invokable;
        }
        TooltipUtil current = currentView == null ? null : (TooltipUtil) viewHolders.get(currentView);
        // The button follows the current profile, whichever profile changed.
        invokeControl.setEnabled(current != null && current.editable);
    }

    /** A profile's value became an object or null (or neither): its label shows it. */
    void updateEditor(boolean isObject, boolean isNull, BreakpointEditor model) {
        TooltipUtil holder = (TooltipUtil) viewHolders.get(model);
        if (holder == null) {
            return;
        }
        holder.object = isObject;
        holder.nullValue = isNull;
        if (holder.display.infoPanel != null) {
            holder.display.infoPanel.revalidate();
            holder.display.infoPanel.repaint();
        }
        holder.display.onShow();
    }

    /** Sets up what needs the desktop shown (InitRunnable). */
    void initialize() {
        splitPane.resetToPreferredSizes();
        desktopPane.revalidate();
    }

    /** The controls follow the session: expressions need one to be evaluated. */
    void updateState() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // The enabled state is taken now and applied later on the event thread.
            SwingUtilities.invokeLater(new ScopeButtonsRunnable(this, dataSource != null));
            return;
        }
        setScopeButtonsEnabled(this, dataSource != null);
        updateControls();
    }

    private void updateControls() {
        TooltipUtil current = currentView == null ? null : (TooltipUtil) viewHolders.get(currentView);
        // Invoking needs a session and an invokable value in the current profile.
        invokeControl.setEnabled(dataSource != null && current != null && current.editable);
        infoButton.setEnabled(message != null);
    }

    // ------------------------------------------------------------------
    // the frames' menus (PopupActionListener)

    /** Edits the label of a profile. */
    void editLabel(BreakpointEditor model, Component parent) {
        TextEditDialog dialog = (TextEditDialog) editDialogs.get(model);
        // One dialog per profile, built on first use and reused.
        if (dialog == null) {
            dialog = new TextEditDialog(this, model);
            editDialogs.put(model, dialog);
        }
        dialog.show(parent);
    }

    /** Edits the expression and scope of a profile, or (model null) enters a new expression. */
    void editExpression(BreakpointEditor model, Component parent) {
        ScopeDialog dialog;
        // A null model uses the shared new-expression dialog.
        if (model == null) {
            if (newExpressionDialog == null) {
                newExpressionDialog = new ScopeDialog(this, null);
            }
            dialog = newExpressionDialog;
        } else {
            dialog = (ScopeDialog) scopeDialogs.get(model);
            if (dialog == null) {
                dialog = new ScopeDialog(this, model);
                scopeDialogs.put(model, dialog);
            }
        }
        dialog.show(parent);
    }

    /** Rulers along the desktop, in steps of 10 pixels, numbered each 100. */
    private class Ruler extends JComponent {
        private final boolean horizontal;

        Ruler(boolean horizontal) {
            this.horizontal = horizontal;
            setBackground(new Color(240, 240, 240));
            setOpaque(true);
        }

        public Dimension getPreferredSize() {
            Dimension d = desktopPane.getPreferredSize();
            // 18 high along the top and 30 wide down the side; the length follows the desktop.
            return horizontal ? new Dimension(d.width, 18) : new Dimension(30, d.height);
        }

        protected void paintComponent(Graphics g) {
            Rectangle clip = g.getClipBounds();
            g.setColor(getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(Color.DARK_GRAY);
            // Starts at the tick at or before the clip's edge, so partly hidden ticks are drawn.
            // Example: clip x 37 starts at 30.
            int from = ((horizontal ? clip.x : clip.y) / 10) * 10;
            int to = horizontal ? clip.x + clip.width : clip.y + clip.height;
            for (int i = from; i <= to; i += 10) {
                // Ticks are 10 long at each 100, 6 at each 50 and 3 otherwise.
                int len = i % 100 == 0 ? 10 : (i % 50 == 0 ? 6 : 3);
                if (horizontal) {
                    g.drawLine(i, 18 - len, i, 18);
                    if (i % 100 == 0) {
                        g.drawString(String.valueOf(i), i + 2, 10);
                    }
                } else {
                    g.drawLine(30 - len, i, 30, i);
                    if (i % 100 == 0) {
                        g.drawString(String.valueOf(i), 2, i + 12);
                    }
                }
            }
        }
    }
}
