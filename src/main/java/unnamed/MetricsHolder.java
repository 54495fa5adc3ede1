package unnamed;

class MetricsHolder
{

    private MetricsHolder()
    {
        
    }

    MetricsHolder(UndoAction action)
    {
        this();
    }

    static long _access$700(MetricsHolder holder)
    {
        return holder.time;
    }

    static double _access$802(MetricsHolder holder, double rate)
    {
        holder.rate = rate;
        return rate;
    }

    static long _access$702(MetricsHolder holder, long time)
    {
        holder.time = time;
        return time;
    }

    static double _access$818(MetricsHolder holder, double d)
    {
        return holder.rate += d;
    }

    static double _access$800(MetricsHolder holder)
    {
        return holder.rate;
    }

    static double _access$826(MetricsHolder holder, double d)
    {
        return holder.rate -= d;
    }

    private long time;
    private double rate;
}
