package solsavo.viewer.jgrdi;

/**
 * A constructor of a type in the debuggee.
 */
public interface Constructor {
   /**
    * Returned untyped; what it holds depends on the implementation.
    */
   Object getNativeConstructor();
}
