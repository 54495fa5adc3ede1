/*
 * Builds a search dialog on top of the shared file chooser: the constructor lays out a
 * history-backed path box, a local/global scope selector, four independent check boxes and an
 * editable limit box on the chooser's panel, and the getters read their state back afterwards.
 * When the chooser becomes visible, clipboard text, if present, is put in the path box and
 * selected so typing replaces it. Key events from the path editor go to a SearchKeyListener
 * attached in addNotify.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SearchFileChooser extends FileChooser {

   public SearchFileChooser(Component parentComponent) {

      // Opens in SEARCH mode with no dialog options and only the help button as an extra chooser
      // option.
      super(DialogMode.SEARCH,
            parentComponent,
            null,
            null,
            null,
            EnumSet.noneOf(DialogOption.class),
            EnumSet.of(ChooserOption.HELP_BUTTON));
      setFileSelectionMode(2);
      GBLPanel panel = getPanel();
      panel.addLabel(strings[0], 34329);
      // The path box keeps earlier entries, but only commitPath adds the current text to that
      // history.
      pathBox = new HistoryComboBox(true, strings[0]);
      panel.add(new ScrollWrapper(pathBox), 33819);
      panel.addLabel(strings[7], 34329);
      modeBox = new EditableComboBox(strings[7]);
      // Each scope item pairs a SCOPE constant with its label, and getSelectedMode returns that
      // constant.
      modeBox.addItem(new ComboItem2(SCOPE_LOCAL, strings[5]));
      modeBox.addItem(new ComboItem2(SCOPE_GLOBAL, strings[10]));
      panel.add(modeBox, 32793);
      // Only the first check box starts checked; the other three start cleared.
      firstOption = new JCheckBox(strings[1], true);
      panel.add(firstOption, 33817);
      secondOption = new JCheckBox(strings[3], false);
      panel.add(secondOption, 33817);
      thirdOption = new JCheckBox(strings[11], false);
      panel.add(thirdOption, 33817);
      fourthOption = new JCheckBox(strings[2], false);
      panel.add(fourthOption, 32793);
      panel.addLabel(strings[6], 33817);
      limitBox = new EditableComboBox(strings[6]);
      limitBox.addItem(strings[4]);
      limitBox.addItem(strings[8]);
      limitBox.addItem(strings[9]);
      // Offers three preset limits with the third preselected; editing is enabled so the user can
      // also type a custom value.
      limitBox.setSelectedIndex(2);
      limitBox.setEditable(true);
      panel.add(limitBox, 33819);
   }

   public String getPath() {

      return pathBox.getText();
   }

   public boolean isFirstOptionSelected() {

      return firstOption.isSelected();
   }

   public boolean isSecondOptionSelected() {

      return secondOption.isSelected();
   }

   public boolean isThirdOptionSelected() {

      return thirdOption.isSelected();
   }

   public boolean isFourthOptionSelected() {

      return fourthOption.isSelected();
   }

   public int getSelectedMode() {

      // The cast expects a ComboItem2 as the selected item, which holds for the two items added in
      // the constructor.
      return ((ComboItem2)modeBox.getSelectedItem()).value;
   }

   // Returns -1 when the entered limit is not a number.
   public int getSelectedLimit() {

      int result;
      String boxValue = (String)limitBox.getSelectedItem();
      try {
         // "50" gives 50; text with letters, or a null selection, throws NumberFormatException and
         // gives -1. A typed negative number is returned unchanged, so an entered "-1" looks the
         // same as invalid input.
         result = Integer.parseInt(boxValue);
      } catch (NumberFormatException e) {
         result = -1;
      }
      return result;
   }

   public void commitPath() {

      // Records the path box's current text in its history; getPath only reads the text and does
      // not record it.
      pathBox.addCurrentToHistory();
   }

   @Override
   public void addNotify() {

      super.addNotify();
      // Adds a new SearchKeyListener to the path editor each time the chooser is made displayable.
      pathBox.getEditor().getEditorComponent().addKeyListener(new SearchKeyListener(this));
   }

   @Override
   public void visibilityChanged(boolean visible) {

      super.visibilityChanged(visible);
      if (visible) {
         // Text on the system clipboard replaces the path box's selection on every showing; with
         // nothing there, the previous path stays.
         String systemPath = ClipboardSupport.getSystemText(getToolkit());
         if (systemPath != null) {
            pathBox.setSelectedItem(systemPath);
         }
         // Focus and a full selection in the editor let the user overwrite the suggested path by
         // typing at once; the cast below requires the editor component to be a JTextField.
         pathBox.getEditor().getEditorComponent().requestFocusInWindow();
         ((JTextField)pathBox.getEditor().getEditorComponent()).selectAll();
      }
   }

   private static char[] decodeChars(String encoded) {

      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x67;
      }
      return chars;
   }

   private static String decodeString(char[] chars) {

      for (int i = 0, j = chars.length; i < j; i++) {
         switch (i % 5) {
            case 0:
               chars[i] ^= 0x50;
               break;
            case 1:
               chars[i] ^= 0x1e;
               break;
            case 2:
               chars[i] ^= 0x44;
               break;
            case 3:
               chars[i] ^= 0x2d;
               break;
            default:
               chars[i] ^= 0x67;
               break;
         }
      }
      return new String(chars).intern();
   }

   private HistoryComboBox pathBox;
   private JCheckBox firstOption;
   private JCheckBox secondOption;
   private JCheckBox thirdOption;
   private JCheckBox fourthOption;
   private JComboBox limitBox;
   private JComboBox modeBox;
   /**
    * These values are stored in the scope items and returned by getSelectedMode.
    */
   public static final int SCOPE_LOCAL = 0;
   public static final int SCOPE_GLOBAL = 1;
   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
   };

}
