package unnamed;

/**
 * Hands the commands of the extension menu of a document window to the window (as ForwardingActionListener3).
 */
class PluginMenuBListener extends ForwardingActionListener3
{
    /**
     * Adds no behaviour of its own; the superclass does the forwarding.
     */
    PluginMenuBListener(DocumentWindow window)
    {
        super(window);
    }
}
