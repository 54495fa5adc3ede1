package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when an array operation is applied to a type that is not an array type.
 */
public class NotArrayTypeException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public NotArrayTypeException(String message) {
      super(message, null);
   }
}
