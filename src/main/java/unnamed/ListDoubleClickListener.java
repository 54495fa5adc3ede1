/*
 * Mouse handler for the Comparators node list. A double click on a row opens member details for
 * that row's symbol, and dispatchResize opens the Comparators popup at the given row and column.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ListDoubleClickListener extends MouseHandlerBase {

   ListDoubleClickListener(Comparators outer) {
      this.outer = outer;
   }
   final Comparators outer;
   
   
   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         // perform action.
         int row = outer.nodeList.locationToIndex(e.getPoint());
         // locationToIndex gives -1 when no row can be found, for example in an empty list, so the
         // click is ignored.
         if (row < 0)
            return;
            
         Object o = outer.nodeList.getModel().getElementAt(row);
         SymbolEntry entry;
         // Rows are expected to hold a SymbolEntry or an ItemWrapper; anything else fails the
         // cast. A wrapper with positive member flags is skipped, and any other wrapper is
         // unwrapped to its symbol.
         if (o instanceof SymbolEntry)
            entry = (SymbolEntry) o;
         else if (ItemWrapper.getMemberFlags((ItemWrapper) o) > 0)
            return;
         else
            entry = ItemWrapper.getSymbol((ItemWrapper) o);
            
         // Synthetic entries never open details.
         if (SymbolEntry.isSyntheticEntry(entry))
            return;
            
         Comparators.showMemberDetails(outer, entry);
      }
   }
   
   
   @Override
   public void dispatchResize(Component list, int row, int col) {
      Comparators.showPopup(outer, row, col);
   }
}
