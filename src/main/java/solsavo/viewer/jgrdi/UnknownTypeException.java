package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a value is asked for of a type that is no primitive type and not String.
 */
public class UnknownTypeException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public UnknownTypeException(String message) {
      super(message, null);
   }
}
