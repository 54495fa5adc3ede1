/*
 * Internal frame that shows a viewer for a BreakpointEditor model on a DropTargetHost desktop,
 * plus a separate info panel holding a title label and a launch-arrow panel placed next to the
 * viewer. The constructor builds the root and glass panes, the test radio group and the popup
 * menu; updateUI creates the info panel on demand; onShow recomputes the panel's bounds after
 * selection, check state or title changes. Most methods read the shared TooltipUtil view holder,
 * whose scroll pane, viewer and content drive both hit testing and layout. createHelper and
 * writeState store geometry, recent views, label placement, the model and the chosen test in a DOM
 * document.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.NoScroll;
import solsavo.viewer.ViewerTransparency;
import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class LabelPanelOwner extends AnchoredFrame
{
    /**
     * Null until ensureInfoPanel runs; onShow and refreshTitle check it before touching the panel.
     */
    JPanel infoPanel;
    private JLabel infoLabel;
    private LaunchArrowPanel toolPanel;
    private BreakpointEditor model;
    private TooltipUtil viewHolder;
    private boolean embedded;
    private boolean fullScreen;
    private JPopupMenu popupMenu;
    MaskedMenuItem detailsItem;
    MaskedMenuItem previewItem;
    MaskedMenuItem sizeItem;
    MaskedMenuItem editItem;
    MaskedMenuItem lockItem;
    ListSupport titleMenu;
    private ButtonGroup testGroup;
    private ListSupport testMenu;
    /**
     * Anchor point last used while deselected; onShow reuses it when no debugger supplies one, and
     * writeState saves it.
     */
    private Point lastLocation;
    /**
     * Alignments of the last anchored placement; onShow clears both when there is no anchor, so
     * writeState then omits them.
     */
    private LabelHorzPosition horzPosition;
    private LabelVertPosition vertPosition;
    /**
     * Follows viewHolder.ready whenever a debugger selection exists; writeState records it only
     * when false.
     */
    private boolean showLabel = true;
    /**
     * Cleared each time the frame becomes selected.
     */
    private boolean pending;
    private Color backgroundColor = Color.WHITE;
    private boolean wrapped;
    private String scopeName = "";
    private InternalFrameListener frameListener = new FrameSelectionListener(this);
    /**
     * True only while refresh runs, and reset in a finally block so an exception cannot leave it
     * set.
     */
    private boolean refreshing;
    
    final DropTargetHost host;
    
    /**
     * Filled at class load by prepareChars then decodeString; entries are read by index in the
     * constructor, ensureInfoPanel, createHelper, writeState and refreshTitle.
     */
    private static String[] strings = {
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")),
    		decodeString(prepareChars("")) };
    
    LabelPanelOwner(DropTargetHost host, 
    		BreakpointEditor model, TooltipUtil viewerHolder)
    {
    	super(host);
    	
    	this.host = host;
    	
    	{
    		// The glass pane starts visible with a mouse listener, so mouse events over an
    		// unselected frame reach that listener; setSelected shows and hides it as selection
    		// changes.
    		setRootPane(new LayoutRootPane(this, host));
    		getRootPane().setBackground(Color.WHITE);
    		
    		getGlassPane().setVisible(true);
    		getGlassPane().addMouseListener(new PanelMouseAdapter(this));
    		((JComponent) getContentPane()).setOpaque(false);
    		setResizable(true);
    	}
    	
        this.model = model;
        this.viewHolder = viewerHolder;
        addInternalFrameListener(frameListener);

        detailsItem = new MaskedMenuItem(strings[17]);
        // The details item is offered only when the model has an expression.
        detailsItem.setVisible(model.hasExpression());
        previewItem = new MaskedMenuItem(strings[16]);
        sizeItem = new MaskedMenuItem(strings[14]);
        editItem = new MaskedMenuItem(strings[15]);
        lockItem = new MaskedMenuItem(strings[18]);
        lockItem.setEnabled(false);
        titleMenu = new ListSupport(65535, strings[6], '\0',
            null, false, null, null);

        // One radio item per Scope.Test value; the model's test, or the default when it has none,
        // starts checked, and each item's action command is its label so writeState can map the
        // chosen item back with EnumUtil.findByLabel.
        Scope.Test[] tests = Scope.Test.values();
        JMenuItem[] components = new JMenuItem[tests.length];
        Scope.Test current = model.getScopeTest();
        if (current == null) {
            current = Scope.Test.getDefault();
        }
        for (int i = 0; i < tests.length; i++) {
        	Scope.Test test = tests[i];
            components[i] = new AcceleratedRadioMenuItem(test.getLabel(), test == current);
            components[i].setActionCommand(test.getLabel());
        }
        // The group makes the test items mutually exclusive, so writeState reads a single
        // selection from it.
        testGroup = new ButtonGroup();
        for (int i = 0; i < components.length; i++) {
            testGroup.add(components[i]);
        }
        testMenu = new ListSupport(65535, strings[19], '\0',
            null, false, components, new SelectionActionListener2(this, host));

        // The popup mixes menu items, submenus, the check box and a plain string, and all of them
        // report to one PopupActionListener.
        popupMenu = new ObjectPopupMenu(new Object[] {
            titleMenu, detailsItem, previewItem, sizeItem, editItem,
            lockItem, getCheckBox(), testMenu, strings[13] },
            new PopupActionListener(this, host));

        // The size item is enabled only when the host has a data source.
        setTitleEnabled(host.dataSource != null);
    }

    public void ensureInfoPanel() {
        // Idempotent: the panel, its label and its tool panel are built together once, so
        // infoLabel and toolPanel are non-null exactly when infoPanel is; the UI delegate must be
        // a FrameController or the cast fails.
        if (infoPanel != null) return;

        infoPanel = new LabelledPanel(this);
        infoPanel.setToolTipText("");
        infoPanel.setBackground(Color.WHITE);

        infoLabel = new JLabel();
        infoLabel.setForeground(Color.LIGHT_GRAY);
        infoLabel.setOpaque(false);
        infoPanel.add(infoLabel, strings[26]);

        toolPanel = new LaunchArrowPanel(this, null);
        toolPanel.setOpaque(false);
        infoPanel.add(toolPanel, strings[25]);

        ((FrameController) getUI()).setLabelPanel(infoPanel);
    }

    @Override
    public boolean contains(int x, int y) {
        // While selected the normal frame hit test applies; otherwise a point counts only if it
        // lies over the viewport's view, the row-header view or the column-header view, so the
        // rest of the frame, such as its border or scroll bars, reports no hit.
        if (isSelected()) return super.contains(x, y);

        JComponent view = (JComponent) viewHolder.scrollPane.getViewport().
            getView();
        Point p2 = SwingUtilities.convertPoint(this, x, y, view);
        if (view.contains(p2.x, p2.y)) return true;

        JViewport leftHeader = viewHolder.scrollPane.getRowHeader();
        if (leftHeader != null) {
            Component rowHeader = ((JComponent) leftHeader.getView());
            if (rowHeader != null) {
                Point p = SwingUtilities.convertPoint(this, x, y, rowHeader);
                if (rowHeader.contains(p.x, p.y)) return true;
            }
        }

        JViewport top = viewHolder.scrollPane.getColumnHeader();
        if (top != null) {
            Component colHeader = ((JComponent)
                (top).getView());
            if (colHeader != null) {
                Point p = SwingUtilities.convertPoint(this, x, y, colHeader);
                if (colHeader.contains(p.x, p.y)) return true;
            }
        }
        return false;
    }

    public BreakpointEditor getModel() {
        return model;
    }

    @Override
    public void onHide() {
        // Marks the content as not loaded, which changes how updateUI resizes and what writeState
        // saves.
        viewHolder.loaded = false;
    }

    @Override
    public void updateUI() {
        // The viewport origin and scroll-pane size are taken before super.updateUI, so that once
        // the new look and feel changes the frame's decorations the frame can be moved and resized
        // to keep the viewport in place and the same size; a null viewHolder skips both steps.
        Point p = null;
        Dimension size = null;
        if (viewHolder != null) {
            JScrollPane scrollPane = viewHolder.scrollPane;
            size = scrollPane.getSize();
            p = SwingUtilities.convertPoint(scrollPane.getViewport(),
                0, 0, this);
        }
        super.updateUI();
        ensureInfoPanel();
        if (infoPanel != null) {
            // The refresh is deferred with invokeLater instead of running inside updateUI.
            SwingUtilities.invokeLater(new RefreshRunnable2(this));
        }
        doLayout();
        if (p != null) {
            JScrollPane scrollPane = viewHolder.scrollPane;
            Point p2 = SwingUtilities.convertPoint(scrollPane.getViewport(),
                0, 0, this);
            // Example: the origin was (5,25) and is now (4,30), so the frame moves by (+1,-5) and
            // the viewport keeps its place in the parent.
            if (!p.equals(p2)) {
                Point p3 = getLocation();                
                p3.x += p.x - p2.x;
                p3.y += p.y - p2.y;
                setLocation(p3.x, p3.y);
            }
            Dimension size2 = scrollPane.getSize();
            // Only when not loaded does the frame grow or shrink by the scroll pane's size change;
            // size is non-null here because p and size are set together.
            if (!viewHolder.loaded &&
                    !size.equals(size2)) {
                Dimension size3 = getSize();
                size3.width += size.width - size2.width;
                size3.height += size.height - size2.height;
                setSize(size3.width, size3.height);
            }
        }
        if (popupMenu != null) {
            // The popup is not a child of the frame, so it is moved to the new look and feel
            // separately.
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    @Override
    public void setSelected(boolean b) throws PropertyVetoException {
        // Selection is refused while embedded or while the host locks selection, but deselection
        // is always allowed; a call with the current state does nothing.
        if ((embedded || DropTargetHost.selectionLocked) && b) return;
        if (b == isSelected()) return;
        if (b) pending = false;
        // Deselecting shows the glass pane at once so its listener gets mouse events again;
        // selecting hides it later through a HideGlassPaneTask queued on the event thread.
        if (!b) {
            getGlassPane().setVisible(true);
        } else {
            SwingUtilities.invokeLater(new HideGlassPaneTask(this));
        }
        applyScrollPolicy(b, false);
        super.setSelected(b);
        // Runs after super.setSelected so the label is placed for the new selection state.
        onShow();
    }

    public boolean isDesktopEmbedded() {
        return host.desktopEmbedded;
    }
    
    @Override
    public boolean isLocked() {
        return host.locked;
    }
    
    private void applyScrollPolicy(boolean show, boolean refresh) {
        // Works on the holder registered for the model in host.viewHolders rather than on the
        // viewHolder field, and does nothing when there is none or it has no scroll pane. With
        // refresh, policies are first set to as-needed on an embedded or locked desktop and to
        // always otherwise. On a free desktop they are then set to never for a NoScroll viewer and
        // always for any other, and the side pane, border and header show only when show is true
        // and the viewer scrolls.
        TooltipUtil holder = model == null ? null :
            (TooltipUtil) host.viewHolders.get(model);
        JScrollPane scrollPane = holder == null ? null : holder.scrollPane;
        if (scrollPane == null) {
            return;
        }
        if (refresh) {
            boolean display = host.desktopEmbedded || host.locked;
            scrollPane.setHorizontalScrollBarPolicy(display ?
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED :
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollPane.setVerticalScrollBarPolicy(display ?
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED :
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        }
        if (!host.desktopEmbedded &&
            !host.locked) {
            boolean shorten = holder.viewer != null && holder.viewer instanceof NoScroll;
            scrollPane.setHorizontalScrollBarPolicy(shorten ?
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER :
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollPane.setVerticalScrollBarPolicy(shorten ?
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER :
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            boolean b = !shorten && show;
            holder.leftPane.setVisible(b);
            holder.border.setVisible(b);
            holder.header.setVisible(b);
        }
    }

    @Override
    public void handleAction(ActionEvent e) {
        Component source = (Component) e.getSource();
        Dimension size = source.getSize();
        // Preview visibility is rechecked against model.isIndexable each time, and the popup opens
        // just under the component that fired the event.
        previewItem.setVisible(model.isIndexable());
        popupMenu.show(source, 0, size.height);
    }

    @Override
    public void onShow() {
        // When selected, or with neither viewer nor right pane, the panel is placed from the
        // content's location. Otherwise it is placed from the viewer, or the right pane, in
        // desktop coordinates and clamped to the scroll pane's visible area minus insets and
        // scroll bars.
        if (infoPanel == null) return;
        infoPanel.revalidate();
        Dimension size = infoPanel.getPreferredSize();
        Rectangle bounds;
        Rectangle bounds2 = null;
        final Point p;
        final Point base;
        if (isSelected() || (viewHolder.viewer == null &&
            viewHolder.rightPane == null)) {
            p = viewHolder.content.getLocation();
            base = p;
        } else {
            Component component = viewHolder.viewer != null ?
                viewHolder.viewer : viewHolder.rightPane;
            Point p2 = SwingUtilities.convertPoint(component,
                0, 0, host.desktopPane);
            p = p2;
            Rectangle bounds3 = viewHolder.scrollPane.getVisibleRect();
            Rectangle bounds4 = SwingUtilities.convertRectangle(
                viewHolder.scrollPane, bounds3, host.desktopPane);
            // Example: a visible rect of 300 by 200, insets of 1 on every side and 15-pixel scroll
            // bars give a clamp area starting 1 pixel in, 283 wide and 183 high.
            Insets insets = viewHolder.scrollPane.getInsets();
            bounds4.x += insets.left;
            bounds4.width -= insets.left + insets.right;
            bounds4.y += insets.top;
            bounds4.height -= insets.top + insets.bottom;
            bounds4.width -= viewHolder.scrollPane.getVerticalScrollBar().
                getWidth();
            bounds4.height -= viewHolder.scrollPane.getHorizontalScrollBar().
                getHeight();
            bounds2 = bounds4;
            bounds = bounds4;
            Rectangle rect = viewHolder.scrollPane.getVisibleRect();
            Rectangle rect2 = SwingUtilities.convertRectangle(
                viewHolder.scrollPane, rect, host.desktopPane);
            Point p3 = new Point(rect2.x, rect2.y);
            base = p3;
        }
        // p2 is computed only while not selected, so a selected frame always takes the anchor-less
        // placement below.
        Point p2 = null;
        DebugViewer debugger = viewHolder.selection;
        if (!isSelected()) {
            if (debugger != null && viewHolder.viewer != null) {
                // The debugger's anchor depends on the check state, which is why setChecked calls
                // onShow again.
                p2 = debugger.getAnchorPoint(isChecked());
            } else if (lastLocation != null) {
                p2 = lastLocation;
            }
            lastLocation = p2;
        }
        if (debugger != null) {
            showLabel = viewHolder.ready;
        }
        Rectangle bounds3;
        if (p2 != null) {
            LabelHorzPosition position;
            LabelVertPosition position2;
            if (debugger != null) {
                position = debugger.getHorzPosition(isChecked());
                horzPosition = position;
                position2 = debugger.getVertPosition(isChecked());
                vertPosition = position2;
            } else {
                position = horzPosition;
                position2 = vertPosition;
            }
            // Example: p.x 100 plus anchor x 500 gives 600, clamped to bounds2.x + width, say 50 +
            // 300 = 350; with LEFT and a panel 80 wide x becomes 270, and a quarter of the height
            // more is taken off when the label is hidden or the view is not ready.
            int x = p.x + p2.x;
            x = Math.min(Math.max(bounds2.x, x),
                bounds2.x + bounds2.width);
            // LEFT puts the panel's right edge at the point, CENTER centres it, and any other
            // value lets it start at the point.
            if (position == LabelHorzPosition.LEFT) {
                x -= size.width;
                if ((debugger == null || viewHolder.ready) && showLabel) {
                }
                else {
                    x -= size.height / 4;
                }
            } else if (position == LabelHorzPosition.CENTER) {
                x -= size.width / 2;
            }
            int y = p.y + p2.y;
            y = Math.min(Math.max(bounds2.y, y),
                bounds2.y + bounds2.height);
            if (position2 == LabelVertPosition.BOTTOM) {
                y -= size.height;
            } else if (position2 == LabelVertPosition.CENTER) {
                // CENTER raises the panel by five twelfths of its height rather than half: a
                // 24-pixel panel moves up 10.
                y -= size.height * 5 / 12;
            }
            bounds3 = new Rectangle(x, y, size.width, size.height);
        } else {
            horzPosition = null;
            vertPosition = null;
            // With no anchor the panel starts at the larger of the two x values and sits its own
            // height above base.y: base.y 200 and height 24 give y 176.
            int x = Math.max(base.x, p.x);
            bounds3 = new Rectangle(x, base.y - size.height,
                size.width, size.height);
        }
        bounds = infoPanel.getBounds();
        // Unchanged bounds return early, which avoids an extra relayout and repaint.
        if (bounds3.equals(bounds)) {
            return;
        }
        infoPanel.setBounds(bounds3);
        infoPanel.revalidate();
        infoPanel.repaint();
        // The old bounds are repainted on the desktop so the area the panel left is redrawn.
        host.desktopPane.repaint(bounds);
    }

    @Override
    public JPanel getContentPanel() {
        return infoPanel;
    }
    
    @Override
    public Insets getBorderInsets() {
        // Insets are the distances from the viewport's edges to the content's edges: content 300
        // by 200 with the viewport at (10,30), sized 270 by 150, gives top 30, left 10, bottom 20
        // and right 20.
        if (viewHolder == null ||
            viewHolder.scrollPane == null) {
            return new Insets(0, 0, 0, 0);
        }

        JComponent comp = viewHolder.scrollPane.getViewport();
        Point topLeft = SwingUtilities.convertPoint(comp, 0, 0,
            viewHolder.content);
        Point bottomRight = SwingUtilities.convertPoint(comp,
            comp.getWidth(), comp.getHeight(), viewHolder.content);
        return new Insets(topLeft.y, topLeft.x,
            viewHolder.content.getHeight() - bottomRight.y,
            viewHolder.content.getWidth() - bottomRight.x);
    }
    
    public void setTitleEnabled(boolean b) {
        sizeItem.setEnabled(b);
    }
    
    @Override
    public void setChecked(boolean b) {
        // An unchanged state does nothing; a ViewerTransparency viewer is switched before
        // super.setChecked, and onShow then re-places the label, whose anchor depends on the check
        // state.
        if (isChecked() == b) return;
        if (viewHolder.viewer instanceof ViewerTransparency) {
            ((ViewerTransparency) viewHolder.viewer).setViewerTransparent(b);
        }
        super.setChecked(b);
        onShow();
    }

    @Override
    public DebugData createHelper() {
        // The root element gets a scope child only when the model is not anonymous and has a
        // scope, which is also recorded in the scopes map with 0; writeState then fills a second
        // child and receives the same map.
        Document document = null;
        try {
            document = DocumentBuilderFactory.newInstance().
                newDocumentBuilder().newDocument();
            Element element = document.createElement(strings[23]);
            document.appendChild(element);
            Map scopes = new HashMap();
            if (!model.isAnonymous()) {
                Scope scope = model.getScope();
                if (scope != null) {
                    scopes.put(scope, 0);
                    Element element2 = document.createElement(strings[20]);
                    scope.toXML(document, element2);
                    element2.setAttribute(strings[22], "");
                    element.appendChild(element2);
                }
            }
            Element element2 = document.createElement(strings[21]);
            element.appendChild(element2);
            writeState(document, element2, scopes);
        } catch(ParserConfigurationException xerror) {
        }
        return model.snapshot(document);
    }

    @Override
    public boolean isMoving() {
        return true;
    }

    @Override
    public void onCheckChanged(boolean selected) {
        // The frame icon follows the check state: the object icon when checked, the primitive icon
        // otherwise.
        getUi().setIcon(IconLoader.getIcon(
            selected ? IconName.DRAG_OBJECT : IconName.DRAG_PRIMITIVE));
    }

    public void writeState(Document document, Element parent, Map scopes) {
        JScrollPane scrollPane;
        // The checked flag is written only when the frame is checked.
        if (isChecked()) {
            XmlUtil.appendTextElement(document, parent, strings[10],
            		strings[9]);
        }
        Element element = document.createElement(strings[4]);
        boolean changed = viewHolder.loaded;
        XmlUtil.appendBooleanElement(document, element, strings[12], changed);
        // The saved point is the viewport's origin in the frame plus the frame's location, so it
        // is the viewport's place in the frame's parent; the scroll pane's width and height follow
        // it.
        Dimension size = (scrollPane = viewHolder.scrollPane).getSize();
        Point p = SwingUtilities.convertPoint(scrollPane.getViewport(),
            0, 0, this);
        Point location = getLocation();
        XmlUtil.appendIntElement(document, element, "", location.x + p.x);
        XmlUtil.appendIntElement(document, element, "", location.y + p.y);
        XmlUtil.appendIntElement(document, element, "", size.width);
        XmlUtil.appendIntElement(document, element, "", size.height);
        parent.appendChild(element);
        List states = new ArrayList(viewHolder.cache.values());
        String path = null;
        // When the content is not loaded, it is added as a state with count Integer.MAX_VALUE, and
        // its label is kept in path so that later duplicates can be skipped.
        if (viewHolder.content != null &&
            !viewHolder.loaded) {
            ViewState state = new ViewState(null);
            state.size = viewHolder.content.getSize();
            state.count = Integer.MAX_VALUE;
            state.label = viewHolder.path;
            states.add(state);
            path = state.label;
        }
        Collections.sort(states, DropTargetHost.stateComparator);
        int count = 0;
        final int limit = 5;
        Iterator iterator = states.iterator();
        while (iterator.hasNext()) {
            ViewState state = (ViewState) iterator.next();
            // States without a label are skipped, and so is the current path's state once the
            // content is loaded.
            if (state.label == null ||
                state.label.equals(viewHolder.path) && viewHolder.loaded) continue;
            // count++ >= limit caps the output at five entries; the rank written is limit - count,
            // so the first entry gets 4 and the fifth 0.
            if (count++ >= limit) break;
            // Any entry after the first whose label equals path duplicates the current content;
            // the count is undone so it takes no slot.
            if (count > 1 && path != null && state.label.equals(path)) {
                count--;
                continue;
            }
            Element el = document.createElement(strings[1]);
            XmlUtil.appendTextElement(document, el, strings[3], state.label);
            XmlUtil.appendIntElement(document, el, strings[11], limit - count);
            XmlUtil.appendIntElement(document, el, "", state.size.width);
            XmlUtil.appendIntElement(document, el, "", state.size.height);
            parent.appendChild(el);
        }
        // The label element is written only when there is an anchor, an alignment or a hidden
        // label to keep.
        if (lastLocation != null || horzPosition != null || vertPosition != null || !showLabel) {
            Element el = document.createElement(strings[8]);
            if (lastLocation != null) {
                XmlUtil.appendIntElement(document, el, "", lastLocation.x);
                XmlUtil.appendIntElement(document, el, "", lastLocation.y);
            }
            if (horzPosition != null) {
                XmlUtil.appendTextElement(document, el, "", horzPosition.name());
            }
            if (vertPosition != null) {
                XmlUtil.appendTextElement(document, el, "", vertPosition.name());
            }
            if (!showLabel) {
                XmlUtil.appendTextElement(document, el, strings[5], strings[7]);
            }
            parent.appendChild(el);
        }
        Element element2 = document.createElement(strings[6]);
        model.saveToXml(document, element2, scopes);
        parent.appendChild(element2);
        // The checked radio item's action command is mapped back to a Scope.Test, with METHOD when
        // no label matches; only a non-default test is written.
        ButtonModel selection = testGroup.getSelection();
        String testName = selection.getActionCommand();
        Scope.Test test = (Scope.Test) EnumUtil.findByLabel(
            Scope.Test.class, testName, Scope.Test.METHOD);
        if (!test.isDefault()) {
            XmlUtil.appendTextElement(document, parent, strings[0], test.getID());
        }
        // History is written only when it is present and not empty.
        if (viewHolder.history != null &&
            !viewHolder.history.isEmpty()) {
            XmlUtil.appendTextElement(document, parent, strings[2], viewHolder.history);
        }
    }

    public void setEditEnabled(boolean b) {
        editItem.setEnabled(b);
    }
    
    @Override
    public void setUiTitle(String title) {
        super.setUiTitle(title);
        scopeName = title;
        if (host.showScopeNames) {
            refreshTitle();
        }
    }

    public void refreshTitle() {
        // infoLabel must exist, so ensureInfoPanel has to have run. With scope names shown, the
        // part after the last dot of the scope name goes in front, cut to 16 chars plus a suffix
        // when longer than 20; the whole text is then cut to 31 chars plus the suffix when longer
        // than 35, so a 40-char title keeps its first 31.
        String value = DropTargetHost.formatName(model.getNodeName());
        if (host.showScopeNames &&
            !scopeName.equals("")) {
            int i = scopeName.lastIndexOf('.');
            String s = i < 0 ? scopeName :
                scopeName.substring(i + 1);
            if (s.length() > 20) {
                s = s.substring(0, 16) + strings[24];
            }
            value = s + ' ' + value;
        }
        if (value.length() > 35) {
            value = value.substring(0, 31) + strings[24];
        }
        infoLabel.setText(value);
        if (infoPanel != null) {
            infoPanel.validate();
            infoPanel.repaint();
            onShow();
        }
    }
    
    /** The frame shows its profile anew: its viewer, title and label. */
    public void refresh() {
        // Off the event thread the call is re-posted and returns at once; on it, refreshing stays
        // set for the whole body, and the finally clears it even if showViewer throws.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new RefreshRunnable2(this));
            return;
        }
        refreshing = true;
        try {
            host.showViewer(this, viewHolder);
            setTitle(DropTargetHost.formatName(model.getDescription()));
            if (infoLabel != null) {
                refreshTitle();
            }
        } finally {
            refreshing = false;
        }
    }

    /** Whether the frame is being filled anew (refresh). */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Whether the desktop is changing its frames (their events are its own). */
    public boolean isUpdating() {
        return DropTargetHost.updating;
    }

    /** The type of the value, shown as the tooltip of the frame's label. */
    public void setTypeName(String typeName) {
        viewHolder.label = typeName;
    }

    public LabelHorzPosition getHorzPosition() {
        return horzPosition;
    }

    /** The colour of the square in the frame's label: the frame's background. */
    public Color getLaunchColor() {
        return backgroundColor;
    }

    /** The panel the label of the frame is drawn on. */
    public JPanel getPanel() {
        return infoPanel;
    }

    /** Without a label of the user's: whether the label shows (the viewer placed it). */
    public boolean isVisibleNoModel() {
        return showLabel;
    }

    /**
     * Static accessors give other classes of the package read access to private fields; the first
     * three all return the same viewHolder.
     */
    static TooltipUtil viewHolderOf(LabelPanelOwner owner) {
        return owner.viewHolder;
    }

    static TooltipUtil getOwner(LabelPanelOwner owner) {
        return owner.viewHolder;
    }

    static TooltipUtil tooltipSourceOf(LabelPanelOwner owner) {
        return owner.viewHolder;
    }

    static BreakpointEditor modelOf(LabelPanelOwner owner) {
        return owner.model;
    }

    static boolean isEmbedded(LabelPanelOwner owner) {
        return owner.embedded;
    }

    static boolean isWrapped(LabelPanelOwner owner) {
        return owner.wrapped;
    }

    void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    static JLabel textLabelOf(LabelPanelOwner owner) {
        return owner.infoLabel;
    }

    static JPanel separatorLabelOf(LabelPanelOwner owner) {
        return owner.toolPanel;
    }

    static LabelHorzPosition labelPositionOf(LabelPanelOwner owner) {
        return owner.horzPosition;
    }

    static ButtonGroup testGroupOf(LabelPanelOwner owner) {
        return owner.testGroup;
    }

    private static char[] prepareChars(String data)
    {
    	char[] mess = data.toCharArray();

    	// A one-character input has its only char XORed with 82 before decodeString runs; longer
    	// inputs pass through unchanged.
    	if (mess.length == 1)
    	{
    		mess[0] ^= 82;
    	}

    	return mess;
    }
    
    private static String decodeString(char[] data)
    {
    	int len = data.length;

    	// Each char is XORed in place with one of five keys chosen by its index mod 5, so index 7
    	// uses the case-2 key; the result is interned.
    	for (int i = 0; i < len; i++)
    	{
    		int key;

    		switch (i % 5)
    		{
    			case 0:
    				key = 6;
    				break;
    			case 1:
    				key = 98;
    				break;
    			case 2:
    				key = 87;
    				break;
    			case 3:
    				key = 92;
    				break;
    			default:
    				key = 82;
    				break;
    		}

    		data[i] ^= key;
    	}

    	return new String(data).intern();
    }
}
