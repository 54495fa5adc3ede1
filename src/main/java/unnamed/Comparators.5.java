package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import graphics.layout.ScaleControlPanel;
import graphics.layout.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionListener;

/**
 * Diagram window: it dispatches menu and toolbar commands by comparing against labelStrings
 * entries, keeps view options as bits in defaultFlags and defaultZoom, and loads nodes into the
 * layout.
 */
public class Comparators extends BaseWindow
        implements ActionListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, MessageHandler2 {

    private static final int BIT_1 = 2;
    private static final int BIT_28 = 0x10000000;

    Project app;

    private int defaultFlags = 118423807;
    private boolean autoFit = true;

    int defaultZoom = 139;
    int currentZoomIndex = 0;

    private String secondaryTitle = Comparators.labelStrings[146];
    private String primaryTitle = Comparators.labelStrings[16];

    Layout layout = new Layout();

    private JLabel coordLabel;
    private JLabel coloredLabel;
    private ScrolledLayoutCanvas layoutCanvas;
    ScaleControlPanel scaleControl;
    private MaskedCheckBoxMenuItem compactBox;
    private MaskedCheckBoxMenuItem compactCheck;
    private MaskedCheckBoxMenuItem deleteButton;
    private MaskedCheckBoxMenuItem antialiasCheck;
    private MaskedCheckBoxMenuItem animate;

    private JToolBar toolBar;
    private JTextField searchField;

    private MaskedCheckBoxMenuItem[] layoutItems;
    private MaskedCheckBoxMenuItem[] edgeOptionBoxes;
    private MaskedCheckBoxMenuItem[] arrowItems;
    private JCheckBox[] optionBoxes;

    JSplitPane horizontalSplit;
    JList edgeList;
    private JPanel detailPanel;
    private JScrollPane detailsScroll;
    private DockableToolBar navigationBar;
    private JPanel legendPanel;
    private ToggleButton actionMenu;
    Node rootNode;
    private EventSink deleteAction = new ForwardingListener2(this);
    private BusListener graphObserver = new UiRefresher(this);
    ToolbarButton alignRightButton;
    private ToolbarButton alignTopButton;
    private ToolbarButton alignBottomButton;
    private ToolbarButton debugButton;
    private ToolbarButton centerButton;

    private DropTarget dropTarget;
    private DropTargetListener dropListener;
    private ListSelectionListener edgeSelectionListener;
    private ActionListener buttonListener;
    private ActionListener legendListener;
    NodeGlobalProperties globalNodeProperties = new NodeGlobalProperties();

    private boolean dirtyFlag;
    Map nodeMap;
    private JDialog optionsDialog;
    private MouseWheelListener wheelListener;
    private Object keyBindingHandle;

    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        boolean selected = false;
        if (event.getSource() instanceof AbstractButton) {
            selected = ((AbstractButton) event.getSource()).isSelected();
        }
        if (actionCommand.equals(labelStrings[226])) {
            refresh(false);
        } else if (actionCommand.equals(labelStrings[86])) {
            // Passing false skips the save confirmation and saves directly.
            applyIfAllowed(false);
        } else if (actionCommand.equals(labelStrings[26])) {
            defaultFlags = applyFlag(defaultFlags, 16, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[149])) {
            defaultFlags = applyFlag(defaultFlags, 32, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[121])) {
            defaultFlags = applyFlag(defaultFlags, 64, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[124])) {
            // Bit 128 is also toggled by the labelStrings[72] branch, and setFlags shows it on
            // both layoutItems[7] and arrowItems[0]. Both items therefore always reflect one
            // shared state.
            defaultFlags = applyFlag(defaultFlags, 128, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[39])) {
            defaultFlags = applyFlag(defaultFlags, 2, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[132])) {
            defaultFlags = applyFlag(defaultFlags, 1, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[59])) {
            defaultFlags = applyFlag(defaultFlags, 4, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[85])) {
            defaultFlags = applyFlag(defaultFlags, 8, selected);
            applyVisibility(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[117])) {
            defaultFlags = applyFlag(defaultFlags, 65536, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[123])) {
            defaultFlags = applyFlag(defaultFlags, 131072, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[31])) {
            defaultFlags = applyFlag(defaultFlags, 262144, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[145])) {
            defaultFlags = applyFlag(defaultFlags, 524288, selected);
            applyVisibility(true);
        } else if (actionCommand.equals(labelStrings[138])) {
            // These bits are stored inverted: a selected box clears the bit. updateVisibilityBoxes
            // reads them back with "== 0" to match.
            defaultFlags = applyFlag(defaultFlags, 16777216, !selected);
        } else if (actionCommand.equals(labelStrings[95])) {
            defaultFlags = applyFlag(defaultFlags, 33554432, !selected);
        } else if (actionCommand.equals(labelStrings[316])) {
            autoFit = selected;
        } else if (actionCommand.equals(labelStrings[38])) {
            defaultFlags = applyFlag(defaultFlags, 134217728, !selected);
        } else if (actionCommand.equals(labelStrings[91])) {
            defaultFlags = applyFlag(defaultFlags, 268435456, !selected);
        } else if (actionCommand.equals(labelStrings[154])) {
            defaultFlags = applyFlag(defaultFlags, 536870912, !selected);
        } else if (actionCommand.equals(labelStrings[49])) {
            defaultFlags = applyFlag(defaultFlags, 67108864, !selected);
        } else if (actionCommand.equals(labelStrings[103])) {
            adjustSelection(true);
        } else if (actionCommand.equals(labelStrings[42])) {
            adjustSelection(false);
        } else if (actionCommand.equals(labelStrings[310])) {
            openSelection(true, null);
        } else if (actionCommand.equals(labelStrings[306])) {
            openSelection(false, null);
        } else if (actionCommand.equals(labelStrings[25])) {
            layout.removeBends(true);
        } else if (actionCommand.equals(labelStrings[324])) {
            layout.selectAttached(1);
        } else if (actionCommand.equals(labelStrings[302])) {
            layout.selectAttached(2);
        } else if (actionCommand.equals(labelStrings[314])) {
            layout.selectAttached(3);
        } else if (actionCommand.equals(labelStrings[300])) {
            layout.selectAttached(1, true);
        } else if (actionCommand.equals(labelStrings[293])) {
            layout.selectAttached(2, true);
        } else if (actionCommand.equals(labelStrings[290])) {
            layout.selectAttached(3, true);
        } else if (actionCommand.equals(labelStrings[295])) {
            layout.selectAll();
        } else if (actionCommand.equals(labelStrings[313])) {
            layout.hideNodes(true);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[297])) {
            layout.hideNodes(false);
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[312])) {
            layout.showAllNodes();
            updateNodeCounts();
        } else if (actionCommand.equals(labelStrings[299])) {
            layoutTreeRight(false);
        } else if (actionCommand.equals(labelStrings[321])) {
            layoutTreeDown(false);
        } else if (actionCommand.equals(labelStrings[308])) {
            applySpringLayout();
        } else if (actionCommand.equals(labelStrings[301])) {
            // The dialog is hidden before refreshing so the refresh runs with it closed.
            optionsDialog.setVisible(false);
            refresh(false);
        } else if (actionCommand.equals(labelStrings[41])) {
            // Bit 1 of defaultZoom controls the root node. When the bit is clear the root is
            // temporarily hidden. When it is set, the root is re-centered in the view and its list
            // entry is added.
            defaultZoom = applyFlag(defaultZoom, 1, selected);
            rootNode.setTemporarilyHidden((defaultZoom & 1) == 0);
            if ((defaultZoom & 1) != 0) {
                DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
                rootNode.setPosition(point);
            }
            updateHiddenItem((defaultZoom & 1) != 0);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[114])) {
            defaultZoom = applyFlag(defaultZoom, 2, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[53])) {
            defaultZoom = applyFlag(defaultZoom, 4, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[155])) {
            defaultZoom = applyFlag(defaultZoom, 8, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[58])) {
            defaultZoom = applyFlag(defaultZoom, 16, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[110])) {
            defaultZoom = applyFlag(defaultZoom, 32, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[126])) {
            defaultZoom = applyFlag(defaultZoom, 64, selected);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[24])) {
            defaultZoom = applyFlag(defaultZoom, 128, selected);
            // Bit 0x80 of defaultZoom also drives antialiased node text, not only painting.
            globalNodeProperties.setAntialiasedText((defaultZoom & 0x80) != 0);
            layout.paintLayout(null, null);
        } else if (actionCommand.equals(labelStrings[72])) {
            defaultFlags = applyFlag(defaultFlags, 128, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[142])) {
            defaultFlags = applyFlag(defaultFlags, 1073741824, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[141])) {
            // Integer.MIN_VALUE is the sign bit (0x80000000). It is the same bit setFlags tests as
            // -2147483648.
            defaultFlags = applyFlag(defaultFlags, Integer.MIN_VALUE, selected);
            refreshView(3);
        } else if (actionCommand.startsWith(labelStrings[312])) {
            defaultFlags = applyFlag(defaultFlags, 1048576, selected);
            refreshView(3);
        } else if (actionCommand.equals(labelStrings[90])) {
            showRelations(false);
        } else if (actionCommand.equals(labelStrings[19])) {
            showRelations(true);
        } else if (actionCommand.equals(labelStrings[296])) {
            restoreDefaults();
        } else if (actionCommand.equals(labelStrings[51])) {
            GlobalSettings.get().showOptions(WindowManager.getInstance(), SettingsSection.UML);
        } else if (actionCommand.equals(labelStrings[125])) {
            app.getSettings().showOptions(WindowManager.getInstance(), SettingsSection.UML);
        } else if (actionCommand.equals(labelStrings[318])) {
            openResource(labelStrings[229], labelStrings[309]);
        } else if (actionCommand.equals(labelStrings[294])) {
            openResource(labelStrings[305], labelStrings[239]);
        } else if (actionCommand.equals(labelStrings[320])) {
            openResource(labelStrings[292], labelStrings[303]);
        } else if (actionCommand.equals(labelStrings[83])) {
            WindowManager.getInstance().getToolbarHolder().show((Component) getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[291])) {
            HelpViewer.show(labelStrings[322], false, getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[311])) {
            HelpViewer.show(labelStrings[319], false, getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[325])) {
            // Detaching applies only while attached, and attaching only while detached. Repeating
            // either command does nothing.
            if (internalFrame != null) {
                detachFrame();
            }
        } else if (actionCommand.equals(labelStrings[315])) {
            if (internalFrame == null) {
                attachFrame();
            }
        } else if (actionCommand.equals(labelStrings[326])) {
            ReportDialog.show(getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[304])) {
            WindowManager.showInfo((Component) getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[17])) {
            WindowManager.getInstance().getSettings().open(getContentPaneComponent());
        } else if (actionCommand.equals(labelStrings[130])) {
            WindowManager.getInstance().closeAll();
        } else if (actionCommand.equals(labelStrings[104])) {
            app.build(getContainer(), alignRightButton, null);
        } else if (actionCommand.equals(labelStrings[111])) {
            int count = app.getCount();
            // The plural suffix is appended for every count except exactly 1, including 0.
            WindowManager.showMessage(labelStrings[323] + count + labelStrings[317] + (count == 1 ? "" : labelStrings[298]), null, 0);
        } else if (actionCommand.equals(labelStrings[99])) {
            showButtonMenu(getContentPaneComponent(), alignTopButton);
        } else if (actionCommand.equals(labelStrings[50])) {
            GlobalSettings.get().showOptionsPage(WindowManager.getInstance(), 3, SettingsSection.LANG);
        } else if (actionCommand.equals(labelStrings[101])) {
            app.getSettings().showOptionsPage(WindowManager.getInstance(), 3, SettingsSection.LANG);
        } else if (actionCommand.equals(labelStrings[148])) {
            Diagnostics.setLevel(selected ? DebugLevel.DEBUG : DebugLevel.NORMAL);
        } else if (actionCommand.equals(labelStrings[93])) {
            Diagnostics.setVerbose(selected);
        } else if (actionCommand.equals(labelStrings[153])) {
            toolBar.setVisible(selected);
            getContentPaneComponent().validate();
        } else if (actionCommand.equals(labelStrings[71])) {
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            // compactCheck is inverted: 4096 is set when it is unchecked. The same bit set is
            // built by the two debug launches below, so keep all three in step.
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            Launcher.run(app, null, null, getContainer(), alignBottomButton,
                    app.isMobile() ? EnumSet.of(RunOption.J2ME) : EnumSet.noneOf(RunOption.class), filter, options);
        } else if (actionCommand.equals(labelStrings[128])) {
            launchSelected();
        } else if (actionCommand.equals(labelStrings[10])) {
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            // Debug launches always include DEBUG and add J2ME only for mobile projects. The
            // canvas variant below also adds CANVAS.
            EnumSet runOptions = EnumSet.of(RunOption.DEBUG);
            if (app.isMobile()) {
                runOptions.add(RunOption.J2ME);
            }
            Launcher.run(app, null, null, getContainer(), debugButton, runOptions, filter, options);
        } else if (actionCommand.equals(labelStrings[151])) {
            String filter = toolBar.isVisible() ? searchField.getText() : null;
            int options = (compactBox.getState() ? 8 : 0) | (compactCheck.getState() ? 0 : 4096) | (deleteButton.getState() ? 8192 : 0)
                    | (antialiasCheck.getState() ? 32 : 0) | (animate.getState() ? 512 : 0);
            EnumSet runOptions = EnumSet.of(RunOption.DEBUG, RunOption.CANVAS);
            if (app.isMobile()) {
                runOptions.add(RunOption.J2ME);
            }
            Launcher.run(app, null, null, getContainer(), centerButton, runOptions, filter, options);
        } else if (actionCommand.equalsIgnoreCase(labelStrings[307])) {
            // Returns when there is no frame or it is already in the requested state, so
            // saveFrameState only runs on a real change.
            if (frame == null || frame.isAlwaysOnTop() == selected) {
                return;
            }
            frame.setAlwaysOnTop(selected);
            saveFrameState();
        } else if (actionCommand.equals(labelStrings[75])) {
            showProperties();
        } else {
            WindowManager.getInstance().handleAction(event);
        }
    }

    @Override
    public void setActivated(boolean forward) {
        applyIfAllowed(forward);
    }

    /**
     * removeElement drops only the first matching entry, and addElement is unguarded. Calling this
     * with true twice lists the entry twice.
     */
    private void updateHiddenItem(boolean visible) {
        DefaultListModel model = (DefaultListModel) this.edgeList.getModel();
        if (!visible) {
            model.removeElement(labelStrings[220]);
        } else {
            model.addElement(labelStrings[220]);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // State is saved on hide only if confirmSave agrees.
        if (WindowManager.getInstance().getToolbarHolder().confirmSave(this.getContentPaneComponent(), this.app)) {
            this.app.saveEditorState();
        }
    }

    /**
     * With forward false the state is saved without asking. With true it is saved only after
     * confirmSave agrees.
     */
    private void applyIfAllowed(boolean forward) {
        if (!forward || WindowManager.getInstance().getToolbarHolder().confirmSave(this.getContentPaneComponent(), this.app)) {
            this.app.saveEditorState();
        }
    }

    /**
     * Tears down listeners, the layout and its view, then nulls layout, app, nodeMap and the
     * canvas. Any later call that uses these fields throws NullPointerException. layout.removeView
     * must come before layout.clean and the null assignment, since both need the live layout.
     */
    public void disposeEditor() {
        JComponent component = this.getContentPaneComponent();
        component.removeMouseWheelListener(this.wheelListener);
        AwtSwingUtils.uninstallListener(component, this.keyBindingHandle);
        this.getContainer().transferFocus();
        WindowManager.getInstance().removeWindow(this, this.getFrameKey());
        super.disposeFrame();
        EventBus.unsubscribe(this.graphObserver);
        AwtSwingUtils.removeListenerRecursive(this.legendPanel, this);
        this.legendPanel.removeAll();
        AwtSwingUtils.removeListenerRecursive(this.menuList, this.legendListener);
        AwtSwingUtils.removeMenuElementListeners(this.menuList, this);
        AwtSwingUtils.removeListenerRecursive(this.navigationBar, this.buttonListener);
        this.navigationBar.removeAll();
        if (actionMenu != null) {
            actionMenu.removeActionListener(this);
        }

        actionMenu = null;
        rootNode = null;
        // dropTarget is used only when a drop listener was installed.
        if (dropListener != null) {
            dropTarget.removeDropTargetListener(dropListener);
        }

        dropTarget = null;
        super.clearListeners();
        WindowManager.getInstance().getSettings().removeListener(this.deleteAction);
        layout.removeView(layoutCanvas);
        layout.clean();
        layout = null;
        nodeMap = null;
        ((DefaultListModel) edgeList.getModel()).removeAllElements();
        edgeList.removeListSelectionListener(edgeSelectionListener);
        edgeSelectionListener = null;
        app = null;
        layoutCanvas = null;
        scaleControl = null;
    }

    public boolean loadNodes(Collection collection, boolean merge, boolean resetSelection) {
        BusyCursor.start();
        List relations = new ArrayList();
        Object previousSelection = null;
        Node[] selectedNodes = null;
        // The old selection must be captured before unselectAll clears it. It is restored further
        // down only for nodes and edges that are still in the graph.
        if (!resetSelection) {
            selectedNodes = layout.getSelectedNodes();
            previousSelection = layout.getSelectedNode();
            if (previousSelection == null) {
                previousSelection = layout.getSelectedEdge();
            }
        }

        layout.unselectAll();
        boolean result = this.refreshNodes(collection, this.nodeMap, relations, merge);
        boolean changed = true;

        // spread the marker flags along relations of kind 0 until nothing changes
        while (changed) {
            changed = false;

            for (int index = 0; index < relations.size(); ++index) {
                ItemInfo relation = (ItemInfo) relations.get(index);
                if (relation.sequence == 0) {
                    ClassInfo2 from = (ClassInfo2) this.nodeMap.get(relation.label);
                    ClassInfo2 to = (ClassInfo2) this.nodeMap.get(relation.path);
                    if (from != null && to != null) {
                        if ((from.flags & 524288L) != 0L && (to.flags & 524288L) == 0L) {
                            to.flags |= 524288L;
                            changed = true;
                        }

                        if ((from.flags & 2097152L) != 0L && (to.flags & 2097152L) == 0L) {
                            to.flags |= 2097152L;
                            changed = true;
                        }

                        if ((from.flags & 65536L) != 0L && (to.flags & 65536L) == 0L) {
                            to.flags |= 65536L;
                            changed = true;
                        }

                        if ((from.flags & 131072L) != 0L && (to.flags & 131072L) == 0L) {
                            to.flags |= 131072L;
                            changed = true;
                        }
                    }
                }
            }
        }

        List infos = new ArrayList(this.nodeMap.values());
        ArrayList unchecked = new ArrayList();
        ArrayList entries = new ArrayList();

        ClassInfo2 info;
        for (int index = 0; index < infos.size(); ++index) {
            info = (ClassInfo2) infos.get(index);
            // 0x380200 covers 0x200, 524288, 1048576 and 2097152, so only entries carrying none of
            // these go to the external check. 65536 and 131072 do not exempt an entry. This runs
            // after propagation, so the bits it sets here are not spread along relations.
            if ((info.flags & 0x380200L) == 0L) {
                unchecked.add(info);
                entries.add(info.entry);
            }
        }

        if (entries.size() > 0) {
            Set sources = this.app.listSources();
            boolean[] found = ExternalChecker.checkEntries(this.getContentPaneComponent(),
                    SourceFileUtil.collectSourceFiles(sources, null), this.app.getSettings(), this.app, entries, false);

            // found[index] is matched by position to unchecked, which was filled in the same order
            // as entries. Each checked entry gets exactly one of 524288 or 2097152, so it falls
            // out of the 0x380200 filter on later loads.
            for (int index = 0; index < found.length; ++index) {
                info = (ClassInfo2) unchecked.get(index);
                info.flags |= found[index] ? 524288L : 2097152L;
            }
        }

        int nodeCount = this.buildGraph(this.nodeMap, relations);
        // An empty map can never count as placed, because that needs nodeCount > 0 and equal to
        // the map size. The check below therefore centers the root exactly when the map is empty.
        boolean allPlaced = this.nodeMap.size() == nodeCount && nodeCount > 0;
        if (!allPlaced && this.nodeMap.isEmpty()) {
            DPoint center = this.layout.fromFractionalPosition(0.5D, 0.5D, null);
            this.rootNode.setPosition(center);
        }

        // A single node or none needs no arrangement, only a visibility pass.
        if (nodeCount > 1) {
            this.relayoutForMode();
        } else {
            this.applyVisibility(true);
        }

        if (!resetSelection) {
            if (selectedNodes != null) {
                for (int index = 0; index < selectedNodes.length; ++index) {
                    if (this.layout.getGraph().hasNode(selectedNodes[index])) {
                        this.layout.setNodeSelected(selectedNodes[index], true);
                    }
                }
            }

            if (previousSelection != null) {
                if (previousSelection instanceof Node && this.layout.getGraph().hasNode((Node) previousSelection)) {
                    this.layout.setNodeSelected((Node) previousSelection, true);
                } else if (previousSelection instanceof Edge && this.layout.getGraph().hasEdge((Edge) previousSelection)) {
                    this.layout.setEdgeSelected((Edge) previousSelection, true);
                }
            }
        }

        this.selectionsChanged(false);
        this.updateNodeCounts();
        BusyCursor.stop();
        if (allPlaced) {
            // Vertically this uses each node's top edge (y minus half its height), but
            // horizontally it uses center x values. Example: centers at x=100 and x=300, top edges
            // at 50 and 80, root height 40. The root goes to x=200, y=50-30=20, so its bottom edge
            // is at 40.
            ArrayList placed = new ArrayList(this.nodeMap.values());
            double top = Double.MAX_VALUE;
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            boolean anyNode = false;

            for (int index = 0; index < placed.size(); ++index) {
                Node node = ((ClassInfo2) placed.get(index)).node;
                if (node != null) {
                    anyNode = true;
                    double nodeTop = node.getY() - node.getHeight() / 2.0D;
                    if (nodeTop < top) {
                        top = nodeTop;
                    }

                    double x = node.getX();
                    if (x < left) {
                        left = x;
                    }

                    if (x > right) {
                        right = x;
                    }
                }
            }

            // If the map held only entries without nodes, the MAX_VALUE sentinels would remain, so
            // the root falls back to the origin instead.
            if (!anyNode) {
                top = 0.0D;
                left = 0.0D;
                right = 0.0D;
            }

            // put the root node above the topmost node, centered over all nodes
            this.rootNode.setX((left + right) / 2.0D);
            this.rootNode.setY(top - this.rootNode.getHeight() * 0.75D);
        }

        return result;
    }

    /**
     * Counts only ClassNode instances that are not temporarily hidden, so the root node is never
     * counted. Hidden nodes are counted apart. The remaining nodes go to one bucket each, checked
     * in order: 0x100000 first, then 0x200, then the rest.
     */
    private void updateNodeCounts() {
        Graph graph = this.layout.getGraph();
        int total = 0;
        int hiddenViaFlag = 0;
        int total2 = 0;
        int total3 = 0;
        int hiddenCount = 0;
        for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
            if (node instanceof ClassNode && !node.isTemporarilyHidden()) {
                ++total;
                if (node.isHidden()) {
                    ++hiddenCount;
                } else {
                    long flags = ((ClassNode) node).info.flags;
                    if ((flags & 0x100000L) != 0L) {
                        ++total3;
                    } else if ((flags & 0x200L) != 0L) {
                        ++total2;
                    } else {
                        ++hiddenViaFlag;
                    }
                }
            }
        }

        String text = labelStrings[8] + total;
        // The visible count is appended only when something is hidden, e.g. 10 nodes with 3 hidden
        // shows the total 10 followed by 7.
        if (hiddenCount > 0) {
            text = text + labelStrings[7] + (total - hiddenCount);
        }

        this.coordLabel.setText(text);
        if (hiddenCount == 0) {
            this.coloredLabel.setText(" ");
        } else {
            this.coloredLabel.setText(labelStrings[6] + hiddenCount);
        }

        // Only the active instance may write the shared status line.
        if (getActiveInstance() == this) {
            updateStatusLine();
        }
    }

    /**
     * currentZoomIndex selects the layout: 0 is tree down, 1 is tree right, and any other value
     * uses the spring layout.
     */
    private void relayoutForMode() {
        if (this.currentZoomIndex == 0) {
            this.layoutTreeDown(true);
        } else if (this.currentZoomIndex == 1) {
            this.layoutTreeRight(true);
        } else {
            this.applySpringLayout();
        }
    }

    /**
     * Replaces all flags at once and resyncs every menu item from them. Each item maps to a fixed
     * bit, and bit 128 drives two items.
     */
    public void setFlags(int flags) {
        this.defaultFlags = flags;
        this.layoutItems[0].setSelected((this.defaultFlags & 16) != 0);
        this.layoutItems[1].setSelected((this.defaultFlags & 32) != 0);
        this.layoutItems[2].setSelected((this.defaultFlags & 4) != 0);
        this.layoutItems[3].setSelected((this.defaultFlags & 8) != 0);
        this.layoutItems[4].setSelected((this.defaultFlags & 1) != 0);
        this.layoutItems[5].setSelected((this.defaultFlags & 2) != 0);
        this.layoutItems[6].setSelected((this.defaultFlags & 64) != 0);
        this.layoutItems[7].setSelected((this.defaultFlags & 128) != 0);
        this.edgeOptionBoxes[0].setSelected((this.defaultFlags & 65536) != 0);
        this.edgeOptionBoxes[1].setSelected((this.defaultFlags & 262144) != 0);
        this.edgeOptionBoxes[2].setSelected((this.defaultFlags & 131072) != 0);
        this.edgeOptionBoxes[3].setSelected((this.defaultFlags & 524288) != 0);
        this.arrowItems[0].setSelected((this.defaultFlags & 128) != 0);
        this.arrowItems[1].setSelected((this.defaultFlags & 1073741824) != 0);
        this.arrowItems[2].setSelected((this.defaultFlags & -2147483648) != 0);
        this.arrowItems[3].setSelected((this.defaultFlags & 1048576) != 0);
        this.updateVisibilityBoxes();
    }

    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            // Size must be captured before super.setVisible hides the content.
            this.captureSize();
        }

        // The divider is reset to 25% only on the first show after dirtyFlag was set.
        if (this.dirtyFlag && visible) {
            this.dirtyFlag = false;
            this.horizontalSplit.setDividerLocation(0.25D);
        }

        // The detail panels move to a different tab group when hidden. When shown, they move back
        // only if the window is inside an internal frame.
        if (!visible) {
            this.placeInTabGroup(this.detailPanel, getInstance(), labelStrings[11], (String) null);
            this.placeTab(this.detailsScroll, labelStrings[12], labelStrings[11]);
        } else if (this.internalFrame != null) {
            this.placeInTabGroup(this.detailPanel, getInstance(), labelStrings[9], labelStrings[10]);
            this.placeTab(this.detailsScroll, labelStrings[12], labelStrings[13]);
        }

        super.setVisible(visible);
        // The window list is updated after the content becomes visible, using the primary title.
        if (visible) {
            WindowManager.getInstance().updateWindow(this.primaryTitle, this, this.getFrameKey());
        }
    }

    public void setTitles(String primary, String secondary) {
        this.primaryTitle = primary;
        this.secondaryTitle = secondary;
        // While hidden, the titles are only stored. setVisible(true) publishes the primary one
        // later.
        if (this.isContentVisible()) {
            WindowManager.getInstance().updateWindow(this.primaryTitle, this, this.getFrameKey());
        }
    }

    private void updateVisibilityBoxes() {
        // optionBoxes may not exist yet, in which case nothing is synced.
        if (this.optionBoxes != null) {
            this.optionBoxes[0].setSelected((this.defaultFlags & 16777216) == 0);
            this.optionBoxes[1].setSelected((this.defaultFlags & 33554432) == 0);
            this.optionBoxes[2].setSelected((this.defaultFlags & 67108864) == 0);
            this.optionBoxes[3].setSelected((this.defaultFlags & 134217728) == 0);
            // BIT_28 is 0x10000000 (268435456), the bit toggled by the labelStrings[91] command.
            this.optionBoxes[4].setSelected((this.defaultFlags & BIT_28) == 0);
            this.optionBoxes[5].setSelected((this.defaultFlags & 536870912) == 0);
        }
    }
}
