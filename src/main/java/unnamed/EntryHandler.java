package unnamed;

/** The handler a {@link ComponentEntry} keeps for its component; its users call no member. */
interface EntryHandler
{
}
