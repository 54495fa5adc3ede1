/*
 * Holds a name and a list of items that are filled in through static setters and read back through
 * a read-only view. The static getItems(list) returns the backing list itself, so changes made
 * through it show up in that view.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class NamedItemList {
    private String name;
    private List items;

    public String getName() {
        return name;
    }

    public List getItems() {
        // A fresh wrapper is made at each call, and it throws NullPointerException if items was
        // never set.
        return Collections.unmodifiableList(this.items);
    }

    static String setName(NamedItemList list, String name) {
        list.name = name;
        return name;
    }

    static List setItems(NamedItemList list, List items) {
        list.items = items;
        return items;
    }

    static List getItems(NamedItemList list) {
        return list.items;
    }
}
