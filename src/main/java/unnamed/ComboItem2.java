package unnamed;

/** Entry of a combo box: a value shown under a label. */
class ComboItem2
{
   final int value;

   private final String label;

   ComboItem2(int value, String label)
   {  this.value = value;
      this.label = label;
   }

   @Override
   public String toString()
   {  return label;
   }
}
