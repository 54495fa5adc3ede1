/*
 * Passes every batch of changed string pairs straight to the owning window manager's handleEvents.
 */
package unnamed;

class EventForwarder implements EventSink
{
    final WindowManager owner;

    EventForwarder(WindowManager owner)
    {
        this.owner = owner;
    }

    public void itemsChanged(StringPair pairs[])
    {
        owner.handleEvents(pairs);
    }
}
