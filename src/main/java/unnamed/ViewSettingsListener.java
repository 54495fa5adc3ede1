/*
 * Bridges settings callbacks onto an ActionPanel. It stores flags and the selected index, updates
 * status labels, their accessible names and the line-number checkbox, and reloads or refreshes the
 * panel on reset and finish.
 */
package unnamed;

class ViewSettingsListener implements Handler {
   final ActionPanel panel;
   private static String[] messages = new String[]{
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
   };

   ViewSettingsListener(ActionPanel panel) {
      this.panel = panel;
   }

   /**
    * The document model always receives the flags. The shared table is updated only while this
    * panel is the active window.
    */
   public void setFlags(int[] flags, boolean[] values) {
      this.panel.documentModel.setFlags(flags, values);
      if (BaseWindow.getActiveInstance() == this.panel) {
         ActionPanel.updateTable(flags, values);
      }

   }

   /**
    * Bit 0 of index drives statusLabel2 and the line-number box, and bit 1 drives
    * statusLabelRight. For example, index 3 enables both, and index 2 enables only the right
    * label.
    */
   public void setIndex(int index) {
      this.panel.selectedIndex = index;
      boolean enabled = (index & 1) != 0;
      this.panel.statusLabel2.setEnabled(enabled);
      this.panel.statusLabel2.getAccessibleContext().setAccessibleName(enabled ? messages[1] : messages[0]);
      // setSelected is skipped when the box already matches, so no change event fires when nothing
      // changed.
      if (enabled != this.panel.lineNumberBox.isSelected()) {
         this.panel.lineNumberBox.setSelected(enabled);
      }

      enabled = (index & 2) != 0;
      this.panel.statusLabelRight.setEnabled(enabled);
      this.panel.statusLabelRight.getAccessibleContext().setAccessibleName(enabled ? messages[3] : messages[2]);
      this.panel.applyFlagBits(index);
   }

   /**
    * The panel is reloaded first, so the document registered with the window manager reflects the
    * reloaded content and its current change flag.
    */
   public void reset() {
      this.panel.reload();
      WindowManager.getInstance().addDocument(this.panel.sourceFile, this.panel.fileName, this.panel.document, this.panel, this.panel.editor.hasChanges());
      this.panel.refreshDependents();
   }

   public void setTarget(Target target) {
      // Picks the button in the group whose name equals the target's label.
      AwtSwingUtils.selectButtonByName(this.panel.buttonGroup, target.getLabel());
   }

   public void finish() {
      this.panel.refreshMenus();
   }

   /**
    * Only single-character inputs are XORed with 7 first.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 7;
      }

      return chars;
   }

   /**
    * Keys cycle 53, 109, 51, 120, 7 by index mod 5. The array is changed in place and the result
    * is interned.
    */
   private static String xorDecode(char[] chars) {
      char[] buffer;
      int length = (buffer = chars).length;

      for(int i = 0; i < length; ++i) {
         char c = buffer[i];
         int index = i;

         int key;
         switch(i % 5) {
         case 0:
            key = 53;
            break;
         case 1:
            key = 109;
            break;
         case 2:
            key = 51;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 7;
         }

         buffer[index] = (char)(c ^ key);
      }

      return (new String(buffer)).intern();
   }
}
