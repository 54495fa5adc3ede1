/*
 * Holds one static text value shared by all callers and notifies each registered ValueListener2,
 * in registration order, only when a set actually changes the value. Notification is synchronous,
 * on the thread that calls setText.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 *   Holds a text value and notifies listeners when it changes.
 */
public class TextBroadcaster {
   
    private static String currentText;
    private static List listeners = new ArrayList();

    public static void setText(String text) {
      // Null to null and equal text are no-ops, so listeners get no event for an unchanged value.
      if (currentText==null && text==null) {
         return;
      }
      if (currentText!=null && currentText.equals(text)) {
         return;
      }

      currentText = text;

      ValueEvent evt = new ValueEvent(currentText);
      for (int i=0;i < listeners.size(); i++) {
         ((ValueListener2)listeners.get(i)).valueChanged(evt);
      }
    }

    public static void addListener(ValueListener2 listener) {
      // Adding the same listener twice makes it get every event twice.
      listeners.add(listener);
    }

    public static void removeListener(ValueListener2 listener) {
       listeners.remove(listener);
    }

    public static String getText(){
      return currentText;
    }

}
