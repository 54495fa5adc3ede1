/*
 * Supplies drag data built from the view's current selection, pairing the selected value with its
 * expression and the scope from initData.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Value;

class DraggerListener implements ValueDraggerDataSource {
	
	final SimplePresentationArrayView view;
	DraggerListener(SimplePresentationArrayView view) {
		this.view = view;
	}
	
	public ValueDragData getDragData(Point p) {
		Value selectedValue;
		String selectedExpression;
		// Both fields are read under view.lock, so the value and the expression come from the same
		// selection.
		synchronized (view.lock) {
			selectedValue = view.selectedValue;
			selectedExpression = view.selectedExpression;
		}
		// With nothing selected, returning null means no drag data is offered.
		if (selectedValue == null)
			return null;
		return new ValueDragData(selectedExpression, selectedValue, null,
				view.initData.getScope(), null);
	}
	
}
