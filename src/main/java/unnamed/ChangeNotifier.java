package unnamed;

/**
 * An enum constant that stands for a bit of a flag set (getIndex) and has an identifier
 * for XML (getID), as EnumUtil reads and writes such sets.
 */
public interface ChangeNotifier {
    /**
     * Each constant needs its own index, since each stands for one bit of the set.
     */
    int getIndex();

    String getID();
}
