package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when an array operation is applied to a value that is not an array.
 */
public class ValueIsNotAnArrayException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public ValueIsNotAnArrayException(String message) {
      super(message, null);
   }
}
