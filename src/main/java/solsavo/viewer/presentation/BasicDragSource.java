package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Value;

class BasicDragSource
implements ValueDraggerDataSource
{
	/**
	 * The outer instance.
	 */
	final BasicPresentationListView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 */
	BasicDragSource(BasicPresentationListView view)
	{
		this.view = view;
	}

	/**
	 * Get the data for a dragging operation.
	 * @param dragPoint drag start point
	 * @return dragging data
	 */
	public ValueDragData getDragData(Point dragPoint)
	{
		Value value;
		
		value = view.selectedValue;
		if (value == null)
		{
			return (null);
		}
		return (new ValueDragData(
			null,
			value,
			null,
			view.viewerContext.getScope(),
			null));
	}
}
