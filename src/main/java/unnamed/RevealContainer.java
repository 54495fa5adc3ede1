package unnamed;

import java.awt.Component;

/** A container that can bring one of its children into view, as {@link ComponentRevealer} asks. */
public interface RevealContainer {
    /**
     * The child must be one of this container's own children.
     */
    void revealChild(Component child);
}
