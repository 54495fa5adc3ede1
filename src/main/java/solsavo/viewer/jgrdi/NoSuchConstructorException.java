package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when a type has no constructor taking the given argument types.
 */
public class NoSuchConstructorException extends ViewerException {
   /**
    * Keeps only the message; the second ViewerException argument is always null.
    */
   public NoSuchConstructorException(String message) {
      super(message, null);
   }
}
