package unnamed;

import java.util.EventObject;
import java.util.List;

/** -------------------------------------------------------------------------
 * What a list panel of the debugger shows after a change: its items (if
 * they changed), whether it is enabled, the selected item, and a message
 * shown instead of the list, if any.
 * @see ListCardPanel
 */

public class MessageEvent extends EventObject
{
   /** The items of the list. */
   private final List items;

   /** True if the items differ from the last event's. */
   private final boolean itemsChanged;

   /** True if the list may be used. */
   private final boolean enabled;

   /** Index of the selected item, or -1. */
   private final int selectedIndex;

   /** Message shown instead of the list, or null. */
   private final String message;

   /**
    * The items list is kept as given, not copied; changing it later changes what this event
    * reports.
    */
   public MessageEvent(Object source, List items, boolean itemsChanged,
         boolean enabled, int selectedIndex, String message)
   {  super(source);
      this.items = items;
      this.itemsChanged = itemsChanged;
      this.enabled = enabled;
      this.selectedIndex = selectedIndex;
      this.message = message;
   }

   public List getItems()
   {  return items;
   }

   /**
    * When false, a receiver can keep its current list and update only the selection, state and
    * message.
    */
   public boolean itemsChanged()
   {  return itemsChanged;
   }

   public boolean isEnabled()
   {  return enabled;
   }

   public int getSelectedIndex()
   {  return selectedIndex;
   }

   public String getMessage()
   {  return message;
   }
}
