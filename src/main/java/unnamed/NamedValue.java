/*
 * Pairs a name with a count; both are fixed at construction and read through static package
 * accessors.
 */
package unnamed;

public class NamedValue {
    private String name;
    private int count;

    public NamedValue(String name, int count) {
        this.name = name;
        this.count = count;
    }

    static String getName(NamedValue value) {
        return value.name;
    }

    static int getCount(NamedValue value) {
        return value.count;
    }
}
