package solsavo.tool;

/** Location data of the current context, handed back to the program to open files. */
public interface LocData {
}
