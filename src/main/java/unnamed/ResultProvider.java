/*
 * Supplies a thread-group item on request; ThreadStateInfo implements it.
 */
package unnamed;

public interface ResultProvider {

    public ThreadGroupItem getResult();
}
