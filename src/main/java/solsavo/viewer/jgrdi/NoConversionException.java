package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a value cannot be converted to the primitive type asked for.
 */
public class NoConversionException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public NoConversionException(String message) {
      super(message, null);
   }
}
