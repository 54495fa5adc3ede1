package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a value handed to the debuggee does not fit the parameter or field it is meant for.
 */
public class BadArgumentException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public BadArgumentException(String message) {
      super(message, null);
   }
}
