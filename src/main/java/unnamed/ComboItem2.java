package unnamed;

/** Entry of a combo box: a value shown under a label (see {@link OptionItem}). */
class ComboItem2 extends OptionItem
{
   /**
    * Adds nothing of its own; value and label go to OptionItem as given.
    */
   ComboItem2(int value, String label)
   {  super(value, label);
   }
}
