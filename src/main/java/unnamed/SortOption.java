package unnamed;

import java.util.Comparator;

/** An entry of the invoke dialog's sort box: the order its comparator gives, under a label. */
class SortOption {
    private String label;
    private Comparator comparator;

    SortOption(String label, Comparator comparator) {
        this.label = label;
        this.comparator = comparator;
    }

    /**
     * This accepts no selection: a null option gives a null comparator rather than an exception.
     */
    static Comparator comparatorOf(SortOption option) {
        return option == null ? null : option.comparator;
    }

    public String toString() {
        return label;
    }
}
