/*
 * Forwards applyGrid to each fillable in the ShapeTable group selected by its index.
 */
package unnamed;

public class IndexedRuleSet implements Fillable {
	private int index;

	public IndexedRuleSet(int index) {
		this.index = index;
	}

	public void applyGrid(boolean[][] grid, Canvas canvas) {
		Fillable[] itemsToFill = (ShapeTable.fillableGroups)[index];
		for (Fillable slave : itemsToFill) {
			slave.applyGrid(grid, canvas);
		}
	}

}
