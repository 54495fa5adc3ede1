/*
 * Mutable pair of a long time and a double rate, reached through static helpers. The setters
 * return the stored value, and the add and subtract helpers return the new rate; for example, 1.5
 * plus 0.5 returns 2.0.
 */
package unnamed;

class MetricsHolder
{

    private MetricsHolder()
    {
        
    }

    /**
     * The UndoAction argument is unused.
     */
    MetricsHolder(UndoAction action)
    {
        this();
    }

    static long getTime(MetricsHolder holder)
    {
        return holder.time;
    }

    static double setRate(MetricsHolder holder, double rate)
    {
        holder.rate = rate;
        return rate;
    }

    static long setTime(MetricsHolder holder, long time)
    {
        holder.time = time;
        return time;
    }

    static double addToRate(MetricsHolder holder, double d)
    {
        return holder.rate += d;
    }

    static double getRate(MetricsHolder holder)
    {
        return holder.rate;
    }

    static double subtractFromRate(MetricsHolder holder, double d)
    {
        return holder.rate -= d;
    }

    private long time;
    private double rate;
}
