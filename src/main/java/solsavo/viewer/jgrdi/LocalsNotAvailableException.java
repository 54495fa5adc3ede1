package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

/**
 * Thrown when the local variables of the current frame cannot be read.
 * The flag given by callers tells whether the frame has no locals at all
 * (no frame, native or synthetic) rather than unreadable ones; no caller
 * asks for it again.
 */
public class LocalsNotAvailableException extends ViewerException {
   /**
    * noLocals is accepted but neither stored nor handed to ViewerException, so it cannot be read
    * back.
    */
   public LocalsNotAvailableException(String message, boolean noLocals) {
      super(message, null);
   }
}
