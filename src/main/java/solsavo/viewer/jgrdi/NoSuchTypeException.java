package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when no type of the given name is loaded in the debuggee.
 */
public class NoSuchTypeException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public NoSuchTypeException(String message) {
      super(message, null);
   }
}
