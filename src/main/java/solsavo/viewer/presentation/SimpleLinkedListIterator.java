package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SimpleLinkedListIterator implements Iterator
{
   final SimpleLinkedListView.LLStructData owner;
   private int outerIndex;
   private int innerIndex;
   
   SimpleLinkedListIterator(SimpleLinkedListView.LLStructData owner) {
      this.owner = owner;
      // skip empty leading wrappers
      if (owner.wrapperNodes.length > 0) {
         if (owner.wrapperNodes[0].size() == 0) {  // first wrapper is empty
            advance();  
         }
      }
   }
   
   public boolean hasNext() {
      return (outerIndex < owner.wrapperNodes.length);
   }
   
   public NodeData nextNode() {
      if (!hasNext()) {
         throw new NoSuchElementException();
      }
      NodeData next = (NodeData)owner.wrapperNodes[outerIndex].get(innerIndex);
      // move to next node, the advance() method takes care of skipping 
      // over empty wrappers
      advance();
      return next;
   }
   
   private void advance() {
      innerIndex++;   // go to the next node in this wrapper
      while (
         outerIndex < owner.wrapperNodes.length &&
         innerIndex >= owner.wrapperNodes[outerIndex].size()
      ) {
         outerIndex++;
         innerIndex = 0;
      }
   }
   
   public void remove() { throw new UnsupportedOperationException(); }
   public Object next() { return nextNode(); }
}
