package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when the debuggee is not in a state that allows the operation (no suspended thread, running, or an invocation failed).
 */
public class WrongStateException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public WrongStateException(String message) {
      super(message, null);
   }
}
