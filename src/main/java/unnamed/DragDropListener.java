package unnamed;

import java.util.List;

/** Supplies what a {@link DragDropHandler} drags from its component. */
public interface DragDropListener
{
   /** Returns the items to drag, or null or an empty list for none. */
   List getDragItems();
}
