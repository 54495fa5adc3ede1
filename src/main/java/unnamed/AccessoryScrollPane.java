package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/** Scroll pane of a file chooser's accessory panel.  It keeps room for
  * the vertical scroll bar, so the panel never needs to scroll sideways,
  * and has the chooser fit its window when the panel grows.
  */
class AccessoryScrollPane extends JScrollPane
{
   final FileChooserDialog chooser;

   /** Height of the panel when it was last laid out. */
   private int lastHeight = -1;

   AccessoryScrollPane(FileChooserDialog chooser, Component view)
   {  super(view);
      this.chooser = chooser;
   }

   @Override
   public Dimension getPreferredSize()
   {  Dimension size = super.getPreferredSize();
      // The width always includes the vertical bar, so showing the bar never narrows the view or
      // calls for sideways scrolling.
      size.width += getVerticalScrollBar().getPreferredSize().width;
      return size;
   }

   @Override
   public void doLayout()
   {  super.doLayout();
      int height = getViewport().getView().getPreferredSize().height;
      // Only a growing panel resizes the chooser. Nothing happens on the first layout (lastHeight
      // is -1), while the chooser is resizing itself (which lays this out again), or while it is
      // hidden.
      if (lastHeight >= 0 && height > lastHeight && !chooser.resizing
          && chooser.isShowing())
         FileChooserDialog.resizeAccessory(chooser);
      // Recorded every time, so a shrink followed by regrowth is measured from the smaller height.
      lastHeight = height;
   }
}
