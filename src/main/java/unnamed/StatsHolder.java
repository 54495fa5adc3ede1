/*
 * Holds two four-element double arrays, allocated per instance, and a set that stays null until
 * setSeen is called. The static and instance accessors reach the same fields and return the arrays
 * themselves, so callers can write into them.
 */
package unnamed;

import java.util.Set;

class StatsHolder
{

    StatsHolder()
    {
        scores = new double[4];
        bounds = new double[4];
    }

    static double[] getScores(StatsHolder holder)
    {
        return holder.scores;
    }

    static double[] getBounds(StatsHolder holder)
    {
        return holder.bounds;
    }

    static Set getSeen(StatsHolder holder)
    {
        return holder.seen;
    }

    /**
     * The comparator only selects this constructor.
     */
    StatsHolder(GroupComparator comparator)
    {
        this();
    }

    static Set setSeen(StatsHolder holder, Set seen)
    {
        holder.seen = seen;
        return seen;
    }

    double[] getScores()
    {
        return scores;
    }

    double[] getBounds()
    {
        return bounds;
    }

    Set<String> getSeen()
    {
        return seen;
    }

    void setSeen(Set seen)
    {
        this.seen = seen;
    }

    private double[] scores;
    private double[] bounds;
    private Set seen;
}
