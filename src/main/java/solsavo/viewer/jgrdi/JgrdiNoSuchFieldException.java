package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a type or object has no field of the given name.
 */
public class JgrdiNoSuchFieldException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public JgrdiNoSuchFieldException(String message) {
      super(message, null);
   }
}
