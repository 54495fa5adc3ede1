package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/** Scroll pane around a list or an editor component. */
public class ScrollablePane extends JScrollPane
{
   public ScrollablePane(Component view)
   {  super(view);
   }
}
