package unnamed;

import java.awt.event.KeyEvent;

public class DefaultEditorModel extends ClickSelectHandler {

   public DefaultEditorModel(TextEditorPanel txtp, boolean f)
   {
      super(txtp, f);
      this.editorPanel = txtp;
   }

   /**
    * Handles keystrokes from the user.  Navigation and modifier keys
    * are left to the default handling; copy and F7 are handled here.
    *
    * @param e The event object.
    */
   @Override
   public void keyPressed(KeyEvent e) {

      // To use the default key bindings in the text component,
      // we still have to call this for these keys:
      // FIND F9 COPY UP/DOWN VK_LEFT/VK_RIGHT
      // HOME/END PAGEUP/PAGEDOWN SHIFT CTRL

      int key = e.getKeyCode();

      if (key==KeyEvent.VK_FIND || key==KeyEvent.VK_F9 || key==KeyEvent.VK_COPY
          || key==KeyEvent.VK_UP || key==KeyEvent.VK_DOWN || key==KeyEvent.VK_LEFT ||
          key==KeyEvent.VK_RIGHT || key==KeyEvent.VK_PAGE_UP || key==KeyEvent.VK_PAGE_DOWN
          || key==KeyEvent.VK_HOME || key==KeyEvent.VK_END || key==KeyEvent.VK_SHIFT
          || key==KeyEvent.VK_CONTROL) {
         super.keyPressed(e);
         return;
      }

      int mods = e.getModifiers();

      if ((mods & AwtSwingUtils.menuShortcutMask)!=0 && key==KeyEvent.VK_C) {
         editorPanel.copySelection();
      }

      boolean shift = (mods & KeyEvent.SHIFT_MASK)!=0;
      boolean control = (mods & KeyEvent.CTRL_MASK)!=0;
      boolean alt = (mods & KeyEvent.ALT_MASK)!=0;

      if (key==KeyEvent.VK_F7) {
         if (control) {
            editorPanel.onControlF7();
         } else {
            editorPanel.onF7(shift);
         }
         e.consume();
      }

   }

   /**
    * Ignores typed keys.
    *
    * @param e The event object.
    */
   @Override
   public void keyTyped(KeyEvent e) {
   }

   private final TextEditorPanel editorPanel;
}
