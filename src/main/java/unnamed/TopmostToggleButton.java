package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

import solsavo.ResizableIcon;

/** Toggle button that keeps its window above the others; its tool tip
  * names what it does in its current state.
  */
class TopmostToggleButton extends ToggleButton
{
   TopmostToggleButton(ResizableIcon selectedIcon, ResizableIcon icon,
         String selectedName, String unselectedName, Component component)
   {  super(selectedIcon, icon, selectedName, unselectedName, component);
   }

   /**
    * The tip is the accessible name at the time of hovering, so no separate tool tip text has to
    * be kept in step.
    */
   @Override
   public String getToolTipText(MouseEvent event)
   {  return getAccessibleContext().getAccessibleName();
   }
}
