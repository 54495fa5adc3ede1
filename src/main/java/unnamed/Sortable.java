package unnamed;

/**
 * An item of a list the user can sort (the methods of the invoke dialog): ordered by its
 * display name.
 */
public interface Sortable {
    /**
     * The sign tells whether this item comes before, with or after other.
     */
    int compareTo(Sortable other);
}
