/*
 * Holds one int index on top of an IndexHolder built with the fixed value 3.
 */
package unnamed;

public class IntegerEntry extends IndexHolder {

	public IntegerEntry(int index) {
		super(3);
		this.index3 = index;
	}
	
	public int getIndex2() {
		return index3;
	}

	private int index3;
}
