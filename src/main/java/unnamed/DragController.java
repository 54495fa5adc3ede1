/*
 * Sets up drag and drop on the component given by a ComponentLocator. The component becomes a drag
 * source for copy gestures, handled by a RowDragGestureListener, and a drop target whose events go
 * to a DragDropTarget. A drag over it is accepted only when it carries the IntObjectPair flavour,
 * allows copying and is at a point the locator accepts. Each listener is given this controller
 * when it is created.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;

public class DragController {

   /**
    * Flavour for IntObjectPair transfers; its human-presentable name is built at class load.
    */
   static DataFlavor dropFlavor = new DataFlavor(IntObjectPair.class, xorDecode(toCharArrayXor("")));
   ComponentLocator owner;
   DragSourceListener dragListener;
   private DropTarget dropTarget;

//==============================================================================

   public DragController(ComponentLocator owner) {
   	// The listeners are created before owner is set, so their constructors see a null owner.
   	dragListener = new DragCursorListener(this) ;
   	dropTarget = new DragDropTarget(this);
      this.owner = owner;
      DragSource dragSource = DragSource.getDefaultDragSource();
      dragSource.createDefaultDragGestureRecognizer(this.owner.getComponent(), DnDConstants.ACTION_COPY, new RowDragGestureListener(this));
      // The DropTarget constructor attaches itself to the component, so the new object needs no
      // field of its own.
      new DropTarget(this.owner.getComponent(), dropTarget);
   }

   final void handleDragEvent(DropTargetDragEvent dtde) {
      // All three checks must pass for the drag to be accepted as a copy; otherwise it is
      // rejected.
      if (dtde.isDataFlavorSupported(dropFlavor) && 
         (dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0 && 
         owner.acceptsPoint(dtde.getLocation())) 
      {
         dtde.acceptDrag(DnDConstants.ACTION_COPY);
      } 
      else {
         dtde.rejectDrag();
      } 
   }
   /**
    * A one-character input has its char XORed with a fixed mask before decoding; input of any
    * other length passes through.
    */
   private static char[] toCharArrayXor(String s)
   {
   	char[] chars = s.toCharArray();
   	if(chars.length == 1) chars[0] ^= 0xb;
   	return chars;
   }
   
   /**
    * XORs each char in place with a key taken from a five-entry cycle by index, then interns the
    * string.
    */
   private static String xorDecode(char[] chars)
   {
   	for(int i = 0; i < chars.length; i++)
   	{
   		int key;
   		switch(i % 5)
   		{
   		case 0:  key = 127; break;
   		case 1:  key = 107; break;
   		case 2:  key = 48; break;
   		case 3:  key = 125; break;
   		default: key = 11;
   		}
   		chars[i] ^= key;
   	}
   	return new String(chars).intern();
   }

}
