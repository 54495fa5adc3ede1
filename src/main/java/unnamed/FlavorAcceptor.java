/*
 * Declares a test of whether a set of data flavors is accepted.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;

public interface FlavorAcceptor {
    public boolean accepts(DataFlavor[] flavors);
}
