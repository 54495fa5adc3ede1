package unnamed;

class EventForwarder implements EventSink
{
    final WindowManager owner;

    EventForwarder(WindowManager owner)
    {
        this.owner = owner;
    }

    public void handleEvents(StringPair pairs[])
    {
        owner.handleEvents(pairs);
    }
}
