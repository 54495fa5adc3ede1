package unnamed;

import java.awt.Component;

/**
 * Learns from the {@link EventBus} which component has the focus now.
 */
public interface EventSubscriber
{
    /**
     * Never called with null: the bus skips moments with no permanent focus owner.
     */
    void focusChanged(Component focusOwner);
}
