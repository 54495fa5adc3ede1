package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a reference-type operation is applied to a primitive type.
 */
public class NotReferenceTypeException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public NotReferenceTypeException(String message) {
      super(message, null);
   }
}
