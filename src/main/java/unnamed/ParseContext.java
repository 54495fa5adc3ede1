package unnamed;

/**
 * A stretch of the parsed source text: the offsets of its first and last character.
 */
public interface ParseContext {
    int getStart();

    int getEnd();
}
