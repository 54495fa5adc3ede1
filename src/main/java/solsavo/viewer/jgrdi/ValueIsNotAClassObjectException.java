package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a value is expected to be a class object and is not.
 */
public class ValueIsNotAClassObjectException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public ValueIsNotAClassObjectException(String message) {
      super(message, null);
   }
}
