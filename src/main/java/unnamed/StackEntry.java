package unnamed;

/**
 * An entry of the debugger's stack list: a frame of the current thread, or a message
 * standing in for frames that could not be read.
 */
public interface StackEntry {
}
