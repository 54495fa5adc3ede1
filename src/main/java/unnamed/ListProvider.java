/*
 * A single-method interface for anything that supplies its items as a raw List.
 */
package unnamed;

import java.util.List;

public interface ListProvider {
    List getItems();
}
