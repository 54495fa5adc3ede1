package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the buttons that do not fit in a {@link DockableToolBar} in a popup
  * menu under its handle when the handle is pressed.
  */
class ToolBarListener implements ActionListener
{
   final DockableToolBar bar;

   final ToolBarLayout2 layout;

   ToolBarListener(DockableToolBar bar, ToolBarLayout2 layout)
   {  this.bar = bar;
      this.layout = layout;
   }

   /**
    * The overflow menu is rebuilt on every press, so it reflects the bar as it is at that moment.
    */
   public void actionPerformed(ActionEvent event)
   {  layout.buildOverflowMenu();
      // Nothing opens when there is no menu or it is empty; otherwise the menu opens just below
      // the handle.
      if (bar.popupMenu != null && bar.popupMenu.getComponentCount() > 0)
         bar.popupMenu.show(bar.handle, 0, bar.handle.getHeight());
   }
}
