package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import solsavo.tool.SolsaVoDialog;

/** -------------------------------------------------------------------------
 * File chooser shown in its own dialog or frame, with extra buttons in
 * the accessory area and a path display below.
 * @see FileChooserActionListener2
 */

public class FileChooserDialog extends JFileChooser
{
   //*************************************************************************
   // Private Settable State
   //*************************************************************************

   /** Size of the file icons; follows the font height. */
   private int rowHeight = 16;
   
   /** Non-null if the chooser is shown in a dialog. */
   private JDialog dialog;
   
   /** Non-null if the chooser is shown in a frame. */
   private JFrame frame;
   
   /** Only to facilitate getting methods like setVisible. */
   private Window window;

   /** Panel pushed into accessory that holds buttons at top. */
   private GBLPanel panel;

   /** Shows the current directory path. */
   private JTextField pathField;

   /** Message window. */
   JLabel messageLabel;

   /** Time in millis when message was put on message window. */
   long messageTime;

   /** True if parent is null. */
   boolean parentless;

   /** Location of the window. */
   SolsaVoDialog.Location location;

   /** Name combo box, or null if there is no name field. */
   private JComboBox nameCombo;

   // Results variables.
   boolean approved;

   /** True while the pin button keeps the chooser up. */
   boolean optionSelected;

   /** Filter added by addNameField. */
   ExtensionFileFilter2 customFilter;
   
   /** Fixed file name.  While this is non-null, filter changes leave the
     * name combo box alone.
     */
   private String fileName;

   //*************************************************************************
   // Private State
   //*************************************************************************
   
   /** Set to true when addChoosableFileFilter is in progress to prevent
     * automatic changes to the NAME field when setFileFilter is called.
     */
   private boolean addingFilter;
   
   /** True while resizeAccessory is in progress. */
   boolean resizing;

   /** Handler for special buttons. */
   private ActionListener actionHandler = 
                           new FileChooserActionListener2(this);

   /** Decoded string constants. */
   private static String[] strings = {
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
     decodeString(decodeChars(""))};
   
   /** Constructs a file chooser with no options. */
   public FileChooserDialog(DialogMode mode, Component parent, String title)
   {  this(mode, parent, title, EnumSet.noneOf(ChooserOption.class));
   }

   /** Constructs a FileChooser Dialog with a specified mode of use and title.
     * @param parent  component to use to determine parent frame
     * @param title  title of the dialog (appended to mode specific prefix)
     * @param options  customization parameters
     */
   public FileChooserDialog(DialogMode mode, Component parent, 
                          String title, EnumSet options)
   {  this(mode, parent, title, options, null);
   }
   
   /** Constructs a FileChooser Dialog.
     * @param parent  component to use to determine parent frame
     * @param title  title of the dialog (appended to mode specific prefix)
     * @param options  Customization parameters
     * @param fileName  initial file name, or null
     */
   public FileChooserDialog(DialogMode mode,  Component parent, 
        String title, EnumSet options, String fileName)
   {  this(parent, 
             DialogMode.getSuffix(mode) == null
           ? DialogMode.getPrefix(mode)
           : DialogMode.getPrefix(mode) + title + DialogMode.getSuffix(mode),
           options,
           fileName,
           DialogMode.getApproveText(mode),
           DialogMode.getApproveMnemonic(mode),
           DialogMode.getApproveToolTip(mode),
           null,
           DialogMode.hasNameField(mode));
   }

