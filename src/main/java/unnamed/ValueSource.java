/*
 * Value holder type that adds no members of its own.
 */
package unnamed;

public interface ValueSource
extends ValueHolder {
}
