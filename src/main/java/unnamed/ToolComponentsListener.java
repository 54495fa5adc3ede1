package unnamed;

/**
 * Hands the commands of the tool buttons of a document window to the window (as ForwardingActionListener3).
 */
class ToolComponentsListener extends ForwardingActionListener3
{
    ToolComponentsListener(DocumentWindow window)
    {
        // Everything is done by the superclass; this type only gives it a name.
        super(window);
    }
}
