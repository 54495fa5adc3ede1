package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

/**
 * JSlider wrapper class implementing the ValueHolder interface.
 *
 */
class IntSlider extends JSlider implements ValueHolder
{
	IntSlider(int minimum, int maximum, int value)
	{
		super(minimum, maximum, value);
	}

    /**
     * Sets the value.
     *
     * @param value the object whose value is set
     */
    public void setValue3(Object value)
    {
        setValue((Integer) value);
    }

    /**
     * Gets the value.
     *
     * @return the value of the object
     */
    public Object getValue2()
    {
        return getValue();
    }

    /**
     * Sets whether the field is editable.
     *
     * @param editable if true, the field is editable
     */
	public void setEditable(boolean editable)
	{
		setEnabled(editable);
	}

    // report a preferred width of zero so the container decides the width.
    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        size.width = 0;
        return size;
    }
}
