/*
 * A callback contract for receiving flag arrays, an index and a target, plus reset and finish
 * signals.
 */
package unnamed;

public interface Handler {

    public abstract void setFlags(int[] values, boolean[] states);
    public abstract void setIndex(int index);
    public abstract void reset();

    public abstract void setTarget(Target target);
    public abstract void finish();

}
