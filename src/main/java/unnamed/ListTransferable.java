package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/** What a {@link DragDropHandler} drags: its items, turned into files by
  * the handler, as a file list.
  */
class ListTransferable implements Transferable
{
   final DragDropHandler handler;

   /** The items dragged. */
   private final List items;

   ListTransferable(DragDropHandler handler, List items)
   {  this.handler = handler;
      this.items = items;
   }

   public DataFlavor[] getTransferDataFlavors()
   {  return new DataFlavor[] {DataFlavor.javaFileListFlavor};
   }

   public boolean isDataFlavorSupported(DataFlavor flavor)
   {  return DataFlavor.javaFileListFlavor.equals(flavor);
   }

   public Object getTransferData(DataFlavor flavor)
         throws UnsupportedFlavorException
   {  if (!isDataFlavorSupported(flavor))
         throw new UnsupportedFlavorException(flavor);
      return handler.transform(items);
   }
}
