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
        return Collections.unmodifiableList(this.items);
    }

    static String _access$002(NamedItemList list, String name) {
        list.name = name;
        return name;
    }

    static List _access$102(NamedItemList list, List items) {
        list.items = items;
        return items;
    }

    static List _access$100(NamedItemList list) {
        return list.items;
    }
}
