/*
 * A subtype of TreeItem for thread group entries that adds no methods.
 */
package unnamed;

public interface ThreadGroupItem extends TreeItem {
}
