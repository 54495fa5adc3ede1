/*
 * A callback contract whose one method answers a boolean test on demand.
 */
package unnamed;

public interface Condition {
    boolean check();
}
