package unnamed;

/**
 * A header field of the record list: its name and in which exports it is
 * written (1: the plain export, 2: the numbered export).
 */
class FieldSpec {
    private final String name;
    /**
     * A bit set: 1 means the plain export, 2 the numbered export, 3 both.
     */
    private final int flags;

    FieldSpec(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    static String getName(FieldSpec spec) {
        return spec.name;
    }

    static int getFlags(FieldSpec spec) {
        return spec.flags;
    }
}
