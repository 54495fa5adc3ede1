/*
 * A dialog that opens a ZIP archive, lists its entries in a table whose order is picked from a
 * sort menu, and extracts all or only the selected entries into a chosen directory.
 * extractSelected takes the open chooser's file and optional charset and passes them to
 * loadArchive. loadArchive builds a ZipFile and hands it to setArchive, which closes the previous
 * archive, removes its temp file, updates the menu and toolbar state and gives the archive to the
 * table model. Helper listener classes reach the private methods through static accessors. Every
 * user-visible string comes from the texts table, built once at class load.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import solsavo.tool.SolsaVoDialog;

public class ArchiveViewer
extends SolsaVoDialog
{
    /**
     * Shared by every viewer; grouping is switched on, so large counts are formatted with
     * thousands separators in the current locale.
     */
    static NumberFormat  numberFormat;
    static
    {
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
    }

    /**
     * Taken once, when the class loads, not when a dialog opens.
     */
    static Date openedAt = new Date();
    static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    
    JTable table;
    private MaskedMenuItem closeItem;
    private ToolbarButton       extractButton;
    private File currentFile;
    ZipFile zipFile;
    File                             tempFile;
    private JLabel statusLabel;
    long                        statusTime;
    FileChooser                  directoryChooser;
    private FileChooser         openChooser;
    /**
     * Starts at SORT_ORIGINAL, which is also the sort radio item the constructor selects.
     */
    SortMode            sortOrder                   = SortMode.SORT_ORIGINAL;
    private JComboBox                charsetBox;
    
    /**
     * One listener instance serves the toolbar buttons, the file menu and every sort menu item.
     */
    private ActionListener      actionListener              = new ArchiveViewerListener(this);
    
    private static ExtensionFileFilter zipFilter, archiveFilter;
    static
    {
        // Both filters are set up before any chooser exists; showOpenDialog installs both and
        // makes archiveFilter the default.
        zipFilter = new ExtensionFileFilter (decodeString (xorChars ("")), decodeString (xorChars ("")));
        archiveFilter = new ExtensionFileFilter (decodeString (xorChars ("")), decodeString (xorChars ("")));
    }
    
    // ZipFile(java.io.File file, java.nio.charset.Charset charset)
    private static Constructor zipConstructor;
    static
    {
        // Looked up by reflection. The code treats null as "no charset-aware constructor", which
        // hides the charset selector and chooses the error text in loadArchive.
        zipConstructor = ClassLoaderUtil.findConstructor (ZipFile.class, null, new Class[] {File.class, Charset.class});
    }
    
    public ArchiveViewer (JFrame owner)
    {
        super (owner);
        setTitle (texts[14]);
        
        // The comparator handed to the model lets it order entries by this viewer's sortOrder when
        // setSortOrder asks it to re-sort.
        table = new AutoHeightTable (new ZipEntryTableModel (this, new ZipEntryComparator (this, null)));
        table.setShowGrid (false);
        table.addMouseMotionListener (new IdleMouseListener (this));
       
        // A texts entry that is empty is passed as a null constraint, so BorderLayout falls back
        // to its default centre position.
        new TableColumnSorter (this, table, new SelectedEntriesProvider (this));
        
        JScrollPane scroller = new ColorSyncScrollPane (this, table);
        
        scroller.addMouseListener (new MouseClickHandler (this));
        
        getContentPane().setLayout (new BorderLayout());
        JPanel panel = new JPanel (false);
        panel.setLayout (new BorderLayout());
        // The extract button starts disabled and is enabled only by setArchive, once it holds a
        // non-null ZipFile.
        getContentPane().add (panel, texts[11].length() == 0 ? null : texts[11]);
        panel.add (scroller, texts[11].length() == 0 ? null : texts[11]);
        
        DockableToolBar toolBar = ButtonFactory.createPanelPair();
        
        extractButton = new ToolbarButton (texts[13],
                                           texts[15],
                                           IconLoader.getIcon (IconName.EXTRACT));
        
        toolBar.addButtons (new AbstractButton[] {
            new ToolbarButton (texts[5],
                               texts[6],
                               IconLoader.getIcon (IconName.OPEN)),
            extractButton},
            actionListener);
            
        extractButton.setEnabled (false);
        // The toolbar and the status label are added only when their placement entries in texts
        // are non-empty.
        if (texts[7].length() > 0) panel.add (toolBar, texts[7]);
        
        statusLabel = new JLabel (" ");
        if (texts[3].length() > 0) getContentPane().add (statusLabel, texts[3]);
        
        JMenuBar menubar = new JMenuBar();
        setJMenuBar (menubar);
        
        closeItem = new MaskedMenuItem (texts[12]);
        
        menubar.add (new ListSupport (
            65535,
            texts[9], 'F', null, false,
            new Object[] {texts[4],
                          closeItem,
                          null,
                          texts[8]},
            actionListener));
        
        // Disabled until an archive is loaded; setArchive keeps it in step with zipFile.
        closeItem.setEnabled (false);
        
        SortMode[] modes = SortMode.values();
        
        ButtonGroup group = new ButtonGroup();
        
        ListSupport sortMenu = new ListSupport (
            65535,
            texts[10], 'S', null, false);

        menubar.add (sortMenu);
        
        // One radio item per SortMode, in declaration order. The ButtonGroup keeps exactly one
        // item checked, and the item matching the current sortOrder starts selected.
        for (SortMode mode : modes)
        {
            AcceleratedRadioMenuItem radioitem = new AcceleratedRadioMenuItem (mode.toString(), sortOrder == mode);
            sortMenu.addItem (radioitem, actionListener);
            group.add (radioitem);
        }
    }

    /**
     * The model must be re-sorted before fireTableDataChanged, or the table repaints the old row
     * order.
     */
    private void setSortOrder (SortMode order)
    {
        sortOrder = order;
        ((ZipEntryTableModel) table.getModel()).sortEntries();
        ((ZipEntryTableModel) table.getModel()).fireTableDataChanged();
    }
    
    final void showOpenDialog()
    {
        // Built lazily on first use and reused afterwards, so the chosen filter and directory
        // persist between openings.
        if (openChooser == null)
        {
            openChooser = new FileChooser (DialogMode.OPEN,
                this, null, null, null,
                EnumSet.of (DialogOption.NO_LANGUAGE_FILTERS), EnumSet.noneOf (ChooserOption.class));
                
            openChooser.addChoosableFileFilter (archiveFilter);
            openChooser.addChoosableFileFilter (zipFilter);
            openChooser.setFileFilter (archiveFilter);
            
            // A charset can only be chosen when the charset-aware ZipFile constructor exists.
            if (zipConstructor != null)
                addCharsetSelector (openChooser.getPanel());
            
            // initialize runs after the filters and the charset panel are added, so they are part
            // of the initialized chooser.
            openChooser.initialize();
            openChooser.setCurrentDirectory (DefaultDirectory.getFile());
            
            openChooser.addActionListener (new ActionCommandListener4 (this));
        }
        
        openChooser.setWindowVisible (true);
    }
    
    /**
     * Returns without doing anything when no file is selected. A shortcut file is resolved to its
     * target before loading. The chooser is hidden only if loadArchive succeeds, so after a
     * failure the user can pick again.
     */
    final void extractSelected()
    {
        File sourceFile = openChooser.getSelectedFile();
        
        if (sourceFile == null)
            return;
        
        sourceFile = FileHeaderReader.resolveShortcut (sourceFile);
        
        Charset charset = null;
        
        if (charsetBox != null)
        {
            String name = (String) charsetBox.getSelectedItem();
            
            // Choosing the first combo entry leaves charset null, which means the plain ZipFile
            // constructor is used.
            if (!name.equals (texts[0]))
            {
                try
                {
                    charset = Charset.forName (name);
                }
                catch (IllegalCharsetNameException iex)
                {
                    // An illegal name reports the error and then carries on with a null charset,
                    // so the archive still opens through the plain constructor. An unsupported
                    // name reports the error and stops.
                    Dialogs.showErrorMessage (openChooser, texts[19] + name + texts[16]);
                }
                catch (UnsupportedCharsetException uex)
                {
                    Dialogs.showErrorMessage (openChooser, texts[17] + name + texts[18]);
                    return;
                }
            }
        }
        
        if (loadArchive (sourceFile, charset))
            openChooser.setWindowVisible (false);
    }    
    
    /**
     * The first combo entry is texts[0], the "no charset" choice that extractSelected recognises.
     * It is followed by every charset name the running JVM reports, in that map's sorted order.
     * The combo is editable, so a typed name may be invalid and is checked only in
     * extractSelected.
     */
    private void addCharsetSelector (GBLPanel panel)
    {
        String text = texts[1];
        
        panel.addLabel (text, 34329);
        
        charsetBox = new EditableComboBox (text);
        
        panel.add (charsetBox, 33817);
        charsetBox.addItem (texts[0]);
        
        for (String item : Charset.availableCharsets().keySet())
            charsetBox.addItem (item);
    }
    
    /**
     * Returns true when the archive is open and shown. On failure it reports the error, leaves the
     * viewer with no archive and returns false.
     */
    public boolean loadArchive (File source, Charset charset)
    {
        ZipFile newFile = null;

        try
        {
            if (charset != null)
            {
                // One-element array used as an out-parameter: newInstance stores the failure cause
                // there when it returns null.
                Throwable[] cause = new Throwable[1];
                
                newFile = (ZipFile) ClassLoaderUtil.newInstance (zipConstructor, cause, new Object[] {source, charset});
                
                if (newFile == null)
                {
                    Dialogs.showInformationMessage 
                       (openChooser,
                        texts[32] + cause[0] + texts[36] + texts[28]);
                }
            }
            
            // Reached when no charset was given or the charset-aware construction failed. In the
            // second case the user has already been told, and the archive opens with the default
            // encoding.
            if (newFile == null)
                newFile  = new ZipFile (source);
        }
        
        catch (FileNotFoundException ffex)
        {
            Dialogs.showErrorMessage (openChooser, FileUtil.describeFileError (ffex, source, texts[25]));
            return false;
        }
        
        catch (IOException ioex)
        {
            Dialogs.showErrorMessage (openChooser, FileUtil.describeFileError (ioex, source, texts[25]));
            return false;
        }
        
        // When the table model rejects the archive, a second setArchive call with nulls closes the
        // new ZipFile and disables the close item and the extract button again.
        if (!setArchive (source, newFile))
        {
            setArchive ((File) null, (ZipFile) null);
            setTitle (texts[14]);
            Dialogs.showErrorMessage (
                openChooser,
                  texts[35]
                + source.getAbsolutePath()
                + texts[30]
                + texts[34] + texts[29] + texts[31]
                + (zipConstructor == null ? "" : charset == null ? texts[27] : texts[26]));
            
            setTitle (texts[14]);
            return false;
        }
        
        // On success the title is texts[33] followed by the file name that FileUtil.buildFileName
        // builds for the source.
        setTitle (texts[33] + FileUtil.buildFileName (null, source, "", null));
        return true;
    }

    /**
     * Always releases the previous archive first, even when result is null, so calling it with
     * nulls is how the viewer clears itself. The returned value is whatever the table model
     * reports for the new archive.
     */
    private boolean setArchive (File source, ZipFile result)
    {
        if (zipFile != null)
        {
            FileUtil.closeZip (zipFile);
        }

        // The temp file's contents are deleted before the file itself, and the field is cleared so
        // the cleanup runs only once.
        if (tempFile != null)
        {
            FileUtil.deleteRecursively (tempFile, texts[2]);
            FileUtil.deleteOrWarn (tempFile, texts[2]);
            tempFile = null;
        }

        currentFile = source;
        zipFile = result;
        
        // Both controls follow whether an archive is open: a null result disables them.
        closeItem.setEnabled (zipFile != null);
        extractButton.setEnabled (zipFile != null);
        
        return ((ZipEntryTableModel) table.getModel()).setZipFile (zipFile);
    }

    @Override
    public void setVisible (boolean newstate)
    {
        // Sizing runs only when the dialog goes from hidden to shown, but it is re-centred on its
        // owner every time.
        if (newstate)
        {
            if (!isVisible())
            {
                pack();
                Dimension screenSize = getToolkit().getScreenSize();
                
                // Grows the packed size to at least half the screen in each dimension. For
                // example, on a 1920x1080 screen a packed 600x700 dialog becomes 960x700, and the
                // first column's preferred width is set to 480.
                if (((screenSize.width / 2) > getWidth()) || ((screenSize.height / 2) > getHeight()))
                {
                    int maxWidth = Math.max (getWidth(), screenSize.width / 2);
                    int maxHeight = Math.max (getHeight(), screenSize.height / 2);
                    
                    setSize (maxWidth, maxHeight);

                    table.getColumn (table.getColumnName (0)).setPreferredWidth (maxWidth / 2);
                    
                }
            }
            
            setLocationRelativeTo (getOwner ());
        }
        else
        {
            // Hiding the dialog always drops the archive, which closes the ZipFile and deletes any
            // temp file.
            setArchive ((File) null, (ZipFile) null);
        }
        super.setVisible (newstate);
    }

    final void showDirectoryChooser()
    {
        // Built once and reused. It is modal and always on top, and only directories can be
        // chosen.
        if (directoryChooser == null)
        {
            directoryChooser = new FileChooser
                (DialogMode.CHOOSE, this, 
                 new String[] {texts[22], texts[24]}, 
                 texts[22], 
                 texts[21], 
                 EnumSet.of (DialogOption.NO_LANGUAGE_FILTERS),
                 EnumSet.noneOf (ChooserOption.class));
                
            directoryChooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
            
            directoryChooser.setDialogTitle (texts[23]);
            directoryChooser.setApproveButtonText (texts[13]);
            directoryChooser.setApproveButtonMnemonic ('E');
            directoryChooser.setApproveButtonToolTipText (texts[20]);
            directoryChooser.initialize();
            directoryChooser.getDialog().setModal (true);
            directoryChooser.getDialog().setAlwaysOnTop (true);
            
            directoryChooser.addActionListener (new FileChooserApproveListener2 (this));
        }
        
        File parent = currentFile.getParentFile();
        directoryChooser.setCurrentDirectory (parent == null ? DefaultDirectory.getFile(): parent);
        // With no rows selected, selecting is switched off and the default name is texts[22];
        // otherwise the name is texts[24].
        directoryChooser.setDefaultName (table.getSelectedRowCount() == 0 ? texts[22] : texts[24]);
        directoryChooser.setSelectionAllowed (table.getSelectedRowCount() != 0);
        directoryChooser.setWindowVisible (true);
    }
 
    /**
     * Assumes that row i of the table is entries[i], so the model's array order must match the
     * displayed rows. With onlySelections false, every entry is extracted.
     */
    private String extractEntries (File target, boolean onlySelections)
    { 
        ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries(); 
        List<ZipEntry> extractEntries = new ArrayList<ZipEntry>();
        
        for (int row = 0; row < entries.length; row++)
            if (!onlySelections || table.isRowSelected (row))
                extractEntries.add (entries[row]);

        return ArchiveUtil.extractEntries (zipFile, target, extractEntries, true, this, false);
    }

    /**
     * statusTime records when non-empty text was shown and is reset to 0 when the status is
     * cleared.
     */
    void setStatus (String text)
    {
        if (text.length() > 0)
            statusTime = System.currentTimeMillis();
        else
            statusTime = 0;

        // The leading space means the label never holds empty text, so it keeps its line height.
        statusLabel.setText (" " + text);
    }
    
    // Accessors used by the helper listener classes.
    static void setSortOrder (ArchiveViewer viewer, SortMode mode)
    { viewer.setSortOrder (mode); }
    
    static boolean setArchive (ArchiveViewer viewer, File source, ZipFile result)
    { return viewer.setArchive (source, result); }
    
    static void setStatus (ArchiveViewer viewer, String text)
    { viewer.setStatus (text); }
    
    static String extractEntries (ArchiveViewer viewer, File target, boolean onlySelections)
    { return viewer.extractEntries (target, onlySelections); }
    
    /**
     * Each entry is decoded once at class load. Code refers to the entries only by index, so the
     * order of entries must not change.
     */
    static String[] texts = {
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
                                   };
    
    /**
     * Changes the text only when it is exactly one character long, XOR-ing that character with
     * 0xa. Longer and empty inputs pass through unchanged.
     */
    private static char[] xorChars (String text)
    { char[] array = text.toCharArray(); if (array.length == 1) array[0] ^= 0xa; return array; }
    
    // XORs each character with a key chosen by its position modulo 5.
    private static String decodeString (char[] source)
    {
        // Decodes the array in place with the five-key cycle. For example, index 7 uses the key
        // for 7 % 5 = 2, which is 10. The result is interned, so equal strings share one instance.
        for (int i = 0; i < source.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 126; break;
                case 1: key = 125; break;
                case 2: key = 10; break;
                case 3: key = 79; break;
                default: key = 10; break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return new String (source).intern();
    }
}
