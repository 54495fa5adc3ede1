/*
 * Menu item that carries an arbitrary user object. A zero mnemonic or a null tooltip leaves that
 * property unset.
 */
package unnamed;

import javax.swing.JMenuItem;

public class EventSource extends JMenuItem {
	private Object userObject;

	public EventSource(String text, char mnemonic, String toolTip, Object userObject) {
		super(text);
		this.userObject = userObject;
		if (mnemonic != '\000')
			setMnemonic(mnemonic);
		if (toolTip != null)
			setToolTipText(toolTip);
	}

	public Object getUserObject() {
		return this.userObject;
	}

	public void setUserObject(Object newData) {
		this.userObject = newData;
	}

	static Object getUserObject(EventSource source) {
		return source.userObject;
	}
}
