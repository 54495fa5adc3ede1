/*
 * Plain holder for an index and a list of items, which the getters return exactly as passed in.
 */
package unnamed;

import java.util.List;

public class ParsedTypeArguments {
	
	private int index;
	private List items;
	
	public ParsedTypeArguments(int index, List items) {
		super();
		this.index = index;
		this.items = items;
	}

	public int getIndex() {
		return index;
	}

	public List getItems() {
		return items;
	}
	
	

}
