/*
 * Mutable pair of a long count and an ItemGroup target, read and written through static helpers.
 * Each setter returns the value it stored.
 */
package unnamed;

class CounterHolder
{

    private CounterHolder()
    {
        
    }

    static long getCount(CounterHolder holder)
    {
        return holder.count;
    }

    static ItemGroup getTarget(CounterHolder holder)
    {
        return holder.target;
    }

    /**
     * The comparator argument is ignored; this constructor only delegates to the private one.
     */
    CounterHolder(TypeDescriptorComparator comparator)
    {
        this();
    }

    static long setCount(CounterHolder holder, long count)
    {
        holder.count = count;
        return count;
    }

    static ItemGroup setTarget(CounterHolder holder, ItemGroup target)
    {
        holder.target = target;
        return target;
    }

    private long count;
    private ItemGroup target;
}
