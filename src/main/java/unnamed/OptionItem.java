package unnamed;

/** Entry of a combo box: a value shown under a label. */
public class OptionItem
{
   final int value;
   private final String label;

   public OptionItem(int value, String label)
   {  this.value = value;
      this.label = label;
   }

   public int getValue()
   {  return value;
   }

   @Override
   public String toString()
   {  return label;
   }
}
