package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import graphics.layout.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Window showing a layout of class nodes and edges, with popups for nodes, edges and the
 * background, and panels it moves between its own side tabs and the main tabbed pane.
 */
public class Comparators extends BaseWindow implements ActionListener,
		LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout.PopupObserver, MessageHandler2 {
	/**
	 * Single-bit flags. The NAV values use low bits and the others bits 24 to 31, so they can be
	 * combined in one int.
	 */
	private static final int NAV_MODE_DEFAULT = 1;
	private static final int NAV_MODE_INTERNAL = 2;
	private static final int NAV_MODE_LOCKED = 64;
	private static final int NAV_MODE_DYNAMIC = 128;
	private static final int GRAPH_MODE_A_OR_B = 0x01000000;
	private static final int NODE_COUNT_EXPECTED = 0x02000000;
	private static final int NODE_COUNT = 0x04000000;
	private static final int NODE_COUNT_NOT_ALLOWED = 0x08000000;
	private static final int NODE_COUNT_PROHIBITED = 0x10000000;
	/**
	 * Equal to Integer.MIN_VALUE, the sign bit.
	 */
	private static final int EXPORT_SIGN = -0x80000000;
	private static PathAliasRegistry appContext;
	static ColoredText[] nodeStyles;
	static CardSwitchPanel instance;
	Project app;
	Layout layout = new Layout();
	private ScrolledLayoutCanvas layoutCanvas;
	private MaskedMenuItem mainMenuBar;
	private MaskedCheckBoxMenuItem compactCheck;
	private MaskedCheckBoxMenuItem deleteButton;
	private MaskedCheckBoxMenuItem compactBox;
	private MaskedCheckBoxMenuItem antialiasCheck;
	private MaskedCheckBoxMenuItem animate;
	private MaskedCheckBoxMenuItem debugCheck;
	private MaskedCheckBoxMenuItem verboseCheck;
	private MaskedCheckBoxMenuItem fitButton;
	private JToolBar toolBar;
	private JTextField searchField;
	private ListSupport mainMenu;
	private int insertIndex;
	private JSplitPane mainSplitPane;
	JSplitPane horizontalSplit;
	private JPanel centerPanel;
	JList nodeList;
	private JTabbedPane sideTabs;
	private JPanel detailPanel;
	private JScrollPane detailsScroll;
	private DockableToolBar navigationBar;
	private JPanel legendPanel;
	private ToggleButton floatingItem;
	private ToggleButton actionMenu;
	private MaskedCheckBoxMenuItem alwaysOnTopCheck;
	private ActionListener menuListener = new ShowCommandListener(this);
	private MaskedMenuItem cutItem;
	private MaskedMenuItem copyItem;
	private MaskedMenuItem exportButton;
	private MaskedMenuItem edgeItem;
	private int lastEventType, lastEventCount;
	private Object clipboardContent;
	List edgeList2;
	EdgeItem edgePopup;
	ObjectPopupMenu backgroundPopup;
	NodePopupMenu nodePopup;
	private ChoiceItem layoutModel;
	private MaskedMenuItem gridButton;
	private MaskedMenuItem revealItem;
	private MaskedMenuItem labelButton;
	private MaskedMenuItem exportPdfButton;
	private MaskedMenuItem exportPngButton;
	private boolean modifiedFlag;

	/**
	 * Builds the link popup for an entry from the node or edge held in clipboardContent, which
	 * must be a ClassNode or a ClassEdge. With updateOnly it only sends the collected lines to the
	 * handlers and shows nothing.
	 */
	private void showLinkMenu(SymbolEntry entry, int posX, int posY, boolean updateOnly) {

		ScanState scanState = new ScanState();

		ClassInfo2 src, dest;
		if (clipboardContent instanceof ClassNode) {
			// A node links to itself, so source and target are the same class and there is no
			// current line.
			scanState.line = -1;
			src = dest = ClassNode.getClassInfo((ClassNode) clipboardContent);
		} else {
			ClassEdge sEdge = (ClassEdge) clipboardContent;
			src = ClassNode.getClassInfo((ClassNode) sEdge.getHead());
			dest = ClassNode.getClassInfo((ClassNode) sEdge.getTail());
		}
		ClassIndex2 classSet = src.classIndex;
		if (classSet == null) {
			Dialogs.showErrorMessage(nodeList, labelStrings[179]);
			return;
		}

		String method = src.name;
		scanState.entryName = entry.name;
		scanState.entryType = entry.type;
		scanState.targetName = dest.name;
		// Avoids showing the same name twice when the entry and the target coincide.
		if (scanState.targetName.equals(scanState.entryName)) {
			scanState.entryName = labelStrings[180];
		}
		scanState.kind = src.kind;
		String error = showLinkError(new ClassLocation(classSet, src.origin, src.file, null, false), null, null,
				method, scanState, 2);
		if (error != null) {
			Dialogs.showErrorMessage(nodeList, labelStrings[174] + error);
			return;
		}

		// Collect the line numbers found by the scan
		List l = new ArrayList(scanState.lines);
		if (scanState.altIndex >= 0) {
			l.addAll(scanState.altLines);
		}
		// In update mode the current line joins the list if it is missing, so the handlers mark it
		// too. It is added before sorting.
		if (updateOnly && scanState.line >= 0 && !l.contains(scanState.line)) {
			l.add(scanState.line);
		}
		// Sorted ascending so the submenu and the printed output list lines in order, and the
		// cutoff keeps the lowest ones.
		Collections.sort(l);
		String url = src.file.getPath();

		boolean selectLink = TextTools.endsWithIgnoreCase(url, labelStrings[5]);
		// Only pass the lines on to the handlers, without showing a menu
		if (updateOnly) {
			if (selectLink && edgeList2 != null) {
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedListFlag(url, l, false);
			}
			return;
		}
		String bootstrap = entry.getDocumentUrl();
		// Neither a current line nor any collected lines.
		boolean noTargets = scanState.line < 0 && l.size() <= 0;

		// Nothing to link to and no document: report why
		if (noTargets && bootstrap == null) {
			String message = labelStrings[184];
			if (scanState.mainIndex < 0 && scanState.altIndex < 0) {
				message = labelStrings[177];
			}
			// This check runs last, so when NAV_MODE_DEFAULT is clear in the scan flags, its
			// messages take precedence over the index check above.
			if ((scanState.flags & NAV_MODE_DEFAULT) == 0) {
				if (entry.loaded) {
					message = labelStrings[182];
				} else {
					message = labelStrings[171];
				}
			}
			Dialogs.showErrorMessage(nodeList, message);
			return;
		}
		List subItems = new ArrayList();
		List items = new ArrayList();
		items.add(new MaskedMenuItem(""));
		if (bootstrap != null) {
			items.add(new MaskedMenuItem(labelStrings[133]));
			if (!noTargets) {
				// null marks a separator, placed only when link items follow the document item.
				items.add(null);
			}
		}
		if (!noTargets) {
			if (!selectLink) {
				items.add(new MaskedMenuItem(labelStrings[186]));
			} else {
				if (scanState.line >= 0) {
					items.add(new MaskedMenuItem(labelStrings[185]));
				}
				if (l.size() > 0) {
					items.add(new MaskedMenuItem(labelStrings[173]));
					items.add(new MaskedMenuItem(labelStrings[172]));
					items.add(null);
					items.add(new MaskedMenuItem(labelStrings[186]));
					items.add(new MaskedMenuItem(labelStrings[178]));
					items.add(new MaskedMenuItem(labelStrings[176]));
					items.add(null);
					// Build the submenu
					for (int i = 0; i < l.size() && i < 10; i++)
						subItems.add(new MaskedMenuItem(labelStrings[183] + l.get(i), ((Integer) l.get(i)).toString()));
					// With exactly eleven lines the last one is shown as well. Beyond that, one
					// summary entry carries the rest; 15 lines give 10 entries plus one reading 5
					// and the label. Its command is labelStrings[175], which actionPerformed2
					// ignores.
					if (l.size() == 11)
						subItems.add(new MaskedMenuItem(labelStrings[183] + l.get(10), ((Integer) l.get(10)).toString()));
					else if (l.size() > 10)
						subItems.add(new MaskedMenuItem("" + (l.size() - 10) + labelStrings[181],
								labelStrings[175]));
				}
			}
		}
		// These fields hand the menu's context to actionPerformed2, which reads them when an item
		// is chosen. They are replaced on every call, so only the most recently shown menu is
		// answered.
		layoutModel = new ChoiceItem(items.toArray(), subItems.toArray(),
				new ActionForwarder(this));
		// stash for later
		layoutModel.stash = l;
		layoutModel.line = scanState.line;
		layoutModel.classPath = url;
		layoutModel.method = dest.name;
		layoutModel.notCalled = method;
		layoutModel.documentUrl = bootstrap;
		layoutModel.entry = entry;
		layoutModel.show(nodeList, posX, posY);
	}

	@SuppressWarnings("unchecked")
	private void actionPerformed2(ActionEvent event) {
		String currencyType = event.getActionCommand();
		// The overflow summary entry in the link submenu uses this command and does nothing when
		// chosen.
		if (currencyType.equals(labelStrings[175])) {
			return;
		} else if (currencyType.equals(labelStrings[186])) {
			java.util.List l = layoutModel.stash;
			int c = layoutModel.line;
			String url = layoutModel.classPath;
			if (!TextTools.endsWithIgnoreCase(url, labelStrings[5]))
				url = labelStrings[289];
			WindowManager.getInstance().clearOutput();
			WindowManager.printMainAt(labelStrings[288] + layoutModel.method + "." + layoutModel.entry
							+ labelStrings[285] + layoutModel.notCalled + labelStrings[4],
					null, 1);
			if (c >= 0)
				WindowManager.printMainAt(url + ":" + c + labelStrings[286] + (c + 1) + labelStrings[284],
						null, l.size() > 0 ? 0 : 2);
			for (int i = 0; i < l.size(); i++)
				WindowManager.printMainAt(url + ":" + l.get(i) + labelStrings[286] + (((Integer) l.get(i)).intValue() + 1) + labelStrings[287],
						null, i < l.size() - 1 ? 0 : 2);
		} else if (currencyType.equals(labelStrings[178])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedList(layoutModel.classPath, layoutModel.stash);
		} else if (currencyType.equals(labelStrings[173]) || currencyType.equals(labelStrings[172])) {
			if (edgeList2 != null) {
				boolean showBoth = currencyType.equals(labelStrings[172]);
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedListFlag(layoutModel.classPath, layoutModel.stash, showBoth);
			}
		} else if (currencyType.equals(labelStrings[185])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedInt(layoutModel.classPath, layoutModel.line);
		} else if (currencyType.equals(labelStrings[176])) {
			if (edgeList2 != null)
				for (int i = 0; i < edgeList2.size(); i++)
					((FileListHandler) edgeList2.get(i)).setNamedList(layoutModel.classPath, null);
		} else if (currencyType.equals(labelStrings[133])) {
			if (layoutModel.documentUrl != null)
				FileOpener.openFile(layoutModel.documentUrl, true, getContentPaneComponent());
		} else {
			// Submenu entries carry the line number as their command
			int val;
			// Commands that are not whole numbers are ignored; only the line entries of the
			// submenu parse.
			try {
				val = Integer.parseInt(currencyType);
			} catch (NumberFormatException e) {
				return;
			}
			for (int i = 0; i < edgeList2.size(); i++)
				((FileListHandler) edgeList2.get(i)).setNamedInt(layoutModel.classPath, val);
		}
	}

	public void flglNodePopup(Node node, Component parent, int x, int y) {
		if (!(node instanceof ClassNode)) {
			flglBackgroundPopup(parent, x, y);
			return;
		}
		ClassNode cNode = (ClassNode) node;
		ClassInfo2 info = ClassNode.getClassInfo(cNode);
		String className = info.name;
		// The node popup and its items are built once and reused. The per-node fields below are
		// reset on every show.
		if (nodePopup == null) {
			gridButton = new MaskedMenuItem(labelStrings[143]);
			revealItem = new MaskedMenuItem(labelStrings[258]);
			labelButton = new MaskedMenuItem(labelStrings[32]);
			exportPdfButton = new MaskedMenuItem(labelStrings[84]);
			exportPngButton = new MaskedMenuItem(labelStrings[261]);
			Object[] items = new Object[]{
					labelStrings[259], labelStrings[260],
					gridButton, revealItem, labelStrings[104], labelButton, exportPdfButton,
					exportPngButton, new ListSupport(65535, labelStrings[43],
					'\0', null, false, labelStrings[40], this),
			};
			nodePopup = new NodePopupMenu(items, new ActionHandler(this));
		}
		nodePopup.node = node;
		nodePopup.className = className;
		nodePopup.parent = parent;

		// Only files with the expected extension get a path
		String url = null;
		if (info.file != null) {
			url = info.file.getAbsolutePath();
			// A file with another extension is treated as no file, which also disables gridButton,
			// revealItem and the file-based exports.
			if (!TextTools.endsWithIgnoreCase(url, labelStrings[5]))
				url = null;
		}
		nodePopup.url = url == null ? null : url;
		gridButton.setEnabled(nodePopup.url != null);
		revealItem.setEnabled(nodePopup.url != null);
		nodePopup.file = url == null ? null : info.file;
		// The 0x100000 bit of info.flags switches between labelButton and exportPdfButton;
		// exportPdfButton also needs a file.
		labelButton.setEnabled((info.flags & 0x100000L) != 0L);
		exportPdfButton.setEnabled(nodePopup.file != null && (info.flags & 0x100000L) == 0L);
		nodePopup.plainClass = (info.flags & 0x100000L) == 0L;

		boolean activeBook = className != null && (className.startsWith(labelStrings[207]) || className.startsWith(labelStrings[217]));
		// Without a file, look up a resource for the class name
		nodePopup.resourceUrl = null;
		// The resource lookup runs only for a named class with no usable file and neither prefix.
		if (nodePopup.file == null && !activeBook && className != null) {
			nodePopup.resourceUrl = WindowManager.findResourceUrl(app, false, className, null);
		}
		exportPngButton.setEnabled(nodePopup.file != null || activeBook || nodePopup.resourceUrl != null);
		exportPngButton.setText(nodePopup.file != null ? labelStrings[261] : labelStrings[133]);
		nodePopup.show(parent, x, y);
	}

	public void flglEdgePopup(Edge c, Component parent, int x, int y) {
		if (!(c instanceof ClassEdge)) {
			flglBackgroundPopup(parent, x, y);
			return;
		}
		if (edgePopup == null) {
			Object[] items = new Object[]{
					labelStrings[283], labelStrings[262],
					new ListSupport(65535, labelStrings[43],
							'\0', null, false, labelStrings[40], this),
			};
			edgePopup = new EdgeItem(items, new CommandListener7(this));
		}
		edgePopup.edge = c;
		edgePopup.show(parent, x, y);
	}

	public void flglBackgroundPopup(Component parent, int x, int y) {
		if (backgroundPopup == null) {
			Object[] items = new Object[]{
					labelStrings[262], new ListSupport(65535, labelStrings[43], '\0', null, false,
					labelStrings[40], this)
			};
			backgroundPopup = new ObjectPopupMenu(items, new ButtonActionListener6(this));
		}
		backgroundPopup.show(parent, x, y);
	}

	private void openNodeChooser(String s, String url) {

		// Two fixed options plus one per named node with the default background
		Graph graph = layout.getGraph();
		int numberOfOptions = 2;
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			// This filter must match the one in the second loop exactly. The array is sized from
			// this count, so a mismatch either overruns it or leaves null slots that make
			// Arrays.sort fail.
			if (ClassNode.getClassInfo((ClassNode) node).name != null && node.getBackground().equals(nodeStyles[0].background))
				numberOfOptions++;
		}
		String[] options = new String[numberOfOptions];
		int curIndex = 0;
		options[curIndex++] = labelStrings[250];
		options[curIndex++] = labelStrings[249];
		// The selected node's class becomes the default selection
		Node selectedNode = layout.getSelectedNode();
		String head = "";
		for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
			ClassInfo2 info = ClassNode.getClassInfo((ClassNode) node);
			if (info.name != null && node.getBackground().equals(nodeStyles[0].background)) {
				options[curIndex++] = info.name;
				if (node == selectedNode)
					head = info.name;
			}
		}
		// Sorting mixes the two fixed options in among the class names. The default selection is
		// passed by name, so its position does not matter; it stays empty when the selected node
		// is not listed.
		Arrays.sort(options);
		new InputHistoryDialog(topLevelWindow, s, url, this, options, head, 0);
	}

	public void showMessage(String s, String url, Component parent, int showMode) {
		openDocumentWith(s, url, parent, showMode);
	}

	final void openDocumentWith(String toolTitle, String optionName, Component parent, int showMode) {
		ToolOptions settings = app.getSettings();
		// The language index is set on the shared settings before every dispatch; bit 0 of
		// showMode becomes the last argument.
		settings.setLanguageIndex(3);
		ActionPanel.dispatchOpen(toolTitle, optionName, app,
				settings, null, fitButton.getState(), parent, (showMode & 1) != 0);
	}

	/**
	 * Replaces the menu items after the insert position with the given items.
	 */
	public void rebuildMenu(StringPair[] items) {
		int c = mainMenu.getMenuComponentCount();
		// Removes items from insertIndex up to, but not including, the last component, which
		// stays. With 8 components and insertIndex 3, indices 3 to 6 go as four removals at the
		// same index, because later items shift down. The new items are then inserted ahead of the
		// kept last one.
		for (int i = insertIndex; i < c - 1; i++)
			mainMenu.remove(insertIndex);
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new MaskedMenuItem(items[i].getFirst(), items[i].getSecond());
			item.addActionListener(menuListener);
			mainMenu.insert(item, insertIndex + i);
		}
	}

	@Override
	protected void onActivate() {
		super.onActivate();

		WindowManager.getInstance().closeTab();
		insertTabAfter(detailsScroll, labelStrings[12], labelStrings[13]);
		instance.selectCard(detailPanel);
		updateLabels();
	}

	private void moveComponentToTab(JComponent component, CardSwitchPanel property, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) < 0)
			return;   // already removed?

		sideTabs.remove(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		if (tabbedPane.indexOfComponent(property) < 0) {
			// The selection is remembered so the insertion does not change which tab is shown.
			Component property2 = tabbedPane.getSelectedComponent();
			tabbedPane.insertTab(text2, null, property, null,
					text3 == null ? 0 : tabbedPane.indexOfTab(text3) + 1);
			if (property2 != null) tabbedPane.setSelectedComponent(property2);
		}
		property.addCard(component);
	}

	private void insertTabAfter(JComponent component, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) < 0)
			return;   // already removed?
		sideTabs.remove(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property = tabbedPane.getSelectedComponent();
		tabbedPane.insertTab(text2, null, component, null,
				text3 == null ? 0 : tabbedPane.indexOfTab(text3) + 1);
		if (property != null) tabbedPane.setSelectedComponent(property);
	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		WindowManager.getInstance().reopenTab();
		// modifiedFlag is true only while showLayout runs super.convertToWindow. showLayout places
		// this tab itself afterwards, so it is skipped here during that span.
		if (!modifiedFlag)
			placeTab((Component) detailsScroll, labelStrings[12], labelStrings[11]);
	}

	private void placeTab(Component component, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;   // already placed in the side tabs

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property = tabbedPane.getSelectedComponent();
		// The component is about to leave this pane, so the first tab is selected first. The
		// component is selected again in the side tabs below.
		if (property == component)
			tabbedPane.setSelectedIndex(0);

		tabbedPane.remove(component);

		int insertAfter = text3 == null ? 0 : sideTabs.indexOfTab(text3) + 1;
		sideTabs.insertTab(text2, null, component, null, insertAfter);
		if (property == component)
			sideTabs.setSelectedComponent(property);
		else if (property != null)        // restore the previous selection
			tabbedPane.setSelectedComponent(property);
	}

	private void placeInTabGroup(Component component, CardSwitchPanel property, String text2, String text3) {
		if (sideTabs.indexOfComponent(component) >= 0)
			return;   // already placed in the side tabs

		property.removeCard(component);

		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property2 = tabbedPane.getSelectedComponent();
		// The group tab is removed only once its last card is gone.
		if (property.isEmpty()) {
			if (property2 == property)
				tabbedPane.setSelectedIndex(0);

			tabbedPane.remove(property);
		}

		int insertAfter = text3 == null ? 0 : sideTabs.indexOfTab(text3) + 1;
		sideTabs.insertTab(text2, null, component, null, insertAfter);
		if (property2 == property)
			sideTabs.setSelectedComponent(component);
		else if (property2 != null)        // restore the previous selection
			tabbedPane.setSelectedComponent(property2);
	}

	@Override
	public void setMenuItemsEnabled(boolean state) {
		super.setMenuItemsEnabled(state);
		AwtSwingUtils.setEnabledAndVisible(floatingItem, state);
	}

	/**
	 * Switches the frame from windowed mode to internal frame mode.
	 */
	@Override
	public void convertToInternal() {
		// Already internal, so there is nothing to convert.
		if (internalFrame != null) {
			return;
		}
		// The canvas is taken out of horizontalSplit before it goes into mainSplitPane, since a
		// Swing component can have only one parent.
		horizontalSplit.setRightComponent(null);
		mainSplitPane.setBottomComponent(layoutCanvas);
		if (actionMenu != null) {
			actionMenu.setVisible(false);
		}
		if (alwaysOnTopCheck != null)
			AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, false);

		if (floatingItem != null)
			floatingItem.setSelected(true);

		super.convertToInternal();
	}

	/**
	 * Updates the navigation controls after the frame mode has changed.
	 */
	@Override
	public void onFrameModeChanged() {
		updateToolBar2();
		updateTools();
	}

	private void updateToolBar2() {
		ModeEnum mode = getFrameMode();
		// In single mode inside an internal frame the navigation bar is dropped. Otherwise it is
		// re-added horizontally when missing.
		if (internalFrame != null && mode == ModeEnum.SINGLE)
			centerPanel.remove(navigationBar);
		else if (!centerPanel.isAncestorOf(navigationBar)) {
			navigationBar.updateUI();
			navigationBar.setOrientation(SwingConstants.HORIZONTAL);
			centerPanel.add(navigationBar, labelStrings[131]);
		}
		updateToolBar();
		navigationBar.setVisible(isWindowAllowed());
	}

	@Override
	public void onWindowModeChanged() {
		legendPanel.setVisible(isInternalAllowed());
	}

	@Override
	public void convertToWindow() {
		showLayout(false);
	}

	public void showLayout(boolean force) {
		// Without force, nothing happens while a detached frame exists. With force, only the panes
		// are rearranged and the window conversion is skipped.
		if (!force && detachedFrame != null) {
			return;
		}

		mainSplitPane.setBottomComponent(horizontalSplit);
		horizontalSplit.setRightComponent(layoutCanvas);

		if (!force) {
			modifiedFlag = true;
			if (actionMenu != null) {
				actionMenu.setVisible(true);
			}
			if (alwaysOnTopCheck != null)
				AwtSwingUtils.setEnabledAndVisible(alwaysOnTopCheck, true);

			super.convertToWindow();
			isSpecialLookAndFeel();
			if (floatingItem != null)
				floatingItem.setSelected(false);

			modifiedFlag = false;
		}

		// Remember the selected tab so it can be selected again in the side tabs
		JTabbedPane tabbedPane = WindowManager.getInstance().getTabbedPane();
		Component property = tabbedPane.getSelectedComponent();
		placeInTabGroup((Component) detailPanel, getInstance(), labelStrings[11], (String) null);
		placeTab((Component) detailsScroll, labelStrings[12], labelStrings[11]);

		if (sideTabs.indexOfComponent(property) >= 0)
			sideTabs.setSelectedComponent(property);

		// Gives the left side a quarter of the split's width.
		horizontalSplit.setDividerLocation(.25);
	}

	private void isSpecialLookAndFeel() {
		if (detachedFrame == null)
			return;
		boolean newAlwaysOnTop = detachedFrame.isAlwaysOnTop();
		if (actionMenu != null && actionMenu.isSelected() != newAlwaysOnTop)
			actionMenu.setSelected(newAlwaysOnTop);
		if (alwaysOnTopCheck != null && alwaysOnTopCheck.isSelected() != newAlwaysOnTop)
			alwaysOnTopCheck.setSelected(newAlwaysOnTop);
	}

	public void setDebugMode(DebugLevel state) {
		debugCheck.setState(state == DebugLevel.DEBUG);
	}

	public void setOption(boolean state) {
		verboseCheck.setState(state);
	}

	public Project getDocument() {
		return app;
	}

	final void exportReport() {
		File classDir = app.getFile().getParentFile();
		// A project file without a parent directory leaves no place to export to.
		if (classDir == null) {
			return;
		}
		File exportDir = new File(classDir, labelStrings[331]
				+ File.separator + labelStrings[332]);
		// The search text is passed only while the toolbar is visible, otherwise null.
		String query = toolBar.isVisible() ? searchField.getText() : null;
		// Option bits are 8, 4096 when deleteButton is off (inverted), 8192, 32 and 512. With
		// every box on except deleteButton this gives 8|4096|8192|32|512 = 12840.
		ActionPanel.exportApplet(exportDir.getAbsolutePath(), "", 3,
				(compactCheck.getState() ? 8 : 0)
						| (deleteButton.getState() ? 0 : 4096)
						| (compactBox.getState() ? 8192 : 0)
						| (antialiasCheck.getState() ? 32 : 0)
						| (animate.getState() ? 512 : 0),
				null, app, null, null, query, getContentPaneComponent(), null, EnumSet.noneOf(OutputOption.class));
	}

	@Override
	protected StringBuilder buildStateString() {
		// The state string is "*", then an iconified/minimized digit (2 takes priority), then
		// detached, maximized and visible digits, the bounds, two six-wide encoded numbers and the
		// mode character, then a newline and the compressed document path.
		StringBuilder descriptor = new StringBuilder();
		descriptor.append("*");
		if (isIconifiedWithFlag())
			descriptor.append("2");
		else
			descriptor.append(isMinimized() ? "1" : "0");
		descriptor.append(detachedFrame == null ? '0' : '1');
		descriptor.append(internalFrame != null && internalFrame.isMaximum()
				|| internalFrame == null && maximizeOnShow
				? '1' : '0');
		descriptor.append(isContentVisible() ? "1" : "0");
		int state2 = 0, alwaysOnTopFlag = 0, frameMode = 0;
		descriptor.append(getBoundsString());
		descriptor.append(PackedIntCodec.encodeWidth(getFrameKey().getIndex(), 6));
		if (detachedFrame != null)
			state2 = detachedFrame.getExtendedState();
		descriptor.append(PackedIntCodec.encodeWidth(state2, 6));
		if (detachedFrame != null)
			alwaysOnTopFlag = detachedFrame.isAlwaysOnTop() ? 1 : 0;
		// The final state character is '0' + frameMode * 2 + alwaysOnTop, so frameMode 2 with
		// alwaysOnTop gives '5'. With frameMode 0 the else branch writes '0' or '1', the same
		// values. A frameMode of 5 or more produces characters past '9'.
		frameMode = WindowManager.getInstance().frameModeOf(getFrameKey());
		// additionally specify frameMode or alwaysOnTop
		if (frameMode != 0)
			descriptor.append((char) (48 + frameMode * 2 + alwaysOnTopFlag));
		else
			descriptor.append(alwaysOnTopFlag != 0 ? "1" : "0");
		descriptor.append('\n');
		String document = app.getFile() != null ?
				appContext.compressPath(app.getFile().getAbsolutePath()) : labelStrings[168];
		descriptor.append(document);
		return descriptor;
	}

	private void captureSize() {
		if (internalFrame != null && internalFrame.isMaximum()) {
			// A maximized internal frame reports its normal bounds, so the restored size is kept
			// rather than the maximized one.
			Rectangle bounds = internalFrame.getNormalBounds();
			lastEventType = bounds.width;
			lastEventCount = bounds.height;
		} else {
			lastEventType = getContainer().getWidth();
			lastEventCount = getContainer().getHeight();
		}
	}

	@Override
	protected void resizeToDefault() {
		Dimension size = getDesktopBounds().getSize();
		// Half the desktop width and nine tenths of its height, never below the minimum size. A
		// 1920 x 1080 desktop gives 960 x 972.
		int width = size.width * 1 / 2;
		int height = size.height * 9 / 10;
		Dimension min = getContainer().getMinimumSize();
		width = Math.max(width, min.width);
		height = Math.max(height, min.height);
		getContainer().setSize(width, height);
	}

	private void openMatchingFile(Component parent, Levelled levelled) {
		if (!ConfirmDialogs.checkBeforeRun(0, parent, null, labelStrings[99], true))
			return;
		Set sources = app.listSources();
		if (sources.size() == 0) {
			Dialogs.showErrorMessage(parent, labelStrings[202]);
			return;
		}
		File plainFile = null;
		// Uses the first source with the expected extension in the set's iteration order; any
		// other matches are ignored.
		for (Iterator it = sources.iterator(); it.hasNext(); ) {
			File traceFile = (File) it.next();
			String ext = labelStrings[5];
			if (TextTools.endsWithIgnoreCase(traceFile.getName(), ext)) {
				plainFile = traceFile;
				break;
			}
		}
		if (plainFile == null) {
			Dialogs.showErrorMessage(parent, labelStrings[203]);
			return;
		}
		ActionPanel.runOnFileWithListener(plainFile.getAbsolutePath(), labelStrings[99],
				15, parent, new PostExecRefresher(this, null), levelled,
				null, app, true);
	}

	public void updateModeMenu() {
		// The two groups are mutually exclusive. mainMenuBar, edgeItem and exportButton show only
		// with alternate output, and cutItem and copyItem only without it.
		boolean plotterEnabled = app.hasAlternateOutput();
		AwtSwingUtils.setEnabledAndVisible(mainMenuBar, plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(cutItem, !plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(copyItem, !plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(edgeItem, plotterEnabled);
		AwtSwingUtils.setEnabledAndVisible(exportButton, plotterEnabled);
		rebuildToolBar(plotterEnabled);
		updateTools();
	}

}
