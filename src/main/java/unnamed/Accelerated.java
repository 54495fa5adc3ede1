/*
 * Interface for objects that hold an integer level and accept a count.
 */
package unnamed;

public interface Accelerated 
{
   void setLevel(int level);
   int getLevel();
   void setCount(int count);
}
