/*
 * Wraps a JPanel whose CardLayout switches between a scrollable, selectable list and a disabled
 * list that shows one message. A DataSource attached through setProvider sends MessageEvents to
 * the listener object, and these reach the private update through the static update method. User
 * selections flow back to the source through notifySelection. The updating flag stops that
 * feedback while update itself is changing the list.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListCardPanel {
	private ItemListModel rootModel;
	private DataSource listener;
	private boolean updating;
	private JPanel panel;
	private CardLayout cards;
	private BaseList list;
	private BaseList messageList;
	private DefaultListModel messageModel;
	private transient ResultListener updateListener;
	private static String[] labels;

	public ListCardPanel() {
		rootModel = new ItemListModel();
		updateListener = new EventDispatcher(this);
		// labels[2] and labels[3] go to the two lists' constructors; labels[1] names the list card
		// and labels[0] names the message card.
		list = new BaseList(labels[2]);
		list.setModel(rootModel);
		list.addListSelectionListener(new SelectionForwarder(this));
		messageModel = new DefaultListModel();
		messageList = new BaseList(labels[3]);
		messageList.setModel(messageModel);
		messageList.setEnabled(false);
		panel = new JPanel();
		cards = new CardLayout();
		panel.setLayout(cards);
		JScrollPane jscrollpane = new JScrollPane(list);
		panel.add(jscrollpane, labels[1]);
		// The message card is added only when its name differs from the list card's, because
		// CardLayout finds cards by name.
		if (!labels[0].equals(labels[1])) panel.add(messageList, labels[0]);
		cards.show(panel, labels[1]);
		// A zero preferred and minimum size lets enclosing layouts shrink the panel completely.
		panel.setPreferredSize(new Dimension(0, 0));
		panel.setMinimumSize(new Dimension(0, 0));
	}

	public JComponent getComponent() {
		return panel;
	}

	private void update(MessageEvent messageeventpanel) {
		// Events that arrive while no provider is attached are ignored.
		if (listener == null)
			return;
		updating = true;
		if (messageeventpanel.itemsChanged())
			rootModel.setItems(messageeventpanel.getItems());
		list.setEnabled(messageeventpanel.isEnabled());
		int i = messageeventpanel.getSelectedIndex();
		// Selection changes only when it differs, and a negative index such as -1 clears it
		// instead of selecting.
		if (list.getSelectedIndex() != i)
			if (i < 0)
				list.clearSelection();
			else
				list.setSelectedIndex(i);
		String string = messageeventpanel.getMessage();
		if (string != null) {
			messageModel.clear();
			messageModel.addElement(string);
		}
		// A non-null message switches to the message card; null switches back to the list card.
		cards.show(panel, string != null ? labels[0] : labels[1]);
		updating = false;
	}

	public void setProvider(DataSource listenersource) {
		// The listener moves from the old source to the new one, so only one source drives the
		// panel; passing null also empties the list and shows the list card.
		if (listener != null)
			listener.removeListener(updateListener);
		listener = listenersource;
		if (listener != null)
			listener.addListener(updateListener);
		else {
			rootModel.setItems(null);
			cards.show(panel, labels[1]);
		}
	}

	final void notifySelection() {
		// Skipped while update runs, so selection changes made by update are not sent back to the
		// source.
		if (updating || listener == null)
			return;
		listener.setSelection(rootModel.getItems(), list.getSelectedIndex());
	}

	static void update(ListCardPanel cardPanel, MessageEvent event) {
		cardPanel.update(event);
	}

	private static char[] splitChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '\004';
		return chars;
	}

	// Reverses the XOR masking applied to the string constants.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int index = 0; (length = length) > index; index++) {
			char[] target = buffer;
			int position = index;
			char c = target[position];
			int key;
			switch (index % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 4;
			}
			target[position] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}

	static {
		labels = new String[] { decodeString(splitChars("")),
				decodeString(splitChars("")),
				decodeString(splitChars("")),
				decodeString(splitChars("")) };
	}
}
