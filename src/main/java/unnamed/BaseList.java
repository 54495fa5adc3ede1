package unnamed;

import javax.swing.JList;
import javax.swing.ListModel;

/** List that carries a description for accessibility. */
public class BaseList extends JList
{
   /** Constructs an empty list with the given description. */
   public BaseList(String description)
   {  getAccessibleContext().setAccessibleName(description);
   }

   /** Constructs a list of the model's entries with the given description. */
   public BaseList(ListModel model, String description)
   {  super(model);
      // Assistive technology reads the description as the list's name.
      getAccessibleContext().setAccessibleName(description);
   }
}
