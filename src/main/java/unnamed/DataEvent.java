/*
 * Event that carries its source and one boolean fixed at construction.
 */
package unnamed;

import java.util.EventObject;

public class DataEvent extends EventObject {
	private boolean flag;

	public DataEvent(Object source, boolean flag) {
		super(source);
		this.flag = flag;
	}

	public boolean getFlag() {
		return this.flag;
	}
}
