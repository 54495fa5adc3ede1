package solsavo.viewer.presentation;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows an array of the debugged program as a scrolling list of its elements.
 */
public class ArrayListView extends PresentationListView
{
   /** The settings of all views of this kind. */
   private static Settings classSettings;

   public ArrayListView()
   {
      // Shown as a column, and the user may reverse it.
      super(VERTICAL | REVERSIBLE);
   }

   public Value getElement(Value array, int index, DebugContext ctxt, Object elementCtxt) throws ViewerException
   {
      return array.getArrayElement(ctxt, index);
   }

   /** An array element has no container of its own. */
   public Value getContainer(Value array, int index, DebugContext ctxt, Object elementCtxt) throws ViewerException
   {
      // Returns the element itself, so selecting the container part yields the same value as
      // selecting the element.
      return array.getArrayElement(ctxt, index);
   }

   /** An array's elements stand side by side, not as linked nodes. */
   public boolean showLinked()
   {
      return false;
   }

   /** An array has no header element: every element is counted. */
   public boolean hasHeader()
   {
      return false;
   }

   public int getLength(Value array, DebugContext ctxt) throws ViewerException
   {
      return array.getArrayLength(ctxt);
   }

   public boolean isObjectList(Value list, DebugContext ctxt) throws ViewerException
   {
      // The component type decides whether elements are drawn as object references, with null ones
      // marked.
      return list.getArrayComponentType(ctxt).isObject();
   }

   public int getFullLimit()
   {
      return 1000;
   }

   public String getLeftIndexMarker()
   {
      return "[";
   }

   public String getRightIndexMarker()
   {
      return "]";
   }

   public int getPriority(ViewerPriorityData priorityData)
   {
      Value value = priorityData.getValue();
      // A null or non-array value gets the lowest possible priority, so this view is never picked
      // for it.
      return value != null && value.isArray() ? super.getPriority(priorityData) : Integer.MIN_VALUE;
   }

   /**
    * Created on first call and shared by every ArrayListView.
    */
   public Settings getPerClassSettings()
   {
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
