/*
 * Builds the popup menu of a variables-tree row and carries out the item chosen from it.
 * createMenu walks the row's ValueAction set in enum order, turning each CATEGORY_ entry into at
 * most one separator. It gives every item its action's name as command and hangs a PopupItem with
 * the row's context on the menu. handleAction reads both back, so the two methods must agree on
 * that command format.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

/**
 * The popup menu of a row of the variables tree: one item for each
 * {@link ValueAction} the row offers, the groups parted by separators.
 */
final class ValueMenuBuilder
{
	/**
	 * One listener serves every item of every menu; the item's action command is what tells the
	 * actions apart.
	 */
	private static ActionListener listener = new PopupMenuActionListener();

	private ValueMenuBuilder()
	{
	}

	/** Builds the menu of the row, or returns null if it offers nothing. */
	static JPopupMenu createMenu(DataSource source, MenuHelper tree, TreePath path, SliderModel row,
			boolean fromPanel, Scope scope, Component parent)
	{
		if (source == null || row == null) {
			return null;
		}
		ObjectPopupMenu menu = new ObjectPopupMenu();
		boolean separate = false;
		for (Iterator it = row.getOptions().iterator(); it.hasNext(); ) {
			ValueAction action = (ValueAction) it.next();
			if (isCategory(action)) {
				// A separator is only noted here and added before the next real item, so a leading
				// category, two categories in a row, or a trailing category adds none; e.g.
				// CATEGORY_ARRAY, SCROLL_ARRAY, CATEGORY_CHANGEABLE, CHANGE_VALUE gives
				// SCROLL_ARRAY, separator, CHANGE_VALUE.
				separate = menu.getComponentCount() > 0;
				continue;
			}
			if (separate) {
				menu.addSeparator();
				separate = false;
			}
			JMenuItem item = new JMenuItem(action.toString());
			// handleAction turns this back into the action with ValueAction.valueOf, which takes
			// the constant's name.
			item.setActionCommand(action.name());
			item.addActionListener(listener);
			menu.add(item);
		}
		// A row that offers only category entries gets no menu.
		if (menu.getComponentCount() == 0) {
			return null;
		}
		menu.setValue(new PopupItem(source, tree, path, row, scope, parent));
		return menu;
	}

	private static boolean isCategory(ValueAction action)
	{
		return action == ValueAction.CATEGORY_CREATE_INVOKE || action == ValueAction.CATEGORY_ARRAY
				|| action == ValueAction.CATEGORY_WATCHABLE || action == ValueAction.CATEGORY_CHANGEABLE;
	}

	/** Carries out the chosen item of a row's menu. */
	static void handleAction(ActionEvent event, PopupItem item)
	{
		ValueAction action = ValueAction.valueOf(event.getActionCommand());
		TreePath path = PopupItem.getPath(item);
		MenuHelper tree = PopupItem.getHelper(item);
		SliderModel row = PopupItem.getSource(item);
		DebugSession session = (DebugSession) PopupItem.getOwner(item);
		Component parent = PopupItem.getComponent(item);
		switch (action) {
		case SCROLL_ARRAY:
			if (tree != null && path != null) {
				tree.setSelectionPath(path);
				tree.startEditingAtPath(path);
			}
			break;
		case CHANGE_VALUE:
			InputDialog.showDialog(session, row, parent, null, ((ValueLabel) row).getName(), null);
			break;
		case VALUE_VIEW:
		case VALUE_STRING:
			session.enqueue(new LabelledAction(session, parent, row, null));
			break;
		case NAMED:
			session.enqueue(new ShowMessageTask3(session, parent, row, path == null ? null : MenuHelper.qualifiedName(path)));
			break;
		case WATCH_MODIFICATION:
			// The second argument is true when the row does not yet carry the matching mark; the
			// last two tell the ALL variants and modification from access.
			session.watchField((ValueLabel) row, !row.getFlags().contains(LabelKind.MODIFICATION_WATCHED), false, true);
			break;
		case WATCH_ALL_MODIFICATION:
			session.watchField((ValueLabel) row, !row.getFlags().contains(LabelKind.MODIFICATION_WATCHED_ALL), true, true);
			break;
		case WATCH_ACCESS:
			session.watchField((ValueLabel) row, !row.getFlags().contains(LabelKind.ACCESS_WATCHED), false, false);
			break;
		case WATCH_ALL_ACCESS:
			session.watchField((ValueLabel) row, !row.getFlags().contains(LabelKind.ACCESS_WATCHED_ALL), true, false);
			break;
		// INVOKE, CREATE and CREATE_ARRAY end here; category entries never become items.
		default:
			session.invokeOn(row, action, parent);
			break;
		}
	}
}
