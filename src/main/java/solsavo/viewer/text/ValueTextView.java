package solsavo.viewer.text;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a value as text: a string's characters, or what the object's
 * toString() method returns in the debugged program.
 */
public class ValueTextView extends TextAreaView
{
  public String getDisplayText(Value val, DebugContext context) throws ViewerException
  {
    return val.toString(context);
  }

  public String getViewName()
  {
    return "";
  }

  /** Preferred for strings and primitives; offered for any other value. */
  public int getPriority(ViewerPriorityData priorityData)
  {
    Value value = priorityData.getValue();
    if (value == null || value.isNull())
    {
      return Integer.MIN_VALUE;
    }
    // 30 for primitives and strings and 1 for any other object, so this view wins only for the
    // first two.
    return value.isPrimitive() || value.isInstanceOf(priorityData.getDebugContext(), String.class.getName()) ? 30 : 1;
  }
}
