/*
 * Orders BaseWindow objects by their modelItem's index in each window's own item model. Windows
 * with a null modelItem sort last, and two nulls tie.
 */
package unnamed;

import java.util.Comparator;

class IndexComparator implements Comparator {
   public int compareByIndex(BaseWindow window1, BaseWindow window2) {
      if (window1.modelItem == null) {
         return window2.modelItem == null ? 0 : 1;
      } else if (window2.modelItem == null) {
         return -1;
      } else {
         // Higher index sorts first, e.g. indexes 2 and 5 give 1; equal indexes give -1, never 0.
         if (window1.getItemModel().getIndexOf(window1.modelItem) < window2.getItemModel().getIndexOf(window2.modelItem)) {
            return 1;
         }
         return -1;
      }
   }

    public int compare(Object first, Object second) {
       return this.compareByIndex((BaseWindow)first, (BaseWindow)second);
    }
 }
