package unnamed;

import java.awt.datatransfer.DataFlavor;

/**
 * Lets a drag reach the views of an {@link ActionPanel2} only when it carries text.
 */
class DefaultFlavorAcceptor implements FlavorAcceptor {

    /**
     * Any one matching flavor is enough to accept. An empty array accepts nothing.
     */
    public boolean accepts(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(EncryptedClipboardSelection.getFlavor()) || flavors[i].equals(DataFlavor.stringFlavor)
                    || flavors[i].isFlavorTextType()) {
                return true;
            }
        }
        return false;
    }
}
