package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a literal for a primitive value is malformed.
 */
public class BadFormatException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public BadFormatException(String message) {
      super(message, null);
   }
}
