package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a type or object has no method with the given name and arguments.
 */
public class JgrdiNoSuchMethodException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public JgrdiNoSuchMethodException(String message) {
      super(message, null);
   }
}
