/*
 * Keeps a single-selection Swing tree in step with a DataSource: it registers a ResultDispatcher
 * as a listener, and handleEvent applies each ResultEvent by its change type. STATE events walk
 * the nodes with ChangedNodeListener, and SELECTION events move the tree selection to the event's
 * session. THREADS events rebuild the children through TreeModelBridge while refilling nodeMap,
 * which maps user objects to their tree nodes. refreshSelection sends the user's selection back to
 * the data source, and it does nothing while an event is being applied.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings({ "serial", "unchecked" })
public class TreeUpdater extends ExtendedTree {

	// Replaced by a fresh map before each rebuild and filled by TreeModelBridge, so SELECTION
	// lookups see only nodes from the latest rebuild.
	private Map nodeMap = new HashMap();
	// Hidden root, since the root is set not visible; its children form the top-level rows.
	private ItemModel rootNode = new ItemModel(null, null, true, true);

	DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

	private DataSource dataSource;
	// True while handleEvent applies a non-STATE event, so refreshSelection does not report that
	// change back to the data source.
	private boolean updatingSelection;
	// Package-visible, and true only while the children are being rebuilt.
	boolean rebuilding;
	
	// Created once per tree, so setDataSource adds this same listener object to each source it is
	// given.
	private transient UacEventListener listener = new ResultDispatcher(this);

	private static String title = decodeString(decodeChars("")); //$NON-NLS-1$
	
	public TreeUpdater() {
		super(title);
		this.setModel(treeModel);
		// A row height of 0 makes JTree ask the renderer for each row's height.
		this.setRowHeight(0);
		this.setScrollsOnExpand(false);
		this.setCellRenderer(new ThreadTreeRenderer());
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		this.addTreeSelectionListener(new TreeSelectionHandler2(this));
		this.addTreeWillExpandListener(new ExpansionSyncListener(this));
	}

	static void handleEvent(TreeUpdater updater, ResultEvent event) {
		updater.handleEvent(event);
	}

	private void handleEvent(ResultEvent event) {
		// Events that arrive with no data source set are ignored.
		if (dataSource == null) {
			return;
		}
		ChangeType type = event.getSettings();
		Collection allThreads = event.getFiles();
		// STATE changes only update existing nodes and leave updatingSelection untouched.
		if (type == ChangeType.STATE) {

			rootNode.accept(new ChangedNodeListener(this, allThreads));

		} else {

			updatingSelection = true;

			if (type == ChangeType.SELECTION) {
				ResultProvider targetUserObject = event.getSession();
				TreePath selected = this.getSelectionPath();
				ResultProvider selectedUserObject = null;
				if (selected != null) {
					Node2 selectedNode = (Node2) selected.getLastPathComponent();
					selectedUserObject = (ResultProvider) selectedNode.getUserObject();
				}
				// Compared by identity, so nothing is done when the selected node already holds
				// the target object.
				if (selectedUserObject != targetUserObject) {
					if (targetUserObject == null) {
						clearSelection();
					} else {
						// A target with no node in nodeMap leaves the current selection as it is.
						Node2 newNode = (Node2) nodeMap.get(targetUserObject);
						if (newNode != null) {
							TreePath path = new TreePath(treeModel.getPathToRoot((TreeNode) newNode));
							// The parent is expanded first so the node is shown before it is
							// selected and scrolled into view.
							this.expandPath(path.getParentPath());
							setSelectionPath(path);
							scrollPathToVisible(path);
						}
					}
				}
			} else if (type == ChangeType.THREADS) {
				rebuilding = true;
				nodeMap = new HashMap();
				TreeModelBridge m = new TreeModelBridge(
						treeModel, this, event.getFiles(), nodeMap);
				// The event's project and files drive the sync, and the bridge records each node
				// into the new nodeMap.
				rootNode.syncChildren(event.getProject(), m);
				rebuilding = false;
			}
			updatingSelection = false;
		}
	}

	// A non-null source only gets the listener, and this method builds no nodes for it. Passing
	// null empties the tree by syncing against no project and no files.
	public void setDataSource(DataSource source) {
		this.dataSource = source;
		if (null != source) {
			dataSource.addListener(listener);
		} else {
			rebuilding = true;
			nodeMap = new HashMap();
			TreeModelBridge m = new TreeModelBridge(treeModel, this, null, nodeMap);
			rootNode.syncChildren(null, m);
			rebuilding = false;
		}
	}

	// Sends the selected node's object, or null when nothing is selected, to the data source. It
	// is skipped while an event is being applied so the tree's own changes are not sent back.
	final void refreshSelection() {
		if (updatingSelection || dataSource == null) {
			return;
		}
		ResultProvider current = null;
		TreePath path = this.getSelectionPath();
		if (path != null) {
			Node2 tn = (Node2) path.getLastPathComponent();
			current = (ResultProvider) tn.getUserObject();
		}
		dataSource.setSelection(current);
	}	

	// Applies an extra XOR only to a one-character string; longer strings pass through unchanged.
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x7B;
		}
		return c;
	}

	// XORs each char in place with one of five constants chosen by its position mod 5, then
	// interns the result.
	private static String decodeString(char[] a) {
		for (int i=0;i<a.length;i++) {
			a[i] ^= (i%5==0? 0x7D : i%5==1? 0x25 : i%5==2? 0x30 : i%5==3? 0x04 : 0x7B);
		}
		return new String(a).intern();
	}
}
