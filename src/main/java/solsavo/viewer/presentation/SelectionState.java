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
		return mode*2791 + offset;
	}
}
