package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Starts the search of a {@link SearchFileChooser} when Enter is typed
  * in its path box.
  */
class SearchKeyListener extends KeyAdapter
{
   final SearchFileChooser chooser;

   SearchKeyListener(SearchFileChooser chooser)
   {  this.chooser = chooser;
   }

   @Override
   public void keyPressed(KeyEvent event)
   {  if (event.getKeyCode() == KeyEvent.VK_ENTER)
      {  event.consume();
         chooser.approveSelection();
      }
   }
}
