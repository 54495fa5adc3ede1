/*
 * A popup menu built through ListSupport from arbitrary label objects that share one listener. It
 * also carries a value set by the caller for that listener to read, and it can look up an item by
 * its text.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public class ObjectPopupMenu extends JPopupMenu{
  Object value;

  public ObjectPopupMenu(){
  }
  
  public ObjectPopupMenu(final Object[] labels, final ActionListener listener){
    ListSupport.initItems(this, labels, listener);
  }
  
  public ObjectPopupMenu(final Object label, final ActionListener listener){
    ListSupport.initItems(this, new Object[]{label}, listener);
  }
  
  public void addItem(Object label, ActionListener listener){
    ListSupport.addItems(this, new Object[]{label}, listener, true);
  }
  
  public void addItems(Object[] labels, ActionListener listener){
    ListSupport.addItems(this, labels, listener, true);
  }
    
  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    if (!b){
      // Each hide defers a PopupCloseTask to the event queue, so it runs after events already
      // queued rather than inside setVisible.
      SwingUtilities.invokeLater(new PopupCloseTask(this));
    }
  }

  public void setValue(Object buttonValue){
    value = buttonValue;
  }
  
  public Object getValue(){
    return value;
  }
  
  /**
   * Searches only the menu's direct children and returns the first JMenuItem whose text matches,
   * or null if none does; caption must not be null.
   */
  public JMenuItem findMenuItem(String caption){
    MenuElement[] elems = getSubElements();
    for (MenuElement elem : elems){
      if (elem instanceof JMenuItem){
        JMenuItem item = (JMenuItem)elem;
        if (caption.equals(item.getText())){
          return item;
        }
      }
    }
    return null;
  }
    
}
