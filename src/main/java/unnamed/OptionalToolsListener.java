package unnamed;

/**
 * Hands the commands of the optional tool buttons of a document window to the window (as ForwardingActionListener3).
 */
class OptionalToolsListener extends ForwardingActionListener3
{
    /**
     * Adds no behaviour of its own; ForwardingActionListener3 does all the forwarding.
     */
    OptionalToolsListener(DocumentWindow window)
    {
        super(window);
    }
}