   /** Constructs a FileChooser Dialog.
     * @param parent  component to use to determine parent frame
     * @param title  title of the dialog (appended to mode specific prefix)
     * @param options  Customization parameters
     */
   public FileChooserDialog(Component parent, String title, 
         EnumSet options, String fileName,
         String approveText, char approveMnemonic,
         String approveToolTip, String okText, boolean hasNameField)
   {  // Determine the type of parent object.
      // Climbs to the nearest Frame or Dialog above the parent, which becomes the owner of the
      // chooser's dialog.
      Component ancestor = parent;
      while (ancestor != null
             && !(ancestor instanceof Frame)
             && !(ancestor instanceof Dialog))
         ancestor = ancestor.getParent();
      // With no such ancestor, the dialog is created without an owner.
      this.parentless = ancestor == null;

      this.fileName = fileName;
      
      // Parse the options.
      boolean hasPanel = true;
      boolean hasPin = options.contains(ChooserOption.STAYUP_PIN);
      this.location =
        options.contains(ChooserOption.ALIGN_RIGHT)
        ? SolsaVoDialog.Location.RIGHT
        : SolsaVoDialog.Location.CENTER;

      // CUSTOM_DIALOG lets the approve text set below take effect.
      setDialogType(JFileChooser.CUSTOM_DIALOG);
      setFileHidingEnabled(true); // Don't show hidden files.
      String workingDir = strings[33].length() == 0 ? null : System.getProperty(strings[33]);
      // With no directory, null is passed, and JFileChooser falls back to its default directory.
      setCurrentDirectory(workingDir == null ? null : new File(workingDir));

      setApproveButtonText(approveText);
      setApproveButtonMnemonic(approveMnemonic);
      setApproveButtonToolTipText(approveToolTip);
      // A null okText leaves the approve button's label as it is.
      if (okText != null)
         setOkButtonText(okText);

      // Create the dialog.
      if (options.contains(ChooserOption.FRAME))
      {  frame = 
           new PackingFrame(
                 this, title, parent == null
                 ? null
                 : parent.getGraphicsConfiguration());
         // Exactly one of frame and dialog is non-null; window refers to that one.
         this.window = frame;
      }
      else
      {  if (ancestor == null || ancestor instanceof Frame)
            dialog = new LocatedDialog(this, (Frame)ancestor, title, false);
         else
            dialog = new LocatedDialog(this, (Dialog)ancestor, title, false);
         this.window = dialog;
      }

      // Create buttons.
      GBLPanel panel = new GBLPanel();

      // Create the HIDDEN toggle button.
      JToggleButton hiddenButton =
         new DualIconToggleButton(
             null,
             IconLoader.getIcon(IconName.HIDDEN),
             false,
             strings[31]);
      hiddenButton.setActionCommand(strings[24]);
      hiddenButton.setToolTipText(strings[35]);
      hiddenButton.setMargin(new Insets(0,0,0,0));
      hiddenButton.addActionListener(actionHandler);
      panel.add(hiddenButton, hasPanel ? 1304 : 25);

      // Create the Pin button.
      if (hasPin)
      {  JToggleButton pinButton =
            new DualIconToggleButton(
                  null,
                  IconLoader.getIcon(IconName.PIN),
                  false,
                  strings[20]);
         pinButton.setActionCommand(strings[25]);
         pinButton.setToolTipText(strings[28]);
         pinButton.setMargin(new Insets(0,0,0,0));
         pinButton.addActionListener(actionHandler);
         panel.add(pinButton, hasPanel ? 1432 : 1049);
      }

      // Create the Refresh button.
      {  JButton refreshButton =
            new BaseButton(null,
                  IconLoader.getIcon(IconName.REFRESH),
                  strings[21]);
         refreshButton.setToolTipText(strings[27]);
         refreshButton.setActionCommand(strings[34]);
         refreshButton.addActionListener(actionHandler);
         refreshButton.setMargin(new Insets(0,0,0,0));
         panel.add(refreshButton, hasPanel ? 1432 : 25);
      }

      // Create the "Browse for Folder" button.
      {  JButton browseDirButton =
            new BaseButton(null,
                  IconLoader.getIcon(IconName.BROWSE_DIR),
                  strings[19]);
         browseDirButton.setToolTipText(strings[30]);
         browseDirButton.setActionCommand(strings[26]);
         browseDirButton.addActionListener(actionHandler);
         browseDirButton.setMargin(new Insets(0,0,0,0));
         panel.add(browseDirButton, hasPanel ? 1176 : 25);
      }
      if (hasPanel)
      {  // Add a filler panel.
         JPanel addingPanel = new JPanel(false);
         // The filler's constraint has its low bit set only when no help button follows it.
         panel.add(addingPanel,
              (options.contains(ChooserOption.HELP_BUTTON)
                 ? 0
                 : 1)
            | 0x20 | 0x10 | 0x80);
         if (options.contains(ChooserOption.HELP_BUTTON))
            panel.addButton(strings[17],
                            1049, actionHandler);
      }
      
      // Tuck in the additional name field.
      if (hasNameField)
      {  String nameLabel = strings[16];
         panel.addLabel(nameLabel, 34329);
         // The combo must exist before setDefaultName, which fills it.
         nameCombo = new EditableComboBox(nameLabel);
         // FileChooser overrides setDefaultName, but its optionCombo is still null here, so this
         // fills the name field.
         setDefaultName(this.fileName);
         
         panel.add(nameCombo, 32793);
      }
      
      this.panel = panel;
      
      // Add a scrolling window for this panel.
      JScrollPane scroller = new AccessoryScrollPane(this, panel);
      scroller.setBorder(null);
      // The accessory scrolls only vertically; width comes from the panel.
      scroller.setHorizontalScrollBarPolicy(
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      setAccessory(scroller);
   
      // Get the container from the dialog.
      Container container = 
           dialog != null
         ? dialog.getContentPane()
         : frame.getContentPane();
         
      // Only the dialog's content pane is switched to BorderLayout; the frame's is left as is.
      if (dialog != null)
      {
         // Set the content layout manager.
         container.setLayout(new BorderLayout());
      }
      container.add(this, strings[32].length() == 0 ? null : strings[32]);
         
      // Create the path display field.
      pathField = new PathDisplayField(this, strings[29]);
      pathField.setToolTipText("");
      pathField.setEditable(false);
      // Needs pathField, so it runs only after the field is created.
      updatePathText();
      pathField.setBorder(BorderFactory.createLoweredBevelBorder());
      if (strings[23].length() > 0) container.add(pathField, strings[23]);
         
      // Create the message label.
      if (options.contains(ChooserOption.SHOW_MESSAGE_BAR))
      {  messageLabel = new JLabel(" ");
         messageLabel.setBorder(BorderFactory.createLoweredBevelBorder());
         if (strings[18].length() > 0) container.add(messageLabel, strings[18]);
         
         // Add a mouse motion listener for the message bar.
         addMouseMotionListener(
            new MessageMouseListener(this));
      }

      // Add a property change listener.
      addPropertyChangeListener(strings[22], new RefreshOnChange(this));
   }
   
   /** Set the current directory, resolving link files on Windows. */
   @Override
   public void setCurrentDirectory(File dir)
   {  // If the directory is the same, do nothing.
      File oldDir = getCurrentDirectory();

      // Asking for the current directory again changes nothing, and the path field is not
      // refreshed.
      if (oldDir != null && oldDir.equals(dir))
      {  // The old directory is the same as the new; don't bother
         // changing it.

      }
      else
      {  // Otherwise set the current directory to the real path.
         // Canonicalizing resolves ".." and symbolic links. The equality check above runs on the
         // path as given.
         File newDir = dir == null ? null : FileUtil.canonicalFileOf(dir);
         
         // On Windows, resolve files with the link suffix to their target.
         if (OsDetector.isWindows() && newDir != null
             && StringUtils.endsWithIgnoreCase(newDir.getName(),
                                                strings[10]))
         {  // See if the link points to something real.
            // Null means no target could be read from the link file.
            String lnk = FileHeaderReader.readTitle(newDir.getAbsolutePath());
            String msg = null;
            
            if (lnk == null)
               msg = strings[9];
            else
            {  File lnkDir = new File(lnk);
            
               // The link is followed only to a directory the chooser can enter; every other case
               // gets a message.
               if (isTraversable(lnkDir))
                  newDir = lnkDir;
               else if (lnkDir.exists())
                  msg = strings[6] + lnkDir.getAbsolutePath()
                      + strings[5];
               else
                  msg = strings[6] + lnkDir.getAbsolutePath()
                      + strings[8];
            }
            
            if (msg != null)
            {  // Say what it is and don't change directories.
               // The message is shown first; the directory is then left as it was.
               Dialogs.showErrorMessage(this, msg);

               // Go to the root directory.
               File parent, nextDir = 
                  new File(System.getProperty(strings[7]));
               // Climbs to the file-system root of that directory, for example from C:\Users\me to
               // C:\.
               while ((parent = nextDir.getParentFile()) != null)
                  nextDir = parent;
               // JFileChooser ignores a request for the directory it already shows. Going to the
               // root first makes the return to oldDir a real change, so the view is refreshed.
               super.setCurrentDirectory(nextDir);

               // If possible, revert to the previous directory.
               if (oldDir != null)
                  super.setCurrentDirectory(oldDir);

               return;
            }
         }
         
         super.setCurrentDirectory(newDir); // any links were resolved
         // JFileChooser's constructor calls this method before pathField exists.
         if (pathField != null)
            updatePathText();
      }
   }
   
   /** Returns true only if the operation was chosen and not canceled. */
   public boolean isApproved()
   {  return approved;
   }
   
   /** Returns the top panel added to the accessory area.  This can
     * hold things like "name file:" fields.
     */
   public GBLPanel getPanel()
   {  return panel;
   }

   /** Sets the default file name shown in the name combo box.
     * @param name  the name, or null for none
     */
   public void setDefaultName(String name)
   {  // If the combo box has entries, erase them first.
      // Only valid when the chooser has a name field; otherwise nameCombo is null and this throws.
      if (nameCombo.getItemCount() > 0)
         nameCombo.removeAllItems();
      
      // A non-null name stops applyFileFilter from refilling the combo.
      fileName = name;
      
      // Add the specified name to the name combo.
      if (fileName != null)
      {  nameCombo.addItem(fileName);
         nameCombo.setSelectedItem(fileName);
      }
   }
   
   /** Adds a field to type in the name of the "document" or URL.
     */
   public void addNameField()
   {  // Prepare a JGB panel.
      GBLPanel panel = getPanel();

      // Tuck in the additional edit field.
      Component empty = AwtSwingUtils.createEmptyPanel();
      panel.add(empty, 457);
      
      String label = strings[3];
      panel.addLabel(label, 33817);
      
      ValueTextField nameField = new ValueTextField(10, label);
      panel.add(nameField, 33819);
      
      // An empty-extension filter, added through addFilter so that it does not become the current
      // filter.
      customFilter = new ExtensionFileFilter2("", true);
      
      // Add it to the list of filters.
      addFilter(customFilter);

      nameField.addActionListener(actionHandler);
      // Finishes the panel again now that more fields have been added.
      panel.finish();
   }
   
   /** Resizes the accessory after its size changes. */
   private void resizeAccessory()
   {  resizing = true;
      // Measures the window with a blank accessory, then with the real one. The height grows by
      // the difference: blank 20, real 80, window 400 gives 460. It never shrinks.
      JComponent accessory = getAccessory();
      
      setAccessory(new JPanel(false));
      window.pack();
      Dimension sizeBefore = getAccessory().getSize();
      Dimension newSize = window.getSize();
      
      setAccessory(accessory);
      window.pack();
      Dimension sizeAfter = accessory.getPreferredSize();
      
      // Apply the revised size to the dialog.
      if (sizeAfter.height > sizeBefore.height)
      {  newSize.height += sizeAfter.height - sizeBefore.height;
         // Width is kept as packed; only the height is adjusted.
         newSize.width = window.getWidth();
         window.setSize(newSize);
      }
      
      resizing = false;
   }
   
   /** Adds a file name filter to the list of possible options in the
     * "Files of Type" choice.
     * @param filter  the filter to add to the list.
     */
   public void addFilter(FileFilter filter)
   {  // Add the filter.
      // addChoosableFileFilter calls setFileFilter. With the flag set, the override returns at
      // once, so the added filter does not become the current one and the name combo is left
      // alone.
      addingFilter = true;
      addChoosableFileFilter(filter);
      addingFilter = false;
   }
   
   /** Completes the accessory panel once the caller has added its
     * filters and fields, and fits the window to it.
     */
   public void initialize()
   {  panel.finish();
      // Skipped while the window is not displayable, so building the chooser does not pack the
      // window.
      if (window.isDisplayable())
         resizeAccessory();
   }

   /** Passes a command of the extra buttons on to the action listeners. */
   @Override
   protected void fireActionPerformed(String command)
   {  super.fireActionPerformed(command);
   }

   /** Makes the associated dialog window visible or invisible.
     * @param b  true if the window is to be visible
     */
   public void setWindowVisible(boolean b)
   {  if (b)
         approved = false;
      // approved is cleared on every show, so a result from an earlier showing does not carry
      // over.
      window.setVisible(b);
   }
   
   /** Shows or hides the chooser window, as setWindowVisible does. */
   public void setDialogVisible(boolean b)
   {  setWindowVisible(b);
   }

   /** Shows or hides the chooser window, as setWindowVisible does. */
   public void setShowing(boolean b)
   {  setWindowVisible(b);
   }
   
   /** Changes the modality of the dialog.
     * @param modal  true if the dialog should be modal
     * @return true if the dialog was already visible
     * @exception IllegalStateException if there is no dialog
     */
   public boolean setModal(boolean modal)
   {  if (dialog == null)
         throw new IllegalStateException(strings[4]);
      
      // The returned value is whether the dialog was visible before the call.
      boolean visible = dialog.isVisible();
      
      // Do nothing if the dialog already has this modality.
      if (dialog.isModal() == modal)
         return visible;
      
      // Adjust dialog modality.
      if (visible)
         dialog.setVisible(false);
      dialog.setModal(modal);
      if (visible)
         dialog.setVisible(true);
         
      return visible;
   }
   
   /** Dispose of the application file chooser. */
   public void disposeDialog()
   {  if (dialog != null)
         dialog.dispose();
      // Only a dialog is disposed; a frame chooser is left as it is.
      dialog = null;
   }

   /** Sets the title on the dialog or the frame. */
   @Override
   public void setDialogTitle(String title)
   {  if (dialog != null)
         dialog.setTitle(title);
      else
         frame.setTitle(title);
   }
   
   /** Causes the file dialog to hide itself.
     */
   @Override
   public void cancelSelection()
   {  approved = false;
      // The cancel runs before the window is hidden.
      super.cancelSelection();
      window.setVisible(false);
   }
   
   /** Shows or hides the chooser's dialog window, if it has one. */
   public void setDialogShowing(boolean b)
   {  if (dialog != null)
         dialog.setVisible(b);
   }

   /** Returns the dialog, or null if there is none. */
   public JDialog getDialog()
   {  return dialog;
   }

   /** Returns true while the pin button keeps the chooser up after a
     * file was chosen. */
   public boolean isKeptOpen()
   {  return optionSelected;
   }

   /** Returns true if the selected file is a shortcut (a Windows link
     * file) that stands for another file. */
   public boolean isShortcut()
   {  File f = super.getSelectedFile();
      // Compares identity: a different File from resolveShortcut means the file stood for another
      // one.
      return f != null && FileHeaderReader.resolveShortcut(f) != f;
   }
   
   /** Returns the frame, or null if there is none. */
   public JFrame getFrame()
   {  return frame;
   }

   // ***** JFileChooser ..........................................

   @Override
   public Icon getIcon(File f)
   {  
      // Icons are sized to rowHeight, which follows the font height.
      return
        f == null ? null : IconFactory.forFile(f, rowHeight);
   }

   /** Returns the formatted name of a file.
     * @param f  the file whose name is to be returned
     * @return the string its name should be displayed as
     */
   @Override
   public String getName(File f)
   {  if (f == null)
         return strings[13];
      
      String s;
      // Falls back to the bare file name if the look and feel throws on this file.
      try
      {  s = super.getName(f);
      }
      catch (NullPointerException ex) // workaround
      {  s = f.getName();
      }

      // Files not open in a project are shown without the marker.
      if (!Project.isOpen(f))
         return s;
      
      // The selected file is left unmarked for some callers, found by
      // checking the call stack.
      if (f == getSelectedFile())
      {  StackTraceElement[] trace = Thread.currentThread().getStackTrace();
         if (trace != null && trace.length > 1)
         {  int listIndex = 2;

            if (trace[0] != null
                && !trace[0].getMethodName().equals(strings[11]))
               listIndex--;
            
            if (trace.length > listIndex && trace[listIndex] != null
            && trace[2].getMethodName().equals(strings[14]))
               return s;
         }
      }

      // Open files get a fixed suffix appended to their name.
      return s + strings[12];
   }
   
   /** Returns the short description of the file's type.
     * @param f  the file whose type should be returned
     * @return the short description of the file's type.
     */
   @Override
   public String getTypeDescription(File f)
   {  String s;
      // An empty description stands in when the look and feel throws.
      try
      {  s = super.getTypeDescription(f);
      }
      catch (NullPointerException ex) // workaround
      {  s = "";
      }
      
      return s;
   }

   /** Rescans the current directory after refreshing the file cache.
     */
   @Override
   public void rescanCurrentDirectory()
   {  IndexedFileStore.clearListCache();

      // Force the view cache to be updated.
      FileChooserUI ui = getUI();

      if (ui instanceof BasicFileChooserUI)
         ((BasicFileChooserUI)ui).getModel().validateFileCache();

      super.rescanCurrentDirectory();
   }
   
   /** Returns the selected file, completed with the entry of the name box
     * if that has no extension.
     * @return the file chosen, or null if none
     */
   @Override
   public File getSelectedFile()
   {  // Check our internal method before adjusting for the name combo.
      File f = super.getSelectedFile();

      // A non-existing selection that repeats the name of its existing
      // parent is taken to be the parent.
      if (f != null)
      {  File parent = f.getParentFile();
         // Only in FILES_AND_DIRECTORIES mode: a missing "/a/b/b" whose parent "/a/b" exists
         // becomes "/a/b".
         if (getFileSelectionMode() == JFileChooser.FILES_AND_DIRECTORIES
         && parent != null)
         {  if (parent.getName().equals(f.getName()) && !f.exists() && parent.exists())
               f = parent;
         }
      }
      
      // Return the filtered file selection.
      if (f != null && nameCombo != null)
      {  if (f.getName().indexOf('.') != -1)
            return f;
         
         // Return the file with the new name if there is one.
         String nameInBox = (String)nameCombo.getSelectedItem();
         
         if (nameInBox != null && "".length() > 0 && nameInBox.startsWith(""))
            return new File(f.getPath() + nameInBox);
         else
            return f;
      }
      
      return f;
   }
   
   /** Sets the file filter and updates the name combo box to match.
     * @param filter  the filter to use in the box
     */
   @Override
   public void setFileFilter(FileFilter filter)
   {  // Do not affect the Name combo during addChoosableFileFilter.
      // Neither the name combo nor the current filter changes while addFilter is running.
      if (addingFilter) return;
      
      // Fill the name combo unless the file name was fixed.
      applyFileFilter(filter);
      
      // Allow the change to occur.
      super.setFileFilter(filter);
   }
   
   /** Fills the name combo box from the extensions of a filter. */
   private void applyFileFilter(FileFilter filter)
   {  if (nameCombo != null && fileName == null)
      {  // Clear the combo box if it is already populated.
         if (nameCombo.getItemCount() > 0)
            nameCombo.removeAllItems();

         // Use the filter selection to default the name combo.
         if (filter instanceof ExtensionFileFilter)
         {  nameCombo.addItem(strings[15]);
            String ext = ((ExtensionFileFilter)filter).getDefaultExtension();
            nameCombo.addItem(ext);
            nameCombo.setSelectedItem(ext);
         }
         else
            nameCombo.addItem(strings[15]);
            
         // An ExtensionFileFilter2's extensions are appended, and the first of them is selected.
         if (filter instanceof ExtensionFileFilter2)
         {  ExtensionFileFilter2 extFilter = (ExtensionFileFilter2)filter;
            int count = extFilter.getExtensionCount();
            for (int i = 0; i < count; i++)
            {  String ext = extFilter.getExtension(i);
               nameCombo.addItem(ext);
               if (i == 0)
                  nameCombo.setSelectedItem(ext);
            }
         }
         else if (filter instanceof Option)
         {  String[] exts = ((Option)filter).getExtensions();
            // A language with no extensions gets the same first item again.
            if (exts.length == 0)
               nameCombo.addItem(strings[15]);
            for (int i = 0; i < exts.length; i++)
            {  String dot = "" + exts[i];
               nameCombo.addItem(dot);
               if (i == 0)
                  nameCombo.setSelectedItem(dot);
            }
         }
      }
   }

  /** Notification from the UIFactory that the L&F has changed.
    * Called to replace the UI with the latest version from the
    * default UIFactory.
    *
    * @see JComponent#updateUI
    */
   @Override
   public void updateUI()
   {
      // Set to the default font before updating the UI.
      setFont(null);
      
      // Update the UI.
      super.updateUI();
      
      // Increase the number of rows in the combo box.
      adjustComboBoxes(this);
      
      // Run the first action from the action map, if present.
      Action refreshAction = getActionMap().get(strings[2]);
      // The second action runs only when the first is present, and both get a null event.
      if (refreshAction != null)
      {
        refreshAction.actionPerformed(null);

        // Increase the row height of the JTables in the component.
        adjustTableRowHeights(this);

        // Run the second action from the action map, if present.
        Action filterAction = getActionMap().get(strings[1]);
        if (filterAction != null)
           filterAction.actionPerformed(null);
      }
      
      // The icon size is recomputed after the UI swap, which can change the font.
      updateFontHeight();
   }
   
   @Override
   public void setFont(Font f)
   {  super.setFont(f);
      updateFontHeight();
   }
   
   private void updateFontHeight()
   {  Font f = getFont();
      // With no font, icons fall back to 16 pixels.
      if (f == null)
         rowHeight = 16;
      else
      {  FontMetrics met = getFontMetrics(f);
         rowHeight = met.getHeight();
      }
   }
   
   /** Recursively adjusts the sizes of all combo boxes in a container. */
   private void adjustComboBoxes(Component comp)
   {  if (!(comp instanceof JComponent)) return;
      JComponent res = (JComponent)comp;
      
      if (res instanceof JComboBox)
      {  JComboBox combo = (JComboBox)res;
         // Allow a minimum of 10 items to be shown.
         if (combo.getMaximumRowCount() < 10)
            combo.setMaximumRowCount(10);
      }
      
      Component[] comps = res.getComponents();
      for (int i = 0; i < comps.length; i++)
         adjustComboBoxes(comps[i]);
   }
   
   private void updatePathText()
   {  String fullPath;
      File selected = getCurrentDirectory();
      
      // Folders outside the file system show their display name instead of a path.
      if (!FileSystemHelper.isFileSystem(selected))
         fullPath = FileSystemHelper.getDisplayName(selected);
      else
         fullPath = selected.getPath();
      
      pathField.setText(fullPath);
   }
   
   /** Gets selected file and resolves link files on Windows. */
   @Override
   public void approveSelection()
   {  if (OsDetector.isWindows())
      {  File file = null;

         if (isMultiSelectionEnabled())
         {  File[] selections = getSelectedFiles();
            // With multiple selection, a link is followed only when exactly one file is chosen.
            if (selections.length == 1)
               file = selections[0];
         }
         else
            file = super.getSelectedFile();

         if (file != null)
         {  // If a link to a directory is selected, go to the directory.
            if (StringUtils.endsWithIgnoreCase(file.getName(),
                                                strings[10]))
            {  String lnk = FileHeaderReader.readTitle(file.getAbsolutePath());
               if (lnk != null)
               {  File lnkFile = new File(lnk);
                  // A link to a real directory opens it without approving. Any other link is
                  // approved as the link file itself.
                  if (FileCheck.isRealDirectory(lnkFile))
                  {  setCurrentDirectory(lnkFile);
                     return;
                  }
               }
            }
         }
      }

      // Set before approving, so the approve listeners already see it as true.
      approved = true;
      super.approveSelection();
   }

  /** Replaces the text on the approve button.  Since this is built in,
    * it must be found by its text.
    * @param newText  replacement text
    */
   public void setOkButtonText(String newText)
   {  replaceButtonLabel(this, newText);
   }
   
   // helper method to setOkButtonText
   private boolean replaceButtonLabel(Component comp, String newText)
   {  // If this is the action button, update its name.
      // The search is depth first and changes only the first matching button.
      if (comp instanceof AbstractButton
      && strings[0].equals(
                ((AbstractButton)comp).getText()))
      {  ((AbstractButton)comp).setText(newText);

         return true;
      }

      // If this is not a container, we have nothing to check.
      if (!(comp instanceof Container))
         return false;

      // For other components, recurse.
      Component[] comps = ((Container)comp).getComponents();
      for (int i = 0; i < comps.length; i++)
         if (replaceButtonLabel(comps[i], newText))
            return true;
      return false;
   }

   // ***** Message status bar .....................................

  /** Reports a message in the message bar.
    * @param msg  the message (null or empty if nothing)
    */
   public void setMessage(String msg)
   {  // Do not procede if the message label is not set up.
      if (messageLabel == null) return;
   
      // Put whatever is in the msg parameter on the status bar.
      messageLabel.setText(msg);
      // The time is recorded with every message, even a null or empty one.
      messageTime = System.currentTimeMillis();
   }
   
   /** True while setSelectedFile is in progress. */
   private boolean settingSelection;

   /** Sets the selected file by first clearing the selection, so that
     * a property change is fired.
     */
   @Override
   public void setSelectedFile(File f)
   {  if (!settingSelection || f == null || !f.equals(getSelectedFile()))
      {  settingSelection = true;
         // Clearing first makes a property change fire even when the same file is selected again.
         super.setSelectedFile(null);
         super.setSelectedFile(f);
         settingSelection = false;
      }
   }

   /** Returns the filter to process the file open/save request with.
     * @return the first filter from the following possibilities:
     *   <tt>getFileFilter</tt>, <tt>getAcceptAllFileFilter</tt>,
     *   <tt>Option.ofType(-1)</tt>
     */
   public FileFilter getEffectiveFilter()
   {  FileFilter filter = getFileFilter();

      if (filter != null)
         return filter;
      // Falls back to the accept-all filter, and to Option.ofType(-1) only if that is null.
      if ((filter = getAcceptAllFileFilter()) != null)
         return filter;
      else
         return Option.ofType(-1);
   }

   /** Recursively adjusts the row heights of all tables in a container. */
   private void adjustTableRowHeights(Component comp)
   {  if (!(comp instanceof JComponent)) return;
      JComponent res = (JComponent)comp;
      
      if (res instanceof JTable)
      {  JTable table = (JTable)res;

         Font font = table.getFont();
         if (font == null)
            return;
         FontMetrics metrics = table.getFontMetrics(font);
         // A font 15 pixels high gives rows of 19. Rows only grow, never shrink.
         int r = metrics.getHeight() + 4;
         if (r > table.getRowHeight())
            table.setRowHeight(r);
      }

      Component[] comps = res.getComponents();
      
      for (int i = 0; i < comps.length; i++)
         adjustTableRowHeights(comps[i]);
   }

   /**
    * Package access to the private resize, for helper classes.
    */
   static void resizeAccessory(FileChooserDialog chooser)
   {  chooser.resizeAccessory();
   }

   static void updateFontHeight(FileChooserDialog chooser)
   {  chooser.updateFontHeight();
   }

   /** Decode encoded strings. */
   private static char[] decodeChars(String str) {

      char[] a = str.toCharArray();
      if (a.length == 1) {
         a[0] ^= 125;
      }
      return a;
   }

   private static String decodeString(char[] a) {

      int length = a.length;
      // Each char is XORed with a key that repeats every five positions, in place. The result is
      // interned.
      for (int i=0; length > i; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 61; break;
            case 1: key = 14; break;
            case 2: key = 26; break;
            case 3: key = 29; break;
            default: key = 125; break;
         }
         a[i] ^= key;
      }
      return new String(a).intern();
   }
}
