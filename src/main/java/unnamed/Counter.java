package unnamed;

/**
 * A modifiable holder of a single <code>int</code> value.
 * Offers no synchronization or locking.
 */
public class Counter
{   
    private int count;
    
    public Counter()
    {
    }
    
    public Counter(int count)
    {
        this.count = count;
    }
    
    public int getCount()
    {
        return count;
    }
    
    public void increment()
    {
        count++;
    }
    
    public void decrement()
    {
        count--;
    }
     
    @Override
    public String toString()
    {
        return String.valueOf(count);
    }
}
