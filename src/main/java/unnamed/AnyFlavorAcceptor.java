package unnamed;

import java.awt.datatransfer.DataFlavor;

/** Lets every drag through to the drop listener, which decides on the flavors itself. */
class AnyFlavorAcceptor implements FlavorAcceptor {
    /**
     * Always true, whatever the flavors, even for an empty or null array.
     */
    public boolean accepts(DataFlavor[] flavors) {
        return true;
    }
}
