package unnamed;

/** An entry of a menu; {@link MenuAccelerator} adds its key. Its users call no other member. */
public interface MenuEntry
{
}
