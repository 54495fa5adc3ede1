package solsavo.viewer.presentation;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class SimpleLinkedHashIterator implements Iterator
{
   final SimpleLinkedHashView.LHStructData owner;
   private int outerIndex;
   private int innerIndex;
   private int elementIndex;
   
   SimpleLinkedHashIterator(SimpleLinkedHashView.LHStructData owner) {
      this.owner = owner;
      // skip empty wrappers
      if (owner.wrapperBuckets.length > 0) {
         if (owner.wrapperBuckets[0].size() == 0) {
            if (hasNext()) 
               advance();
         }
         else if (((List)owner.wrapperBuckets[0].get(0)).size() == 0) {
            if (hasNext()) 
               advance();
         }
      }
   }
   
   public boolean hasNext() {
      if (outerIndex >= owner.wrapperBuckets.length)
         return false;
      else if (owner.wrapperBuckets[outerIndex].size() > 0)
         return true;
      else {
         int oi = outerIndex;
         while ((oi < owner.wrapperBuckets.length) && (owner.wrapperBuckets[oi].size() == 0))
               oi++;
         return (oi < owner.wrapperBuckets.length); 
      }
   }
   
   public NodeData nextNode() {
      if (!hasNext()) {
         throw new NoSuchElementException();
      }
      NodeData next = (NodeData)((List)owner.wrapperBuckets[outerIndex].get(innerIndex)).get(elementIndex);
      // move to next node, the advance() method takes care of skipping 
      // over wrappers with empty bucket arrays
      advance();
      return next;
   }
   
   private void advance() {
      elementIndex++;
      if (owner.wrapperBuckets[outerIndex].size() == 0) {  // if the current wrapper has no bucket arrays
         innerIndex = elementIndex = 0;         // reset the inner indices
         while (owner.wrapperBuckets[outerIndex].size() == 0)   // skip over wrappers without bucket arrays 
            outerIndex++;
      }
      // while past the end of a bucket array, advance to the next bucket array
      while ((outerIndex < owner.wrapperBuckets.length) && (elementIndex >= ((List)owner.wrapperBuckets[outerIndex].get(innerIndex)).size())) {
         innerIndex++;
         elementIndex = 0;
         
         while ((outerIndex < owner.wrapperBuckets.length) && (innerIndex >= owner.wrapperBuckets[outerIndex].size())) {
            outerIndex++;
            innerIndex = 0;
         }
      }
   }
   
   public void remove() { throw new UnsupportedOperationException(); }
   public Object next() { return nextNode(); }
}
