/*
 * Builds a settings window and reads values back from it. The constructor lays out file pickers,
 * an option and charset chooser, two check boxes, three folder fields, two numeric history boxes,
 * a page-list field and a pattern field, and it wires the buttons to the given listener. Getters
 * read the widgets on demand. Invalid numbers or page lists show a message and return -1 or null,
 * so callers must check the result before use. Closing with save records the numeric and pattern
 * values in their histories.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class SettingsDialog2 {
   private JFrame frame;
   /**
    * Source file picker; getSourceFile checks its trimmed text.
    */
   private FileSelectionPanel sourceField;
   FileFilter fileFilter;
   private JComboBox charsetBox;
   private JCheckBox enabledBox;
   private JCheckBox flagBox;
   private FileSelectionPanel outputDirField;
   private FileSelectionPanel inputDirField;
   private FileSelectionPanel tempDirField;
   /**
    * Page count box; getPageCount parses its text and clearFields stores that text in the history.
    */
   private HistoryComboBox pageCountField;
   private HistoryComboBox lineWidthField;
   private JTextField pageListField;
   private HistoryComboBox patternField;
   ExtensionFileFilter2 textBuffer;

   public SettingsDialog2(Component parent, ActionListener listener) {
      // The frame is created before any widget, because every panel is added to its content pane.
      this.textBuffer = new ExtensionFileFilter2("");
      DialogAction closeAction = new DialogAction(this);
      this.frame = new Dialog2(this, strings[28], closeAction, parent.getGraphicsConfiguration());
      this.frame.setTitle(strings[28]);
      GBLPanel mainPanel = new GBLPanel();
      this.frame.getContentPane().add(mainPanel, null);
      String sourceLabel = strings[34];
      mainPanel.addLabel(sourceLabel, 34329);
      this.sourceField = new FileSelectionPanel(sourceLabel, 1);
      mainPanel.add(this.sourceField, 32795);
      JComboBox optionBox = new EditableComboBox(strings[11]);
      optionBox.setMaximumRowCount(10);
      optionBox.setEditable(true);
      // The option list starts with two special entries, -1 and -2, then adds each key index from
      // 0 up to KeyCodes.getCount() minus one, skipping 7.
      optionBox.addItem(Option.ofType(-1));
      optionBox.addItem(Option.ofType(-2));
      int keyCount = KeyCodes.getCount();

      for(int index = 0; index < keyCount; ++index) {
         if (index != 7) {
            optionBox.addItem(Option.ofType(index));
         }
      }

      optionBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
      // The listener receives the box itself, so it can read the chosen option.
      optionBox.addItemListener(new ItemListener2(this, optionBox));
      GBLPanel comboPanel = new GBLPanel();
      comboPanel.addLabel(strings[31], 33024);
      comboPanel.add(optionBox, 32792);
      String charsetLabel = strings[15];
      comboPanel.addLabel(charsetLabel, 33024);
      this.charsetBox = new EditableComboBox(charsetLabel);
      // Charset choices are added in the order CharsetUtil returns them.
      Iterator charsetOptions = CharsetUtil.getOptions().iterator();

      while(charsetOptions.hasNext()) {
         CharsetOption charsetOption = (CharsetOption)charsetOptions.next();
         this.charsetBox.addItem(charsetOption);
      }

      comboPanel.add(this.charsetBox, 32793);
      comboPanel.finish();
      mainPanel.add(comboPanel, 34201);
      GBLPanel checkBoxPanel = new GBLPanel();
      this.enabledBox = new JCheckBox(strings[30], true);
      checkBoxPanel.add(this.enabledBox, 33792);
      this.flagBox = new JCheckBox(strings[16], false);
      checkBoxPanel.add(this.flagBox, 33817);
      checkBoxPanel.finish();
      mainPanel.add(checkBoxPanel, 34201);
      mainPanel.addLabel(strings[18], 33817);
      this.outputDirField = new FileSelectionPanel(strings[25]);
      mainPanel.add(this.outputDirField, 32795);
      mainPanel.addLabel(strings[29], 33817);
      this.inputDirField = new FileSelectionPanel(strings[12]);
      mainPanel.add(this.inputDirField, 32795);
      mainPanel.addLabel(strings[21], 33817);
      this.tempDirField = new FileSelectionPanel(strings[22]);
      mainPanel.add(this.tempDirField, 32795);
      GBLPanel numberPanel = new GBLPanel();
      numberPanel.addLabel(strings[33], 33024);
      // The field starts with strings[19] as its text; the array holds its initial history
      // entries.
      this.pageCountField = new HistoryComboBox(10, 10, false, new String[]{"", "", strings[26], strings[10], strings[19]}, strings[33]);
      this.pageCountField.setText(strings[19]);
      numberPanel.add(this.pageCountField, 32792);
      String lineWidthLabel = strings[14];
      numberPanel.addLabel(lineWidthLabel, 33024);
      this.lineWidthField = new HistoryComboBox(10, 10, false, new String[]{"", strings[35], strings[24], strings[23]}, lineWidthLabel);
      this.lineWidthField.setText(strings[35]);
      numberPanel.add(this.lineWidthField, 32793);
      numberPanel.finish();
      mainPanel.add(numberPanel, 34201);
      GBLPanel pageListPanel = new GBLPanel();
      String pageListLabel = strings[36];
      pageListPanel.addLabel(pageListLabel, 33024);
      this.pageListField = new NamedTextField(pageListLabel);
      this.pageListField.setText(strings[27]);
      pageListPanel.add(this.pageListField, 32794);
      pageListPanel.finish();
      mainPanel.add(pageListPanel, 34203);
      String patternLabel = strings[13];
      mainPanel.addLabel(patternLabel, 33817);
      // The pattern field starts empty, so getPattern returns null until text is typed.
      this.patternField = new ListField(this, 10, 10, false, new String[]{""}, patternLabel);
      this.patternField.setText("");
      mainPanel.add(this.patternField, 32795);
      mainPanel.addSpacer(97);
      // The given action listener is wrapped in a FilteredActionListener together with this
      // dialog.
      mainPanel.addButtonPanel(strings[17], strings[32], 515, new FilteredActionListener(this, listener));
      mainPanel.finish();
   }

   /**
    * Unlike the folder getters, a blank source path is reported to the user before null is
    * returned.
    */
   public File getSourceFile() {
      String path = this.sourceField.getPath().trim();
      if (path.length() == 0) {
         Dialogs.showMessage(this.frame, strings[3]);
         return null;
      } else {
         return new File(path);
      }
   }

   public boolean isOptionEnabled() {
      return this.enabledBox.isSelected();
   }

   public boolean isFlagSet() {
      return this.flagBox.isSelected();
   }

   /**
    * Blank or whitespace-only paths count as unset and give null without a message.
    */
   public File getOutputDir() {
      String path = this.outputDirField.getPath().trim();
      return path.length() == 0 ? null : new File(path);
   }

   public File getTempDir() {
      String path = this.tempDirField.getPath().trim();
      return path.length() == 0 ? null : new File(path);
   }

   public File getInputDir() {
      String path = this.inputDirField.getPath().trim();
      return path.length() == 0 ? null : new File(path);
   }

   /**
    * Accepts 0 to 99 inclusive. "100" shows the range message and "abc" the number message; both
    * return -1, which cannot be a valid result.
    */
   public int getPageCount() {
      String text = this.pageCountField.getText();

      try {
         int value = Integer.parseInt(text);
         if (value >= 0 && value <= 99) {
            return value;
         } else {
            Dialogs.showMessage(this.frame, strings[2] + text + strings[1]);
            return -1;
         }
      } catch (NumberFormatException e) {
         Dialogs.showMessage(this.frame, strings[2] + text + strings[0]);
         return -1;
      }
   }

   /**
    * Same scheme with the range 8 to 24; for example, "7" gives -1 after the range message.
    */
   public int getLineWidth() {
      String text = this.lineWidthField.getText();

      try {
         int value = Integer.parseInt(text);
         if (value >= 8 && value <= 24) {
            return value;
         } else {
            Dialogs.showMessage(this.frame, strings[38] + text + strings[37]);
            return -1;
         }
      } catch (NumberFormatException e) {
         Dialogs.showMessage(this.frame, strings[38] + text + strings[0]);
         return -1;
      }
   }

   /**
    * Nothing is emptied here: the current texts of the page count, line width and pattern boxes
    * are added to their histories.
    */
   public void clearFields() {
      this.pageCountField.addCurrentToHistory();
      this.lineWidthField.addCurrentToHistory();
      this.patternField.addCurrentToHistory();
   }

   /**
    * The text is not trimmed, so whitespace alone is returned as a pattern.
    */
   public String getPattern() {
      String text = this.patternField.getText();
      if (text.length() == 0) {
         return null;
      } else {
         return text;
      }
   }

   /** Closes the dialog; with save, the fields' values join their histories. */
   public void close(boolean save) {
      if (save) {
         clearFields();
      }
      setVisible(false);
   }

   public void setVisible(boolean visible) {
      this.frame.setVisible(visible);
   }

   public FileFilter getFileFilter() {
      return this.fileFilter;
   }

   public JFrame getFrame() {
      return this.frame;
   }

   /**
    * Resolves the selected option with a null argument and returns whatever CharsetOption gives
    * for that case.
    */
   public Charset getCharset() {
      CharsetOption option = (CharsetOption)this.charsetBox.getSelectedItem();
      Charset charset = option.resolveCharset(null);
      return charset;
   }

   /**
    * Splits the text with strings[6] as a regular expression and returns one Integer per part in
    * input order, or null after a message at the first bad part.
    */
   public List getPageList() {
      String[] parts = this.pageListField.getText().split(strings[6]);
      ArrayList pages = new ArrayList();
      String[] partArray = parts;
      int count = parts.length;

      for(int index = 0; index < count; ++index) {
         String part = partArray[index];
         Integer page;
         // Parts matching this test become Integer.MAX_VALUE and skip the range check, though a
         // second such part fails as a duplicate.
         if (part.equals("") || part.equals("")) {
            page = Integer.MAX_VALUE;
         } else {
            try {
               page = Integer.parseInt(part);
            } catch (NumberFormatException e) {
               // Non-numeric text becomes 0, so it fails the range test below with the same
               // message.
               page = 0;
            }

            // Numbers must lie in 1 to 100; for example, 0 or 101 rejects the whole list.
            if (page < 1 || page > 100) {
               Dialogs.showMessage(this.frame, strings[8] + part + strings[5] + strings[9]);
               return null;
            }
         }

         // A repeated page, such as 5 given twice, rejects the whole list at its second
         // occurrence.
         if (pages.contains(page)) {
            Dialogs.showMessage(this.frame, strings[7] + part + strings[4]);
            return null;
         }

         pages.add(page);
      }

      return pages;
   }

   /**
    * Same single-character pre-XOR as in decode's other callers, with this class's own value.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 99);
      }

      return chars;
   }

   // XORs each character with a five-value repeating key
   private static String decode(char[] chars) {
      char[] buffer = chars;
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         buffer[index] = (char)(buffer[index] ^ (
            index % 5 == 0 ? 82 : (index % 5 == 1 ? 10 : (index % 5 == 2 ? 20 : (index % 5 == 3 ? 28 : 99)))
         ));
      }

      return (new String(buffer)).intern();
   }

   /**
    * Built once at class load; the constructor and the getters read fixed indices from it.
    */
   private static String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
}
