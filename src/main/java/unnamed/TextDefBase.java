/*
 * An option type that passes its seven constructor arguments unchanged to BaseOption and adds
 * nothing else.
 */
package unnamed;

/*package */class TextDefBase
extends BaseOption
{
    
    TextDefBase (char id,
                 String label,
                 String description,
                 char nature,
                 int linecount,
                 int width,
                 Object  initialValue)
    {
        super (id, label, description, nature, linecount, width, 
               initialValue);
    }
}
