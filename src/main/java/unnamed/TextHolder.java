package unnamed;

/** A piece of text that can be replaced. */
class TextHolder
{
   /**
    * The field is package visible and mutable, so holders replace the text in place.
    */
   String text;

   TextHolder(String text)
   {  this.text = text;
   }
}
