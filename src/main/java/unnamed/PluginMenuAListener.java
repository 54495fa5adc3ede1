package unnamed;

/**
 * Hands the commands of the plugin menu of a document window to the window (as ForwardingActionListener3).
 */
class PluginMenuAListener extends ForwardingActionListener3
{
    /**
     * Adds no behaviour of its own; the superclass does the forwarding.
     */
    PluginMenuAListener(DocumentWindow window)
    {
        super(window);
    }
}
