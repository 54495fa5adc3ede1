/*
 * Tree of item models whose child data is fetched lazily from a DataSource. setRootItem installs
 * the root, and setSource attaches the source, turns on editing with a cell editor bound to it
 * and, under auto-refresh, registers a state listener. Expanding a node, or selecting one that is
 * not yet flagged, flags the node and sends a copy of it to the source with a handler that
 * finishes the work. refreshPath and refreshRoot make the same kind of request through the event
 * relay. While busy is set, these requests and the collapse bookkeeping are skipped.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

public class MenuHelper extends ExtendedTree {

	private static TreeCellStaticRenderer renderer = new TreeCellStaticRenderer();
	ItemModel model;
	Node2 currentNode;
	DefaultTreeModel treeModel;
	DataSource menuSource;
	boolean expandable;
	Scope scope;
	private boolean autoRefresh;
	boolean busy;
	private transient Visitor expandHandler = new ExpandHandler(this);
	private transient Visitor nodeChangeHandler = new NodeChangeForwarder(
			this);
	private transient Visitor eventRelay = new EventRelay(this);
	private StateListener2 stateListener;
	private transient CellLocator cellLocator = new LocationResolver(
			this);

	public MenuHelper(boolean rootVisible, boolean expandable, boolean refreshOnChange, String str) {
		super(str);
		this.expandable = expandable;
		this.autoRefresh = refreshOnChange;
		// A row height of 0 lets the renderer decide each row's height.
		setRowHeight(0);
		setEditable(false);
		setCellRenderer(renderer);
		setScrollsOnExpand(false);
		// Mode 1 is single-path selection in TreeSelectionModel.
		getSelectionModel().setSelectionMode(1);
		setRootVisible(rootVisible);
		setShowsRootHandles(true);
		// Starts with an empty model; setRootItem replaces it.
		setModel(new DefaultTreeModel(null));
		addTreeWillExpandListener(new TreeExpandGuard(this));
		addMouseListener(new EventForwarder2(this));
		// The cell locator is passed as the drag callback, so that object must also be a
		// DragCallback.
		new DragSourceHandler(this, (DragCallback) this.cellLocator);
	}

	/**
	 * Folds over the path from the root down. Each node's user object resolves the string so far
	 * together with the next node's user object, and the last node gets null as its next. For
	 * root, A, B the calls are root.resolve(null, A), A.resolve(r1, B), B.resolve(r2, null). An
	 * empty path returns null.
	 */
	public static String qualifiedName(TreePath path) {
		Object[] obs = path.getPath();
		String str = null;
		for (int i = 0; i < obs.length; i++) {
			SliderModel node = (SliderModel) ((ItemModel) obs[i]).getUserObject();
			SliderModel node2;
			if (i < obs.length - 1) {
				node2 = (SliderModel) ((ItemModel) obs[i + 1]).getUserObject();
			} else {
				node2 = null;
			}
			str = node.resolve(str, node2);
		}
		return str;
	}

	/**
	 * With a null tree, the path and node stay null and the menu is built from the source alone. A
	 * menu is shown only if the builder returns one.
	 */
	public static void showMenu(MenuHelper tree, DataSource source, Component parent, int x, int y) {
		TreePath path = null;
		SliderModel node = null;
		Scope scope = null;
		if (tree != null) {
			path = tree.getSelectionPath();
			node = (SliderModel) ((ItemModel) path.getLastPathComponent()).getUserObject();
		}
		JPopupMenu menu = ValueMenuBuilder.createMenu(source, tree, path, node, true, scope, parent);
		if (menu != null) {
			menu.show(parent, x, y);
		}
	}

	/**
	 * The request gets this copy, while the tree node itself is passed alongside it.
	 */
	private static Node2 unwrap(Node2 dataNode) {
		return dataNode.copy();
	}

	/**
	 * The first call creates and installs a DefaultTreeModel. Later calls keep that model and only
	 * swap its root.
	 */
	public void setRootItem(ItemModel item) {
		this.model = item;
		this.currentNode = this.model.getNode();
		if (this.treeModel == null) {
			this.treeModel = new DefaultTreeModel(this.model);
			setModel(this.treeModel);
			return;
		}
		this.treeModel.setRoot(this.model);
	}

	public void setSource(DataSource source) {
		// The old listener is removed only under auto-refresh, which is the only case in which it
		// was added.
		if (this.menuSource != null && this.autoRefresh) {
			this.menuSource.removeListener(this.stateListener);
		}
		this.menuSource = source;
		if (this.menuSource != null) {
			setEditable(true);
			if (this.autoRefresh) {
				// The listener is created once and reused for every later source.
				if (this.stateListener == null) {
					createStateListener();
				}
				this.menuSource.addListener(this.stateListener);
			}
			setCellEditor(new ObjectTreeCellEditor(this, this.menuSource, this.eventRelay));
			return;
		}
		// A null source turns editing off and clears the cell editor.
		setEditable(false);
		setCellEditor(null);
	}

	private void createStateListener() {
		this.stateListener = new DeferredRunHandler(this);
	}

	// expansion is vetoed here and done once the source has delivered the children
	private void onWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
		// While busy or without a source, nothing is thrown and the tree expands the node at once.
		if (!this.busy && this.menuSource != null) {
			Node2 dataNode = (Node2) evt.getPath().getLastPathComponent();
			// The flag records that data was requested; onPathSelected uses it to start editing
			// instead of requesting again.
			dataNode.setFlagged(true);
			this.menuSource.request(unwrap(dataNode), dataNode, this.expandHandler, true, false);
			throw new ExpandVetoException(evt);
		}
	}

	/**
	 * Clears the node's flag, so a later selection requests its data again, and resets currentNode
	 * to the root's node.
	 */
	private void onCollapse(TreeExpansionEvent evt) {
		if (this.busy) {
			return;
		}
		((Node2) evt.getPath().getLastPathComponent()).setFlagged(false);
		this.currentNode = this.model.getNode();
	}

	/**
	 * A flagged node starts editing. An unflagged node is flagged and requested through the node
	 * change handler, unless busy or without a source, in which case nothing happens.
	 */
	public void onPathSelected(TreePath path) {
		Node2 dataNode = (Node2) path.getLastPathComponent();
		if (dataNode.isFlagged()) {
			startEditingAtPath(path);
		} else if (!this.busy && this.menuSource != null) {
			dataNode.setFlagged(true);
			this.menuSource.request(unwrap(dataNode), dataNode, this.nodeChangeHandler, true, false);
		}
	}

	/**
	 * Unlike expansion and selection, this refresh leaves the node's flag unchanged.
	 */
	public void refreshPath(TreePath path) {
		if (this.menuSource != null) {
			Node2 dataNode = (Node2) path.getLastPathComponent();
			this.menuSource.request(unwrap(dataNode), dataNode, this.eventRelay, true, false);
		}
	}

	public void refreshRoot() {
		if (this.menuSource != null) {
			Node2 dataNode = (Node2) this.treeModel.getRoot();
			// The only request that passes false as the fourth argument.
			this.menuSource.request(unwrap(dataNode), dataNode, this.eventRelay, false, false);
		}
	}

	final void showPopup(int xPos, int yPos) {
		TreePath path = getPathForLocation(xPos, yPos);
		// Nothing happens outside any row or without a source.
		if (path == null || this.menuSource == null) {
			return;
		}
		if (!isPathSelected(path)) {
			// The selection change is queued on the event thread, so the menu below is built for
			// the clicked path before it becomes selected.
			SwingUtilities.invokeLater(new SelectPathTask(this, path));
		}
		JPopupMenu menu = ValueMenuBuilder.createMenu(this.menuSource, this,
				path, (SliderModel) ((ItemModel) path.getLastPathComponent()).getUserObject(), false, this.scope,
				this);
		if (menu != null) {
			menu.show(this, xPos, yPos);
		}
	}

	/**
	 * Static bridge through which the private expansion handler is reached.
	 */
	static void onWillExpand(MenuHelper helper, TreeExpansionEvent event) throws ExpandVetoException {
		helper.onWillExpand(event);
	}

	/**
	 * Static bridge through which the private collapse handler is reached.
	 */
	static void onCollapse(MenuHelper helper, TreeExpansionEvent event) {
		helper.onCollapse(event);
	}

	public static void showPopup(MenuHelper tree, DataSource source, Component parent, int x, int y) {
		showMenu(tree, source, parent, x, y);
	}

	/** Shows the values of the given session, as setSource does. */
	public void setModel(DataSource source) {
		// Calls that pass a TreeModel, as in the constructor and setRootItem, go to JTree's
		// setModel, not to this overload.
		setSource(source);
	}

	public void setItemModel(ItemModel item) {
		setRootItem(item);
	}

	/** Opens the root row; its children come from the session. */
	public void expand() {
		// Does nothing until a root item is set. With a source attached, this expansion goes
		// through the veto and request in onWillExpand.
		if (this.model != null) {
			expandPath(new TreePath(this.model));
		}
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}
}
