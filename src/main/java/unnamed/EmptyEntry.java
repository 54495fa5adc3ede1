/*
 * An IndexHolder whose constructor argument is always fixed at 8.
 */
package unnamed;

public class EmptyEntry extends IndexHolder {
    public EmptyEntry() {
        super(8);
    }
}
