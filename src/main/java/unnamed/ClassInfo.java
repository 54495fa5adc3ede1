package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What an SDK folder holds: the archives of its two kinds found there
 * (primary and secondary), and the newest of each.
 */
class ClassInfo
{
    /** The primary archives (ComboItem). */
    final List primaryEntries = new ArrayList();
    /** The secondary archives (ComboItem). */
    final List secondaryEntries = new ArrayList();
    /** The newest primary archive, or null. */
    ComboItem primaryLatest;
    /** The newest secondary archive, or null. */
    ComboItem secondaryLatest;
}
