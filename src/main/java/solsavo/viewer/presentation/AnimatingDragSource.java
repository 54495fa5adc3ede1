package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Value;

class AnimatingDragSource
implements ValueDraggerDataSource
{
	/**
	 * The outer instance.
	 */
	final AnimatingLinkedView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance
	 */
	AnimatingDragSource(AnimatingLinkedView view)
	{
		this.view = view;
	}

	/**
	 * Get the data from a dragging operation.
	 * @param dragPoint drag start point
	 * @return dragging data
	 */
	public ValueDragData getDragData(Point dragPoint)
	{
		Value value;
		String expression;
		
		synchronized (view.valueLock)
		{
			value = view.selectedValue;
			expression = view.selectedFieldExpression;
		}
		if (value == null)
		{
			return (null);
		}
		return (new ValueDragData(
			expression,
			value,
			null,
			view.initData2.getScope(),
			null));
	}
}
