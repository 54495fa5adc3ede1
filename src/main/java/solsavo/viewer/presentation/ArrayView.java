/*
 * Presents an array value by reading its length and elements through the Value array calls with
 * the caller's DebugContext. It bids for display only when the value is an array, and keeps one
 * settings object shared by all its instances.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows an array of the debugged program as a row of boxes, one per element.
 */
public class ArrayView extends SimplePresentationArrayView
{
    /** The settings of all views of this kind. */
    private static Settings classSettings;

    public ArrayView()
    {
        super(true);
    }

    public int getSize(Value value, DebugContext context) throws ViewerException
    {
        return value.getArrayLength(context);
    }

    public Value getValue(Value value, int i, DebugContext context) throws ViewerException
    {
        return value.getArrayElement(context, i);
    }

    public int getPriority(ViewerPriorityData info)
    {
        Value value = info.getValue();
        // A null or non-array value gets Integer.MIN_VALUE, the lowest possible priority, so any
        // other view ranks above this one; an array gets the inherited priority.
        return value != null && value.isArray() ? super.getPriority(info) : Integer.MIN_VALUE;
    }

    public Settings getPerClassSettings()
    {
        // Made on the first call and reused by every ArrayView after that.
        if (classSettings == null)
        {
            classSettings = createGlobalSettings();
        }
        return classSettings;
    }

    public void getInfo(ViewerInfo info)
    {
        info.setShortDescription(getViewName());
        info.setLongDescription(getViewName());
    }
}
