package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the shown part of an array as the slider of its row moves.
 */
class SliderChangeListener implements ChangeListener
{
	/**
	 * The editor reacts to every value change of the slider, so each step of a drag moves the
	 * shown window.
	 */
	final SliderTreeCellEditor editor;

	SliderChangeListener(SliderTreeCellEditor editor)
	{
		this.editor = editor;
	}

	public void stateChanged(ChangeEvent event)
	{
		editor.sliderMoved();
	}
}
