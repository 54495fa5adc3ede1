package unnamed;

/** Calls back into the dialog after a value change, unless the dialog
  * is loading or modified. */

class DeferredUpdateListener extends ColorSwatch
{  final BaseDialog dialog;

   DeferredUpdateListener(BaseDialog dialog)
   {  super();
      this.dialog = dialog;
   }

   /** Sets the value and notifies the dialog. */
   @Override
   public void setValue3(Object value)
   {  super.setValue3(value);

      if (!dialog.loading && !dialog.modified)
      {  dialog.onClosed();
      }
   }
}
