package unnamed;

class CounterHolder
{

    private CounterHolder()
    {
        
    }

    static long _access$2600(CounterHolder holder)
    {
        return holder.count;
    }

    static ItemGroup _access$2700(CounterHolder holder)
    {
        return holder.target;
    }

    CounterHolder(TypeDescriptorComparator comparator)
    {
        this();
    }

    static long _access$2602(CounterHolder holder, long count)
    {
        holder.count = count;
        return count;
    }

    static ItemGroup _access$2702(CounterHolder holder, ItemGroup target)
    {
        holder.target = target;
        return target;
    }

    private long count;
    private ItemGroup target;
}
