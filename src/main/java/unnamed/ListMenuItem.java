/*
 * A menu item carrying a list that callers can see only through a read-only view.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

public class ListMenuItem extends JMenuItem  {

	public ListMenuItem(String name) {
		super(name);
	}

	List items;

	public List getItems() {
		return Collections.unmodifiableList(items);
	}
}
