package unnamed;

import java.util.List;

/**
 * The element list of an array initializer: expressions, or nested initializers for the
 * rows of a multi-dimensional array.
 */
public class ArrayInitializer {
    List values;
    TokenRange range;

    /**
     * Values and range are kept as given, not copied.
     */
    public ArrayInitializer(List values, TokenRange range) {
        this.values = values;
        this.range = range;
    }
}
