package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a viewer tries to set a final field.
 */
public class JgrdiIsFinalException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public JgrdiIsFinalException(String message) {
      super(message, null);
   }
}
