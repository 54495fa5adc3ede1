package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

/** -------------------------------------------------------------------------
 * File chooser with a box of options that the caller names (such as the
 * kind of archive to add, or whether to extract all entries or only the
 * selected ones), and optionally a choice of character set.
 * @see CheckStateListener2
 * @see EnableToggleListener
 */

public class FileChooser extends FileChooserDialog
{
   /** Box of the caller's options, or null if it gave none. */
   private JComboBox optionCombo;

   /** Label of the option box. */
   private JLabel optionLabel;

   /** False while the options after the first need a selection that
     * the caller does not have. */
   private boolean selectionAllowed = true;

   /** The options of the dialog. */
   private EnumSet dialogOptions;

   /** Check box that enables the character set choice, or null. */
   JCheckBox checkBox;

   /** Component that the check box enables, or null. */
   JComponent target;

   /** Constructs a chooser.
     * @param mode  the use of the chooser
     * @param parent  component to use to determine parent frame
     * @param options  the names of the options, or null for none
     * @param defaultOption  the option selected first, or null
     * @param title  title of the dialog (appended to mode specific prefix)
     * @param dialogOptions  set of {@link DialogOption}
     * @param chooserOptions  set of {@link ChooserOption}
     */
   public FileChooser(DialogMode mode, Component parent, String[] options,
         String defaultOption, String title, EnumSet dialogOptions,
         EnumSet chooserOptions)
   {  super(mode, parent, title == null ? "" : title, chooserOptions);
      // Kept before anything else because initialize and getOptions read it.
      this.dialogOptions = dialogOptions;
      GBLPanel panel = getPanel();

      if (options != null)
      {  optionLabel = new JLabel();
         panel.add(optionLabel, 34329);
         // The option label is created empty; setDescription fills it in later.
         optionCombo = new EditableComboBox(options, title);
         if (defaultOption != null)
            optionCombo.setSelectedItem(defaultOption);
         // The listener is added after the default is selected, so the initial selection does not
         // trigger it.
         optionCombo.addItemListener(new CheckStateListener2(this));
         panel.add(optionCombo, 33817);
      }

      // dialogOptions must not be null, or this throws NullPointerException.
      if (dialogOptions.contains(DialogOption.CHARSET_CHOICE))
      {  checkBox = new JCheckBox("");
         JComboBox charsets = new EditableComboBox(checkBox.getText());
         for (Iterator i = Charset.availableCharsets().keySet().iterator();
              i.hasNext(); )
            charsets.addItem(i.next());
         // Preselects the platform default charset, whose name is among the listed ones.
         charsets.setSelectedItem(Charset.defaultCharset().name());
         target = charsets;
         // Stays disabled until the check box enables it through EnableToggleListener.
         target.setEnabled(false);
         checkBox.addActionListener(new EnableToggleListener(this));
         panel.add(checkBox, 34329);
         panel.add(target, 33817);
      }
   }

   /** Adds the language filters unless the dialog options leave them
     * out, and completes the accessory panel.
     */
   @Override
   public void initialize()
   {  if (!dialogOptions.contains(DialogOption.NO_LANGUAGE_FILTERS))
      {  int count = KeyCodes.typeCount();
         // Every type from 0 up to typeCount gets a filter, except type 7.
         for (int i = 0; i < count; i++)
            if (i != 7)
               addFilter(Option.ofType(i));
      }
      // The panel is finished and the window fitted only after the filters above have been added.
      super.initialize();
   }

   /** Sets the text shown before the option box. */
   public void setDescription(String text)
   {  if (optionLabel != null)
         optionLabel.setText(text);
   }

   /** Returns the selected option, or null if there are none. */
   public String getSelectedOption()
   {  return optionCombo == null ? null : (String)optionCombo.getSelectedItem();
   }

   /** Returns the language of the chosen file type, or
     * {@link Option#ALL_FILES} if the filter is not a language's. */
   public int getMode()
   {  FileFilter filter = getFileFilter();
      return filter instanceof Option ? ((Option)filter).getType() : Option.ALL_FILES;
   }

   /** Returns the set of {@link DialogOption}s the chooser was made with. */
   public EnumSet getOptions()
   {  return dialogOptions;
   }

   /** Returns the chosen character set, or null if none was chosen. */
   public Charset getSelectedCharset()
   {  if (checkBox == null || !checkBox.isSelected())
         return null;
      // The listed names come from availableCharsets. Null is returned when the box is unticked,
      // even though a charset is selected.
      return Charset.forName((String)((JComboBox)target).getSelectedItem());
   }

   /** Selects the named option; without options, sets the name field. */
   @Override
   public void setDefaultName(String name)
   {  if (optionCombo == null)
         super.setDefaultName(name);
      else
         optionCombo.setSelectedItem(name);
   }

   /** Allows or forbids the options after the first, which act on a
     * selection.
     */
   public void setSelectionAllowed(boolean allowed)
   {  selectionAllowed = allowed;
      // Applied at once, so a forbidden option already selected falls back to the first.
      refreshSelection(this);
   }

   /** Lays out the accessory again after a component was enabled. */
   void updateState()
   {  getPanel().revalidate();
      getPanel().repaint();
   }

   /** Called when the window is shown or hidden. */
   public void visibilityChanged(boolean visible)
   {  if (visible)
         refreshSelection(this);
   }

   @Override
   public void setWindowVisible(boolean b)
   {  if (b)
         visibilityChanged(true);
      super.setWindowVisible(b);
      if (!b)
         visibilityChanged(false);
   }

   /** Goes back to the first option when a later one needs a selection
     * that is not allowed.
     */
   static void refreshSelection(FileChooser chooser)
   {  if (chooser.optionCombo != null && !chooser.selectionAllowed
          && chooser.optionCombo.getSelectedIndex() > 0)
         chooser.optionCombo.setSelectedIndex(0);
   }
}
