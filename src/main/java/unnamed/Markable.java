/*
 * Marker interface that adds no members to Node3.
 */
package unnamed;

public interface Markable extends Node3 {
}
