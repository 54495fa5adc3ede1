/*
 * Event carrying one text value; every instance shares the same placeholder source, so only the
 * text tells events apart.
 */
package unnamed;

import java.util.EventObject;

public class ValueEvent extends EventObject {
	static final Object SOURCE = new Object();
	final String text;

	public ValueEvent(String text0) {
		super(SOURCE);
		this.text = text0;
	}

	public String getText() {
		return this.text;
	}
}
