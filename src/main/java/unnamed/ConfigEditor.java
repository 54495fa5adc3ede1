/*
 * Builds a tabbed options dialog on top of BaseDialog and moves values between its controls, a
 * Preferences owner, a working preview copy and XML files. The constructor decides which pages
 * exist from the owner's embedded, web and admin modes; each page builder creates option controls
 * into the inherited controls and gridControls arrays, and later methods such as
 * saveFieldsToConfig, exportToXml, readFields, updateFonts and updateColors read them back by the
 * same indices. Options 41 to 64 form one group that is shown on the general page, copied into the
 * working copy, exported and imported together. The updating and loading flags stop font and
 * colour previews from refreshing while values are being loaded, and onVisibilityChanged runs both
 * refreshes once the load is done.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Options dialog with tabbed pages. The controls themselves are created
 * through {@link BaseDialog}.
 */
class ConfigEditor
    extends BaseDialog
{
    /**
     * Requires a non-null preferences object, which is kept as owner for the life of the dialog.
     * Page builders run in tab order, and the general page must be built before the romList check
     * at the end, because only createButtonPanel creates romList.
     */
    ConfigEditor(Preferences preferences, JFrame frame)
    {
        super(preferences, frame);
        this.owner = preferences;
        this.setDoublePack(true);
        GBLPanel panel = new GBLPanel();
        panel.add(new TriStateCheckBox(true), 33536);
        panel.addLabel(ConfigEditor.strings[34], 33280);
        panel.add(new TriStateCheckBox(false), 33536);
        panel.addLabel(ConfigEditor.strings[29], 32779);
        // Which tabs exist depends on the owner's mode: the main and timing pages always exist;
        // the general page only in embedded mode; the advanced page in web mode, the fallback page
        // otherwise; disk and storage pages in embedded or admin mode; device in embedded mode;
        // misc in admin mode. Any page that is not built leaves its field null.
        this.tabs = new JTabbedPane();
        this.mainPage = this.createMainPanel();
        this.tabs.addTab(ConfigEditor.strings[32], this.mainPage);
        this.timingPage = this.createTimingPanel();
        this.tabs.addTab(ConfigEditor.strings[33], this.timingPage);
        if (preferences.isEmbedded())
        {
            this.generalPage = new JScrollPane(this.createGeneralPanel());
            this.generalPage.setBorder(null);
            this.tabs.addTab(ConfigEditor.strings[21], this.generalPage);
        }
        if (preferences.isWebMode())
        {
            this.advancedPage = new JScrollPane(this.createAdvancedPanel());
            this.advancedPage.setBorder(null);
            this.tabs.addTab(ConfigEditor.strings[22], this.advancedPage);
        }
        else
        {
            this.fallbackPage = this.createFallbackPanel();
            this.tabs.addTab(ConfigEditor.strings[27], this.fallbackPage);
        }
        if (preferences.isEmbedded() || preferences.isAdminMode())
        {
            this.tabs.addTab(ConfigEditor.strings[24], this.createDiskPanel());
            this.storagePage = this.createFirmwarePanel(preferences
                .isAdminMode());
            this.tabs.addTab(ConfigEditor.strings[31], this.storagePage);
        }
        if (preferences.isEmbedded())
        {
            this.tabs.addTab(ConfigEditor.strings[28], this.createDevicePanel());
        }
        if (preferences.isAdminMode())
        {
            this.tabs.addTab(ConfigEditor.strings[23], this.createMiscPanel());
        }
        panel.add(this.tabs, 33895);
        // The panel gets strings[30] as its layout constraint only when that text is non-empty;
        // otherwise it is added with a null constraint.
        this.getContentPane().add(panel, ConfigEditor.strings[30].length() > 0 ? ConfigEditor.strings[30] : null);
        panel.addButtonPanel(ConfigEditor.strings[26],
            ConfigEditor.strings[25], 515, this);
        panel.finish();
        // romList is non-null only when the general page was built, so the popup menu is filled
        // from a freshly refreshed cache only in embedded mode.
        if (this.romList != null)
        {
            Preferences.refreshCache();
            this.populateRomList();
        }
    }

    /**
     * Lookup table of UI texts used by index throughout the class; each entry is built once,
     * during class initialization, by passing its literal through toXorChars and then decode.
     */
    private static String[] strings =
    { decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")) };

    /**
     * Copies the general-page option values 41 to 64 into the working preview copy, then refreshes
     * that copy and calls onStop on each of its listeners. Each control is read as a tri-state:
     * when selected, the inherited value is used; when unselected, the control's own value is
     * used.
     */
    private void saveFieldsToConfig()
    {
        // Without the general page there are neither its fields nor the working copy.
        if (this.workingConfig == null)
        {
            return;
        }
        int index = 41;
        while (true)
        {
            // The loop ends at 65, the same upper bound used by exportToXml and loadFromFile, so
            // all three handle the same option range.
            if (index >= 65)
            {
                this.workingConfig.refresh(1);
                if (this.workingConfig.listeners != null)
                {
                    FrameStateListener listener = null;
                    int i = 0;
                    while (i < this.workingConfig.listeners.size())
                    {
                        listener = (FrameStateListener) this.workingConfig.listeners.get(i);
                        listener.onStop();
                        ++i;
                    }
                }
                return;
            }
            // Options in the range that were never created on the page have no control and are
            // skipped, so their working-copy values stay as they were.
            if (this.controls[index] == null)
            {
                ++index;
            }
            else
            {
                // A selected tri-state box means "inherit": the value comes from the owner's
                // parent when the owner has one, and otherwise from the static option definition's
                // default.
                if (this.controls[index].isSelected())
                {
                    if (this.owner.parent != null)
                    {
                        this.workingConfig.defaultValues[index] = this.owner.parent.currentValues[index];
                    }
                    else
                    {
                        this.workingConfig.defaultValues[index] = Preferences.optionDefs[index].value;
                    }
                }
                else
                {
                    this.workingConfig.defaultValues[index] = this.controls[index]
                        .getValue();
                }
                // Every option that has a control is marked as explicitly set in the working copy,
                // even when the value was only inherited.
                this.workingConfig.isDefault[index] = false;
                ++index;
            }
        }
    }

    public void showMainTab()
    {
        this.tabs.setSelectedComponent(this.mainPage);
    }

    public void showTimingTab()
    {
        this.tabs.setSelectedComponent(this.timingPage);
    }

    /**
     * Selecting a tab whose page was not built passes a null component, so callers should only use
     * this in a mode that builds the page.
     */
    public void showGeneralTab()
    {
        this.tabs.setSelectedComponent(this.generalPage);
    }

    public void showStorageTab()
    {
        this.tabs.setSelectedComponent(this.storagePage);
    }

    /**
     * extraPage is set only when createFirmwarePanel ran with a false flag, that is in embedded
     * but non-admin mode; in other modes the sub-tab selection receives null.
     */
    public void showStorageAndExtraTabs()
    {
        this.tabs.setSelectedComponent(this.storagePage);
        this.subTabs.setSelectedComponent(this.extraPage);
    }

    /**
     * Text options whose definition has order 3 get an IndexedTextField wrapped in a
     * TriStateCheckBox, stored at gridControls[langIndex][index]; all other orders fall back to
     * the base class's cell creation.
     */
    @Override
    public void createCell(int index, int langIndex, int columns)
    {
        IndexedTextField field = null;
        Object value = null;
        if (Preferences.textDefs[index].order == 3)
        {
            field = new IndexedTextField(this, columns, false, langIndex,
                Preferences.textDefs[index].label);
            this.gridControls[langIndex][index] = new TriStateCheckBox(field);
        }
        else
        {
            super.createCell(index, langIndex, columns);
        }
    }

    public void showAdvancedTab()
    {
        this.tabs.setSelectedComponent(this.advancedPage);
    }

    /**
     * After the base class refreshes its choices, the font samples are redrawn, because the font
     * and antialias choices may have changed.
     */
    @Override
    public void refreshChoices()
    {
        super.refreshChoices();
        this.updateFonts();
    }

    /**
     * Creates the main page: a selector and a card panel holding one page per
     * selector entry.
     */
    public JPanel createMainPanel()
    {
        // The selector gets one entry per language index, named by KeyCodes.nameOf.
        // createCardPanel registers its cards under the same names, which lets onVisibilityChanged
        // show a card by the name of the owner's languageIndex.
        GBLPanel panel = new GBLPanel();
        String label = ConfigEditor.strings[46];
        panel.addLabel(label, 33296);
        this.selector = new EditableComboBox(label);
        int i = 0;
        while (i < Preferences.langCount)
        {
            this.selector.addItem(KeyCodes.nameOf(i));
            ++i;
        }
        panel.add(this.selector, 33433);
        JPanel cards = this.createCardPanel(this.selector);
        panel.add(cards, 34279);
        panel.finish();
        return panel;
    }

    /**
     * Applies the given setting to the controls of the given page.
     */
    public void bindCell(String setting, int langIndex)
    {
        // Applies the setting only to the control row of the given page index; other pages are
        // left unchanged.
        Preferences.applyToControls(this.owner, setting, this.gridControls[langIndex]);
    }

    /**
     * Creates the card panel whose visible page follows the selection of the
     * given combo box.
     */
    public JPanel createCardPanel(JComboBox box)
    {
        // Fills panelViews with one TabPanel per language index. For example, with langCount 3,
        // cards are added for indices 0, 1 and 2, each under its KeyCodes name. The ViewRefresher
        // added to the combo box receives this panel and layout, so it can switch the visible
        // card.
        this.cardPanel = new JPanel(false);
        this.cardLayout = new CardLayout();
        this.cardPanel.setLayout(this.cardLayout);
        box.addItemListener(new ViewRefresher(this, this.cardPanel,
            this.cardLayout));
        int i = 0;
        while (i < Preferences.langCount)
        {
            TabPanel page = new TabPanel(this, i);
            this.panelViews[i] = page;
            this.cardPanel.add(page, KeyCodes.nameOf(i));
            ++i;
        }
        return this.cardPanel;
    }

    /**
     * Creates text cell 49 for the given page before reading its editor; the control and its
     * editor go into the same row, followed by an empty filler panel.
     */
    public JPanel createSpeedPanel(int langIndex)
    {
        GBLPanel panel = new GBLPanel();
        panel.addLabel(ConfigEditor.strings[4], 523);
        this.createGridControl(49, langIndex);
        panel.add(this.gridControls[langIndex][49].getEditorComponent(), 33034);
        panel.add(this.gridControls[langIndex][49], 32897);
        panel.add(new JPanel(false), 1433);
        panel.finish();
        return panel;
    }

    /**
     * Text cell 48's editor is wrapped in a scroll pane, and the cell's own control is added next
     * to the label.
     */
    public JPanel createRomPanel(int langIndex)
    {
        GBLPanel panel = new GBLPanel();
        panel.addLabel(ConfigEditor.strings[42], 523);
        panel.addLabel(Preferences.textDefs[48].label, 34048);
        this.createGridControl(48, langIndex);
        panel.add(this.gridControls[langIndex][48], 33929);
        panel.add(new JScrollPane(this.gridControls[langIndex][48].getEditorComponent()),
            32799);
        panel.finish();
        return panel;
    }

    /**
     * Option 89 is created before use; its editor is placed in a WheelScrollPane under two file
     * labels.
     */
    public JPanel createDiskPanel()
    {
        GBLPanel panel = new GBLPanel();
        panel.add(new FileLabel(ConfigEditor.strings[0]), 523);
        panel.add(new FileLabel(ConfigEditor.strings[1]), 11);
        panel.addLabel(Preferences.optionDefs[89].label, 34048);
        this.createOption(89);
        panel.add(this.controls[89], 33929);
        WheelScrollPane pane = new WheelScrollPane(this.controls[89]
            .getEditorComponent());
        panel.add(pane, 32799);
        panel.finish();
        return panel;
    }

    /**
     * Returns a panel holding a tabbed pane with one page per file option.
     */
    public JComponent createFirmwarePanel(boolean sicko)
    {
        // Always builds sub-pages for options 90 and 91. Option 92 and extraPage are added only
        // when the flag is false, so in that case the pane has three sub-tabs instead of two. The
        // flag also picks which label text each page shows.
        GBLPanel page = null;
        JPanel panel = new JPanel(new BorderLayout());
        this.subTabs = new JTabbedPane();
        panel.add(this.subTabs);
        String text;
        page = new GBLPanel();
        if (sicko)
        {
            text = ConfigEditor.strings[8];
        }
        else
        {
            text = ConfigEditor.strings[12];
        }
        page.add(new FileLabel(text), 523);
        this.createOption(90);
        page.add(this.controls[90].getEditorComponent(), 32799);
        page.finish();
        this.subTabs.addTab(ConfigEditor.strings[15], page);
        page = new GBLPanel();
        if (sicko)
        {
            text = ConfigEditor.strings[11];
        }
        else
        {
            text = ConfigEditor.strings[13];
        }
        page.add(new FileLabel(text), 523);
        this.createOption(91);
        // The editor of option 91 is kept as romSelector; the cast requires that control's editor
        // component to be a FileSettingsEditor.
        this.romSelector = (FileSettingsEditor) this.controls[91]
            .getEditorComponent();
        page.add(this.controls[91].getEditorComponent(), 32799);
        page.finish();
        this.subTabs.addTab(ConfigEditor.strings[9], page);
        if (!sicko)
        {
            page = new GBLPanel();
            text = ConfigEditor.strings[10];
            page.add(new FileLabel(text), 523);
            this.createOption(92);
            page.add(this.controls[92].getEditorComponent(), 32799);
            page.finish();
            this.subTabs.addTab(ConfigEditor.strings[14], page);
            this.extraPage = page;
        }
        return panel;
    }

    /**
     * Shows options 93 to 101 inclusive, nine rows of label, editor and control; only the first
     * row (93) gets the extra 512 flag bit.
     */
    public JComponent createMiscPanel()
    {
        GBLPanel panel = new GBLPanel();
        int index = 93;
        while (index <= 101)
        {
            this.createOption(index);
            int rowFlag = 0;
            if (index == 93)
            {
                rowFlag = 512;
            }
            panel.addLabel(Preferences.optionDefs[index].label, 0x4000 | rowFlag);
            panel.add(this.controls[index].getEditorComponent(), 0x8a | rowFlag);
            panel.add(this.controls[index], 0x81 | rowFlag);
            ++index;
        }
        panel.addSpacer(25);
        panel.finish();
        return panel;
    }

    /**
     * Options 102 and 103 are always shown; option 104 is created and shown only when OsDetector
     * reports Windows, so controls[104] stays null on other systems.
     */
    public JComponent createDevicePanel()
    {
        GBLPanel panel = new GBLPanel();
        this.createOption(102);
        panel.addLabel(Preferences.optionDefs[102].label, 34305);
        panel.add(this.controls[102].getEditorComponent(), 10);
        panel.add(this.controls[102], 129);
        this.createOption(103);
        panel.addLabel(Preferences.optionDefs[103].label, 34305);
        panel.add(this.controls[103].getEditorComponent(), 10);
        panel.add(this.controls[103], 129);
        if (OsDetector.isWindows())
        {
            this.createOption(104);
            panel.addLabel(Preferences.optionDefs[104].label, 34305);
            panel.add(this.controls[104].getEditorComponent(), 10);
            panel.add(this.controls[104], 129);
        }
        panel.addSpacer(25);
        panel.finish();
        return panel;
    }

    /**
     * Null entries are skipped, and an array that is itself null makes this a no-op.
     */
    public void refreshSlots()
    {
        if (this.slotControllers == null)
        {
            return;
        }
        int i = 0;
        while (i < this.slotControllers.length)
        {
            if (this.slotControllers[i] != null)
            {
                this.slotControllers[i].reloadSelection();
            }
            ++i;
        }
    }

    @Override
    public void dispose()
    {
        // After the base disposal, every index up to langCount is deregistered, so controllers do
        // not stay registered with Preferences after the dialog is gone.
        super.dispose();
        int i = 0;
        while (i < Preferences.langCount)
        {
            Preferences.removeChangeListener(this.slotControllers[i]);
            ++i;
        }
    }

    /**
     * Creates the page of key settings for the given tab index.
     */
    public JComponent createKeyboardPanel(int langIndex)
    {
        // In admin mode, text cell 55 gets its own first row, and firstFlag is cleared so the
        // header row no longer carries the 512 bit reserved for the first row.
        GBLPanel panel = new GBLPanel();
        this.createCell(55, langIndex, 10);
        int firstFlag = 512;
        if (this.owner.isAdminMode())
        {
            panel.addLabel(Preferences.textDefs[55].label, 17152);
            panel.add(this.gridControls[langIndex][55].getEditorComponent(), 33674, 3);
            panel.add(this.gridControls[langIndex][55], 17025);
            firstFlag = 0;
        }
        // The header row is a blank cell over the key-name column, followed by two column titles
        // for the two cells per key.
        panel.addLabel("", 0x4500 | firstFlag);
        panel.addLabel(ConfigEditor.strings[48], 0x480 | firstFlag, 2);
        panel.addLabel(ConfigEditor.strings[47], 0x481 | firstFlag);
        int i = 0;
        while (i < Preferences.keyTable.length)
        {
            // Key codes 28 and 38 are shown only when KeyCodes.supportsAllKeys returns true for
            // this page's index; all other keys are always shown.
            if (KeyCodes.supportsAllKeys(langIndex)
                || (Preferences.keyTable[i] != 28 && Preferences.keyTable[i] != 38))
            {
                // Every row except the one for the last table entry gets the 1024 bit. This is
                // based on the table position, so a filtered-out last key leaves the previous row
                // flagged.
                int rowFlag = 0;
                if (i < Preferences.keyTable.length - 1)
                {
                    rowFlag = 1024;
                }
                panel.addLabel(Preferences.keyNames[i], 0x4100 | rowFlag);
                // Each key code k uses two adjacent text cells, k+3 and k+4; for example, key 10
                // maps to cells 13 and 14.
                int key = Preferences.keyTable[i];
                this.createCell(key + 3, langIndex, 10);
                panel.add(this.gridControls[langIndex][key + 3].getEditorComponent(),
                    0x818a | rowFlag);
                panel.add(this.gridControls[langIndex][key + 3], 0x4080 | rowFlag);
                this.createCell(key + 4, langIndex, 10);
                panel.add(this.gridControls[langIndex][key + 4].getEditorComponent(),
                    0x818a | rowFlag);
                panel.add(this.gridControls[langIndex][key + 4], 0x4081 | rowFlag);
            }
            ++i;
        }
        panel.add(new JPanel(false), 1439);
        panel.finish();
        return panel;
    }

    public JPanel createTimingPanel()
    {
        GBLPanel panel = new GBLPanel();
        // Option rows 0 to 11 come first, then a custom row for the slider of option 39, whose
        // label shows the value next to it.
        this.addOptionRows(panel, 0, 11, true, null);
        GBLPanel row = new GBLPanel();
        row.addLabel(Preferences.optionDefs[39].label, 34048);
        this.createControl(39);
        row.add(this.controls[39].getEditorComponent(), 34058);
        // The value label starts at the option's default value. After that, the
        // LabelChangeListener on the slider keeps it up to date as the slider moves.
        JLabel valueLabel = new JLabel(String.valueOf(((IntXmlCodec) Preferences.optionDefs[39]).defaultValue));
        row.add(valueLabel, 33921);
        ((JSlider) this.controls[39].getEditorComponent())
            .addChangeListener(new LabelChangeListener(valueLabel));
        row.finish();
        panel.add(row, 16770, 6);
        panel.add(this.controls[39], 32897);
        panel.add(new JPanel(false), 1439);
        panel.finish();
        return panel;
    }

    /**
     * Creates the page with options 41 to 64 and the editor, sound and button
     * panels.
     */
    private JPanel createGeneralPanel()
    {
        // The three addOptionRows calls use ranges that meet end to end (41–55, 55–62, 62–64),
        // placing option rows under two headings. Together with option 64 from the sound panel,
        // this page holds the 41–64 group that saveFieldsToConfig and exportToXml process.
        GBLPanel panel = new GBLPanel();
        panel.addLabel(ConfigEditor.strings[2], 34313);
        this.addOptionRows(panel, 41, 55, false, null);
        this.addOptionRows(panel, 62, 64, false, null);
        panel.addLabel(ConfigEditor.strings[3], 34313);
        this.addOptionRows(panel, 55, 62, false, null);
        panel.add(this.createEditorPanel(), 907, 5, 0);
        panel.add(this.createSoundPanel(), 907, 5, 0);
        panel.add(this.createButtonPanel(), 1931, 5, 0);
        panel.add(new JPanel(false), 1433);
        panel.finish();
        return panel;
    }

    /**
     * Creates the preview editor backed by a working copy of the preferences.
     */
    private JPanel createEditorPanel()
    {
        GBLPanel panel = new GBLPanel();
        panel.addLabel(ConfigEditor.strings[6], 1280);
        // Creates the working copy that saveFieldsToConfig writes into. Its parent is the owner,
        // which gives inherited values a source, and the EditorListener2 sees its changes.
        this.workingConfig = new Preferences(4);
        this.workingConfig.setLanguageIndex(3);
        this.workingConfig.setParent(this.owner);
        this.workingConfig
            .addListener(new EditorListener2(this));
        this.editor = new ActionPanel2(this.workingConfig,
            new EditorCallback(this), false, true);
        // The buffer has at least three characters, so the three fixed writes below stay in bounds
        // even when strings[7] is shorter; any padding characters are '\0'.
        char[] text = java.util.Arrays.copyOf(ConfigEditor.strings[7].toCharArray(), Math.max(3, ConfigEditor.strings[7].length()));
        text[0] = '\u00b9';
        text[1] = '\u00b9';
        text[2] = '\u00b1';
        // attributes has the same length as text. Only the first three positions get a non-zero
        // attribute; all others stay '\0'.
        char[] attributes = new char[text.length];
        attributes[0] = '\u0200';
        attributes[1] = '\u0200';
        attributes[2] = '\u0200';
        this.editor.setText(text, attributes, text.length, null, false, false);
        panel.add(this.editor, 1058);
        panel.finish();
        return panel;
    }

    /**
     * Creates the slider for option 64 and the color swatches it controls.
     */
    private JPanel createSoundPanel()
    {
        // The slider for option 64 gets two listeners: one keeps the value label current, and the
        // StateChangeAdapter forwards changes to this editor.
        GBLPanel panel = new GBLPanel();
        panel.addLabel(Preferences.optionDefs[64].label, 1280);
        this.createControl(64);
        panel.add(this.controls[64].getEditorComponent(), 1314);
        JLabel valueLabel = new JLabel(String.valueOf(((IntXmlCodec) Preferences.optionDefs[64]).defaultValue));
        panel.add(valueLabel, 1152);
        ((JSlider) this.controls[64].getEditorComponent())
            .addChangeListener(new LabelChangeListener(valueLabel, false));
        ((JSlider) this.controls[64].getEditorComponent())
            .addChangeListener(new StateChangeAdapter(this));
        panel.add(this.controls[64], 1152);
        panel.addLabel(ConfigEditor.strings[6], 1024);
        // One swatch is made per colour in colors, and each is stored at the matching
        // colorSwatches index; only the last swatch gets the 1 bit.
        int i = 0;
        while (i < this.colors.length)
        {
            int lastFlag = 0;
            if (i == this.colors.length - 1)
            {
                lastFlag = 1;
            }
            this.colorSwatches[i] = (ColorSwatchPanel) panel.add(
                new ColorSwatchPanel(this.colors[i]), lastFlag
                    | 8 | 0x80 | 0x400);
            ++i;
        }
        panel.finish();
        return panel;
    }

    /**
     * Skipped while loading is set or when option 64 was never created, that is when the general
     * page does not exist. Otherwise every swatch gets the slider's current value as its fill
     * percent and is repainted.
     */
    private void updateColors()
    {
        if (this.loading || this.controls[64] == null)
        {
            return;
        }
        Integer value = (Integer) ((ValueHolder) this.controls[64]
            .getEditorComponent()).getValue2();
        int i = 0;
        while (i < this.colorSwatches.length)
        {
            this.colorSwatches[i].setFillPercent(value);
            this.colorSwatches[i].repaint();
            ++i;
        }
    }

    /**
     * Returns a small panel with the menu button and two action buttons.
     */
    private JPanel createButtonPanel()
    {
        // Creates romList, which the constructor checks to decide whether to populate the menu.
        // The first button is drawn with the menu icon, and its text is placed by the
        // SwingConstants value 10.
        GBLPanel panel = new GBLPanel();
        panel.addLabel(ConfigEditor.strings[37], 1280);
        this.romList = new ObjectPopupMenu();
        JButton button = new JButton(ConfigEditor.strings[40]);
        button.setIcon(IconLoader.getIcon(IconName.SMALL_MENU));
        button.setHorizontalTextPosition(10);
        button.setContentAreaFilled(false);
        button.addActionListener(new IconActionListener(this));
        panel.add(button, 1024);
        button = new JButton(ConfigEditor.strings[38]);
        button.addActionListener(new RefreshActionListener(this));
        panel.add(button, 1024);
        button = new JButton(ConfigEditor.strings[39]);
        button.addActionListener(new ConfigEditorActionRelay(this));
        panel.add(button, 33800);
        panel.finish();
        return panel;
    }

    /**
     * Refills the menu with a first fixed entry followed by the cached entries.
     */
    private void populateRomList()
    {
        // The menu is rebuilt from scratch each time, so repeated calls do not stack entries. With
        // two cached entries, the menu gets three items: the fixed first entry, which carries a
        // null payload, then each CacheEntry2 as the payload of its own item.
        this.romList.removeAll();
        int count = Preferences.cachedEntries.size();
        char mnemonic = 0;
        Object[] items;
        items = new Object[count + 1];
        items[0] = new EventSource(ConfigEditor.strings[41], mnemonic, null,
            null);
        int i = 0;
        while (i < count)
        {
            CacheEntry2 entry = (CacheEntry2) Preferences.cachedEntries
                .get(i);
            items[i + 1] = new EventSource(CacheEntry2.getDisplayName(entry),
                mnemonic, null, entry);
            ++i;
        }
        this.romList.addItems(items, this.changeListener);
    }

    /**
     * Built only in web mode. The page stacks: slider 83; option rows 65–75 and 76–82 under two
     * headings; the font family (88) and antialias (20) controls with four style samples; and
     * sliders 37 and 38.
     */
    private JPanel createAdvancedPanel()
    {
        GBLPanel panel = new GBLPanel();
        GBLPanel topRows = new GBLPanel();
        this.addSliderRow(83, topRows, true, true);
        topRows.finish();
        panel.add(topRows, 16771);
        panel.addLabel(ConfigEditor.strings[43], 34313);
        this.addOptionRows(panel, 65, 76, false, null);
        panel.addLabel(ConfigEditor.strings[44], 33801);
        this.addOptionRows(panel, 76, 83, false, null);
        GBLPanel fontRows = new GBLPanel();
        fontRows.addLabel(Preferences.optionDefs[88].label, 17936);
        this.createOption(88);
        fontRows.add(this.controls[88].getEditorComponent(), 18402);
        fontRows.add(this.controls[88], 18064);
        this.createLabel(20);
        fontRows.add(this.controls[20].getEditorComponent(), 17816);
        fontRows.add(this.controls[20], 17553);
        GBLPanel samples = new GBLPanel();
        samples.addLabel(ConfigEditor.strings[6], 1536);
        int i = 0;
        while (i < 4)
        {
            int lastFlag = 0;
            if (i == 3)
            {
                lastFlag = 1;
            }
            // Each of the four samples is stored at styleLabels[i] so updateFonts can restyle it;
            // only the last sample gets the 1 bit.
            this.styleLabels[i] = (AntialiasedComponent) samples.add(
                new AntialiasedComponent(this, this.styleSamples[i], this.styleSamples[i]),
                lastFlag | 16384 | 8 | 2 | 128 | 1024
                    | 512);
            ++i;
        }
        samples.finish();
        fontRows.add(samples, 395);
        // One listener instance is registered on both the font and antialias combo boxes, so a
        // change to either one redraws the samples.
        CheckBoxListener2 fontListener = new CheckBoxListener2(this);
        ((AutoCompleteComboBox) this.controls[88].getEditorComponent())
            .addItemListener(fontListener);
        ((FontComboBox) this.controls[20].getEditorComponent())
            .addItemListener(fontListener);
        fontRows.finish();
        panel.add(fontRows, 16771);
        GBLPanel bottomRows = new GBLPanel();
        this.addSliderRow(37, bottomRows, false, true);
        this.addSliderRow(38, bottomRows, false, true);
        bottomRows.finish();
        panel.add(bottomRows, 16771);
        panel.add(new JPanel(false), 1433);
        panel.finish();
        return panel;
    }

    /**
     * Skipped while updating is set, or when option 88 was never created, that is outside web
     * mode. The antialias flag is read from option 20's editor and applied to all four samples.
     */
    private void updateFonts()
    {
        if (this.updating || this.controls[88] == null)
        {
            return;
        }
        String fontName = (String) ((ValueField) this.controls[88]
            .getEditorComponent()).getValue2();
        boolean antialias = ((BoolValue) ((FontComboBox) this.controls[20]
            .getEditorComponent()).getValue2()).value;
        int i = 0;
        while (i < 4)
        {
            // Sample i's style is derived from its index; for example, i = 3 gives style 1|2,
            // Font.BOLD|Font.ITALIC, while i = 0 is plain. Each sample keeps its own current point
            // size, and only the family and style change.
            this.styleLabels[i].antialias = antialias;
            // bit 0 selects bold, bit 1 italic
            this.styleLabels[i].setFont(new Font(fontName, ((i & 1) != 0 ? 1
                : 0) | ((i & 2) != 0 ? 2 : 0),
                this.styleLabels[i].getFont().getSize()));
            this.styleLabels[i].repaint();
            ++i;
        }
        // The advanced page is revalidated because new fonts can change the samples' preferred
        // sizes.
        this.advancedPage.revalidate();
    }

    /**
     * Used when the web-mode advanced page is absent; it shows slider 37 under a file label, with
     * an empty filler panel below.
     */
    private JPanel createFallbackPanel()
    {
        GBLPanel panel = new GBLPanel();
        panel.add(new FileLabel(ConfigEditor.strings[45]), 523);
        this.addSliderRow(37, panel, false, true);
        panel.add(new JPanel(false), 31);
        panel.finish();
        return panel;
    }

    /**
     * Builds a label, slider and value-label row into a nested panel and adds it to target,
     * followed by the option's own control. The last flag sets bit 1 on that control's constraint;
     * labelFlag is passed on to the LabelChangeListener.
     */
    public void addSliderRow(int index, GBLPanel target,
        boolean labelFlag, boolean last)
    {
        GBLPanel row = new GBLPanel();
        row.addLabel(Preferences.optionDefs[index].label, 34048);
        this.createControl(index);
        row.add(this.controls[index].getEditorComponent(), 34058);
        JLabel valueLabel = new JLabel(String.valueOf(((IntXmlCodec) Preferences.optionDefs[index]).defaultValue));
        row.add(valueLabel, 33921);
        ((JSlider) this.controls[index].getEditorComponent())
            .addChangeListener(new LabelChangeListener(valueLabel, labelFlag));
        target.add(row, 1930);
        target.add(this.controls[index], (last ? 1 : 0) | 0x8000 | 0x80 | 0x400 | 0x200);
        row.finish();
    }

    @Override
    public void saveValues()
    {
        // The selector index is copied into the owner before the base class saves, so the chosen
        // page index is stored with the other values.
        this.owner.languageIndex = this.selector.getSelectedIndex();
        super.saveValues();
    }

    @Override
    public boolean isChanged()
    {
        // When the base class sees no change, a different selector index counts as a change only
        // outside embedded and admin modes.
        if (super.isChanged())
        {
            return true;
        }
        if (this.owner.isEmbedded() || this.owner.isAdminMode())
        {
            return false;
        }
        return this.selector.getSelectedIndex() != this.owner.languageIndex;
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // When the dialog is shown, the selector and the visible card are synced to the owner's
        // stored languageIndex. The cardLayout.show call switches the card directly, without
        // relying on the selector's listener.
        if (visible && this.selector != null)
        {
            this.selector.setSelectedIndex(this.owner.languageIndex);
            this.cardLayout.show(this.cardPanel,
                KeyCodes.nameOf(this.owner.languageIndex));
        }
        // Both flags are raised while the base class loads values into the controls, so listeners
        // that fire during the load do not redraw fonts or swatches. Each preview is then
        // refreshed once, after the flags are cleared.
        this.updating = true;
        this.loading = true;
        super.onVisibilityChanged(visible);
        this.updating = false;
        this.loading = false;
        this.updateFonts();
        this.updateColors();
    }

    @Override
    public void onCancel()
    {
        // Cancelling refreshes the owner with mode 1, the same call saveFieldsToConfig makes on
        // the working copy.
        this.owner.refresh(1);
    }

    @Override
    public void onOk()
    {
        // Help is initialised before the topic named by strings[35] is shown, with this dialog as
        // its parent.
        WindowManager.initHelp();
        WindowManager
            .showHelpTopic(ConfigEditor.strings[35], this);
    }

    @Override
    public void applyValues()
    {
        // Applying copies only the general-page options into the working copy; it returns
        // immediately when that page does not exist.
        this.saveFieldsToConfig();
    }

    /**
     * Returns false outside admin mode. Otherwise it looks at text cell 52 on the page chosen in
     * the selector and returns true when its value contains strings[36]; a null value gives false.
     */
    private boolean hasMatchingEntry()
    {
        if (!this.owner.isAdminMode())
        {
            return false;
        }
        int selected = this.selector.getSelectedIndex();
        String value = (String) ((ValueField) this.gridControls[selected][52]
            .getEditorComponent()).getValue2();
        return value == null ? false : value
            .indexOf(ConfigEditor.strings[36]) >= 0;
    }

    private void showSaveDialog(Component parent)
    {
        // The chooser is created lazily and kept on the owner, so later calls reuse it, along with
        // its description field and listener, instead of building a new one.
        if (this.owner.primaryPanel == null)
        {
            this.owner.primaryPanel = new FileChooserDialog(
                DialogMode.SAVE, parent,
                ConfigEditor.strings[5], EnumSet.noneOf(ChooserOption.class));
            this.owner.primaryPanel
                .addChoosableFileFilter(Preferences.xmlFilter);
            GBLPanel panel = new GBLPanel();
            String label = ConfigEditor.strings[19];
            panel.addLabel(label, 33817);
            // The description field is handed to CreateFileListener, which gets the text to export
            // when the user approves the chooser.
            NamedTextField field = new NamedTextField(label);
            panel.add(field, 33819);
            this.owner.primaryPanel.getPanel().add(panel, 1415);
            this.owner.primaryPanel.initialize();
            this.owner.primaryPanel.setFileFilter(Preferences.xmlFilter);
            // The chooser opens in the shared cache directory when that directory is set and
            // exists, and in the default directory otherwise.
            if (Preferences.cacheDir == null || !Preferences.cacheDir.exists())
            {
                this.owner.primaryPanel.setCurrentDirectory(DefaultDirectory
                    .get());
            }
            else
            {
                this.owner.primaryPanel
                    .setCurrentDirectory(Preferences.cacheDir);
            }
            this.owner.primaryPanel
                .addActionListener(new CreateFileListener(this, field));
        }
        this.owner.primaryPanel.setWindowVisible(true);
    }

    /**
     * Returns the serialized XML, or null after showing an error. The root element is named
     * strings[16], which loadFromFile requires when reading, and the description goes into a child
     * element named strings[19].
     */
    String exportToXml(Component parent, String description)
    {
        Document document = null;
        try
        {
            document = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            Dialogs.showError(parent,
                ConfigEditor.strings[20] + e);
            return null;
        }
        Element root = document.createElement(ConfigEditor.strings[16]);
        document.appendChild(root);
        XmlUtil.appendTextElement(document, root,
            ConfigEditor.strings[19], description);
        // Writes options 41 to 64, the same range that loadFromFile reads back.
        this.writeFields(document, root, 41, 65);
        String[] error = new String[1];
        String xml = XmlUtil.serialize(document, 2, true, error);
        // A null result with an error message shows a dialog; a null result with no message is
        // returned as null without a dialog.
        if (xml == null && error[0] != null)
        {
            Dialogs.showError(parent,
                ConfigEditor.strings[20] + error[0]);
            return null;
        }
        else
        {
            return xml;
        }
    }

    /**
     * Writes option values from index from up to but not including to; options without a control
     * are left out of the XML.
     */
    private void writeFields(Document document, Element element,
        int from, int to)
    {
        BaseOption option = null;
        int i = from;
        while (i < to)
        {
            if (this.controls[i] != null)
            {
                option = Preferences.optionDefs[i];
                option.writeValue(document, element, this.controls[i].getValue());
            }
            ++i;
        }
    }

    private void showOpenDialog(Component parent)
    {
        // Lazily created and stored on the owner like the save chooser, but without the extra
        // description field.
        if (this.owner.secondaryPanel == null)
        {
            this.owner.secondaryPanel = new FileChooserDialog(
                DialogMode.OPEN, parent,
                ConfigEditor.strings[5], EnumSet.noneOf(ChooserOption.class));
            this.owner.secondaryPanel
                .addChoosableFileFilter(Preferences.xmlFilter);
            this.owner.secondaryPanel.initialize();
            this.owner.secondaryPanel.setFileFilter(Preferences.xmlFilter);
            if (Preferences.cacheDir == null || !Preferences.cacheDir.exists())
            {
                this.owner.secondaryPanel.setCurrentDirectory(DefaultDirectory
                    .get());
            }
            else
            {
                this.owner.secondaryPanel
                    .setCurrentDirectory(Preferences.cacheDir);
            }
            this.owner.secondaryPanel
                .addActionListener(new ApproveActionListener(this));
        }
        this.owner.secondaryPanel.setWindowVisible(true);
    }

    /**
     * Returns true only when the file parses and its root element has the required name. Parse
     * errors and XmlExceptions are reported with the file's absolute path, and false is returned.
     */
    boolean loadFromFile(File file, Component parent)
    {
        String[] error = new String[1];
        Node node = XmlUtil.parseFile(file, error);
        if (node == null)
        {
            Dialogs
                .showError(
                    parent,
                    ConfigEditor.strings[18]
                        + file.getAbsolutePath()
                        + ConfigEditor.strings[17]
                        + error[0]);
            return false;
        }
        // updating is raised while controls are set, so font listeners do not redraw for each
        // value. The finally block clears it even when an exception escapes.
        this.updating = true;
        boolean loaded = false;
        try
        {
            Element root = XmlUtil.requireRootElement((Document) node,
                ConfigEditor.strings[16]);
            this.readFields(root, 41, 65);
            loaded = true;
        }
        catch (XmlException e)
        {
            Dialogs.showError(parent,
                ConfigEditor.strings[18]
                    + file.getAbsolutePath()
                + ConfigEditor.strings[17]
                    + e.getMessage());
        }
        finally
        {
            this.updating = false;
        }
        return loaded;
    }

    /**
     * For each option from from up to to, a value that fails to read skips only that option, and a
     * null value leaves its control unchanged. A read value clears the tri-state box, switching
     * the control from inherited to explicit, and then sets that value.
     */
    private void readFields(Element element, int from, int to)
    {
        BaseOption option = null;
        int i = from;
        while (i < to)
        {
            option = Preferences.optionDefs[i];
            Object value;
            try
            {
                value = option.readValue(element);
            }
            catch (XmlException e)
            {
                ++i;
                continue;
            }
            if (value != null)
            {
                this.controls[i].setSelected(false);
                this.controls[i].setUnselectedValue(value);
            }
            ++i;
        }
    }

    /**
     * These static accessors, down to accessExportToXml, give other classes in the package a way
     * to reach this editor's private fields and methods through an instance passed in.
     */
    static Preferences accessWorkingConfig(ConfigEditor editor)
    {
        return editor.workingConfig;
    }

    static boolean accessHasMatchingEntry(ConfigEditor editor)
    {
        return editor.hasMatchingEntry();
    }

    static boolean accessLoadFromFile(ConfigEditor editor, File file,
        Component parent)
    {
        return editor.loadFromFile(file, parent);
    }

    static void accessSaveFieldsToConfig(ConfigEditor editor)
    {
        editor.saveFieldsToConfig();
    }

    static ActionPanel2 accessEditor(ConfigEditor editor)
    {
        return editor.editor;
    }

    static void accessUpdateColors(ConfigEditor editor)
    {
        editor.updateColors();
    }

    static void accessPopulateRomList(ConfigEditor editor)
    {
        editor.populateRomList();
    }

    static ObjectPopupMenu accessRomList(ConfigEditor editor)
    {
        return editor.romList;
    }

    static void accessShowSaveDialog(ConfigEditor editor, Component parent)
    {
        editor.showSaveDialog(parent);
    }

    static void accessShowOpenDialog(ConfigEditor editor, Component parent)
    {
        editor.showOpenDialog(parent);
    }

    static void accessUpdateFonts(ConfigEditor editor)
    {
        editor.updateFonts();
    }

    static String accessExportToXml(ConfigEditor editor, Component parent,
        String description)
    {
        return editor.exportToXml(parent, description);
    }

    /**
     * Returns the characters of the string; when it is shorter than two
     * characters, the first one is xored with 0x29.
     */
    private static char[] toXorChars(String input)
    {
        // Returns the input's characters. A single-character input has its one character xored
        // before decode runs; inputs of any other length pass through unchanged.
        char[] charBytes = input.toCharArray();
        if (charBytes.length == 1)
        {
            charBytes[0] ^= 0x29;
        }

        return charBytes;
    }

    /**
     * Xors each character with a five-step key and returns the interned
     * result.
     */
    private static String decode(char[] stringArray)
    {
        // Each character is xored with a key value chosen by its position modulo 5, so the key
        // pattern repeats every five characters. The array is changed in place, and the interned
        // result lets equal texts share one String instance.
        for (int x = 0, y = (stringArray.length); y > x; x++)
        {
            stringArray[x] = (char) (stringArray[x] ^ (x % 5 > 0 ? (x % 5 == 1 ? 0x10
                : x % 5 > 2 ? (x % 5 > 3 ? 0x29 : 0x4E)
                    : 2) : (x % 5 < 5 ? 0x4C : 0x4D)));
        }
        return new String(stringArray).intern();
    }

    public JTabbedPane tabs;

    public JTabbedPane subTabs;

    public JComponent mainPage;

    public JComponent timingPage;

    public JComponent advancedPage;

    public JComponent generalPage;

    public JComponent storagePage;

    public JComponent fallbackPage;

    public JComponent extraPage;

    /**
     * Sized from Preferences.langCount when the instance is created, which must match the number
     * of cards that createCardPanel adds.
     */
    public TabPanel[] panelViews = new TabPanel[Preferences.langCount];

    public CardLayout cardLayout;

    public JPanel cardPanel;

    public JComboBox selector;

    public FileSettingsEditor romSelector;

    /**
     * Sized the same way. dispose walks every index up to langCount, while refreshSlots skips null
     * entries.
     */
    public ListEditPanel[] slotControllers = new ListEditPanel[Preferences.langCount];

    private AntialiasedComponent[] styleLabels = new AntialiasedComponent[4];

    /** The sample texts of the four font styles (their text is hidden: blank). */
    private String[] styleSamples = { "", "", "", "" };

    /**
     * While true, updateFonts does nothing; it is set during loadFromFile and onVisibilityChanged.
     */
    boolean updating;

    /**
     * Must stay declared before colorSwatches, because field initializers run in order and
     * colorSwatches reads colors.length.
     */
    private Color[] colors = { Color.ORANGE, Color.GREEN, Color.YELLOW,
            Color.BLUE, Color.MAGENTA, Color.WHITE };

    private ColorSwatchPanel[] colorSwatches = new ColorSwatchPanel[this.colors.length];

    /**
     * While true, updateColors does nothing; it is set only during onVisibilityChanged.
     */
    private boolean loading;

    private ObjectPopupMenu romList;

    private ActionListener changeListener = new ActionMenuListener(this);

    private ActionPanel2 editor;

    /**
     * Null unless the general page was built; saveFieldsToConfig checks this before writing.
     */
    Preferences workingConfig;

    final Preferences owner;
}
