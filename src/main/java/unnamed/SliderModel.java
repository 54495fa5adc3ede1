package unnamed;

import java.util.EnumSet;

/** -------------------------------------------------------------------------
 * A row of the debugger's variables tree.  An array row also carries the
 * window of elements it shows, which a slider moves.
 * @see SliderTreeCellEditor
 * @see TreeCellStaticRenderer
 */

public interface SliderModel
{
   /** Returns the {@link ValueAction}s the row's popup menu offers. */
   EnumSet getOptions();

   /** Returns the {@link LabelKind} flags of the row. */
   EnumSet getFlags();

   /** Returns whether the row holds a primitive or an object. */
   ContextInfo getContext();

   /** Returns the access level of the field or variable shown. */
   AccessLevel getScope();

   /** Returns the name of the type of the value shown. */
   String getTypeName();

   /** Returns the expression of this row, given the expression of its
     * parent and the child row on the way down, or null.
     */
   String resolve(String parentText, SliderModel child);

   /** Returns the lowest first index the element window can take. */
   int getMinimum();

   /** Returns the highest first index the element window can take. */
   int getMaximum();

   /** Returns the first index of the element window. */
   int getValue();

   /** Returns the object to lock while the window is read or moved. */
   Object getLock();
}
