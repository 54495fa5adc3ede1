package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when an object operation is applied to a value that is not an object.
 */
public class ValueIsNotAnObjectException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public ValueIsNotAnObjectException(String message) {
      super(message, null);
   }
}
