/*
 * A selection made of an index (default -1) and a type (default 2), reached through static
 * accessors. Equality and the hash both cover the two fields.
 */
package solsavo.viewer.presentation;

final class SelectionState {
	private int offset = -1;
	private int mode = 2;
	
	private SelectionState() { }
	
	public boolean equals(Object o) {
		if (!(o instanceof SelectionState))
			return false;
		
		SelectionState ss = (SelectionState)o;
		return offset == ss.offset &&
				mode == ss.mode;
	}
	
	public int hashCode() {
		// With the defaults, the hash is 2 * 2791 - 1 = 5581.
		return mode*2791 + offset;
	}

	/**
	 * The holder argument is ignored; it only selects this constructor.
	 */
	SelectionState(ArrayViewHolder tag) {
		this();
	}

	static int getIndex(SelectionState s) {
		return s.offset;
	}

	static void setIndex(SelectionState s, int index) {
		s.offset = index;
	}

	static int getType(SelectionState s) {
		return s.mode;
	}

	static void setType(SelectionState s, int type) {
		s.mode = type;
	}
}
