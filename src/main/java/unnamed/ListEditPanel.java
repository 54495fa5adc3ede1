/*
 * A panel that edits one indexed group of preference profiles. It holds a single-selection list
 * filled from Preferences, a button box, and the owning ConfigEditor's grid control at slot 52,
 * which holds the chosen name. Button commands arrive in actionPerformed, which puts the selected
 * entry into that control, deletes it, or opens an EnvironmentEditDialog. Deletions write through
 * IndexedFileStore and then reload the dictionaries, and Preferences change notices for this group
 * refill the list through onIndex. updateButtons keeps the button states in line with the
 * selection and with whether the app directories are configured.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Manages a list of preference entries.
 */
public class ListEditPanel
    extends GBLPanel
    implements ChangeListener2
,ActionListener
{
    JList list;

    DefaultListModel listModel;

    ButtonBox buttonBox;

    /**
     * The preference group this panel shows. It indexes the Preferences bundles, the rows of
     * gridControls and the change notices.
     */
    int index;

    final ConfigEditor owner;
    
    ListEditPanel(ConfigEditor theOwner, int i)
    {
        owner = theOwner;
        index = i;
        listModel = new DefaultListModel();
        list = new BaseList(listModel,strings[7]);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionListener5(this,theOwner));
        add(new WheelScrollPane(list),542);
        buttonBox = addButtonBox(strings[6],1,this,16401);

        // The slot 52 grid control must exist before the lines below read it from gridControls.
        theOwner.createGridControl(52,i);
        GBLPanel panel = new GBLPanel();
        panel.addLabel(Preferences.textDefs[52].label,256);
        panel.add(theOwner.gridControls[i][52].getEditorComponent(),10);
        panel.add(theOwner.gridControls[i][52],32897);
        panel.finish();
        add(panel,11);
        Preferences.fillProfileList(i,(DefaultListModel)list.getModel());
        // The list is filled before the panel registers for change notices.
        Preferences.addChangeListener(this);
        // Starts with no selection: -1 disables the box's buttons and makes updateButtons return
        // before it reads any entry.
        updateButtons(-1);
        finish();
    }
    
    /**
     * The argument is the selected row index, negative for none. With no selection, every button
     * is disabled except the strings[1] button, which is enabled only when directories are
     * configured.
     */
    public void updateButtons(int itemCount)
    {
        buttonBox.setButtonsEnabled(itemCount >= 0);
        boolean ac = !AppDirectories.isConfigured();
        
        buttonBox.getButton(strings[1]).setEnabled(!ac);
        if (itemCount < 0) return;
        buttonBox.getButton(strings[2]).setEnabled(!ac);
        boolean myScope = AppDirectories.isConfigured()&&owner.owner == Preferences.systemPrefs;
        ListEntry e = (ListEntry)listModel.getElementAt(itemCount);
        // ovr is true for a user entry when the owner is not the system preferences, or for an
        // admin entry when it is and directories are configured. For example, a user entry with
        // myScope false gives true. ovr enables the strings[0] button and picks the edit button's
        // label.
        boolean ovr = e.isUser() && !myScope || myScope && e.isAdmin();
        buttonBox.getButton(strings[0]).setEnabled(ovr);
        // The edit button's label switches between two table entries, so the button is looked up
        // under whichever label it currently carries.
        AbstractButton b = buttonBox.getButton(strings[3]);
        if (b == null) b = buttonBox.getButton(strings[5]);
        b.setText(ovr ? strings[5] : strings[3]);
        // This button is disabled only for a user entry while in system scope.
        buttonBox.getButton(strings[4]).setEnabled(!e.isUser()||!myScope);
    }

    public void onIndex(int pref)
    {
        // Notices for other groups are ignored. Refilling the list drops the selection, so the
        // buttons go back to their no-selection state.
        if (pref != index) return;
        Preferences.fillProfileList(pref,(DefaultListModel)list.getModel());
        updateButtons(-1);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String com = ae.getActionCommand();
        // This local index shadows the field, which is why the group is written as this.index
        // below.
        int index = list.getSelectedIndex();
        ListEntry selEntry = null;
        if (index == -1)
        {
            // With nothing selected, only the strings[1] command goes on, because every other
            // branch reads selEntry.
            if (!com.equals(strings[1])) return;
        }
        else
        {
            selEntry = (ListEntry)listModel.getElementAt(index);
        }

        if (com.equals(strings[4]))
        {
            // Clears the grid control's selected flag, then writes the entry's text into its
            // editor field.
            owner.gridControls[this.index][52].setSelected(false);
            ((ValueField)owner.gridControls[this.index][52].getEditorComponent()).setValue3(selEntry.toString());
        }
        else if (com.equals(strings[0]))
        {
            if (selEntry.isUser() || selEntry.isAdmin())
            {
                // User and admin entries ask first, and any answer other than the first button
                // cancels. Other entries skip the question and keep the preset error text, so the
                // error message is shown.
                int i = Dialogs.showQuestion(this,strings[12]+selEntry+strings[9],strings[13],strings[10],strings[0]).getSelectedIndex();
                if (i != 0) return;
            }
            String error = strings[11];
            if (selEntry.isUser())
            {
                // Passes null as the record value for the entry's name in the group's user bundle
                // files. A null return means success, after which the name is dropped from that
                // bundle's cache.
                error = IndexedFileStore.writeRecord(ResourceBundleFile.getPrimaryFile(Preferences.userBundles[this.index]),ResourceBundleFile.getSecondaryFile(Preferences.userBundles[this.index]),strings[8],selEntry.getName(),null);
                if (error == null)
                {
                    ResourceBundleFile.getCache(Preferences.userBundles[this.index]).remove(selEntry.getName());
                }
            }
            else if (selEntry.isAdmin())
            {
                // Does the same for the admin bundle files of this group.
                error = IndexedFileStore.writeRecord(ResourceBundleFile.getPrimaryFile(Preferences.adminBundles[this.index]),ResourceBundleFile.getSecondaryFile(Preferences.adminBundles[this.index]),strings[8],selEntry.getName(),null);
                if (error == null)
                {
                    ResourceBundleFile.getCache(Preferences.adminBundles[this.index]).remove(selEntry.getName());
                }
            }
            if (error == null)
            {
                // The dictionaries are reloaded for this group only after a successful write.
                Preferences.reloadDictionaries(this.index,this);
            }
            else
            {
                Dialogs.showErrorMessage(this,strings[14]+error);
            }
        }
        else if (com.equals(strings[1]))
        {
            // The three dialog openings differ only in the entry passed (none, or the selection)
            // and in the boolean flag.
            new EnvironmentEditDialog(owner,WindowManager.getInstance(),this.index,null,true).setVisible(true);
        }
        else if (com.equals(strings[2]))
        {
            new EnvironmentEditDialog(owner,WindowManager.getInstance(),this.index,selEntry,true).setVisible(true);
        }
        else if (com.equals(strings[3]) || com.equals(strings[5]))
        {
            new EnvironmentEditDialog(owner,WindowManager.getInstance(),this.index,selEntry,false).setVisible(true);
        }
    }

    @Override
    public void setVisible(boolean b)
    {
        // Re-selects the stored name each time the panel is shown, so the list matches the grid
        // control's current value.
        if (b) reloadSelection();
        super.setVisible(b);
    }

    public void reloadSelection()
    {
        String name = (String)((ValueField)owner.gridControls[index][52].getEditorComponent()).getValue2();
        ListEntry oldLE = new ListEntry(name);
        // setSelectedValue matches by ListEntry equality against a new entry built from the stored
        // name.
        list.setSelectedValue(oldLE,false); // select the entry if present
        // Scrolls only when the match succeeded; otherwise the selection is left as
        // setSelectedValue left it.
        if (oldLE.equals(list.getSelectedValue())) list.ensureIndexIsVisible(list.getSelectedIndex());
        // The romSelector is refreshed only when both it and the working config exist.
        if (owner.romSelector != null && ConfigEditor.accessWorkingConfig(owner) != null) owner.romSelector.update(ConfigEditor.accessWorkingConfig(owner));
    }
    
    /**
     * The label table is built once at class load and used for button commands, labels and dialog
     * text.
     */
    private static String strings[] = {decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars("")),decodeString(xorChars(""))    };
    
    /**
     * Converts a string to chars, masking a lone character.
     */
    private static char[] xorChars(String unmodifiedString) {
        char[] chars = unmodifiedString.toCharArray();
        if(chars.length == 1) {
            // Only a one-character input is XORed, here with '#'.
            chars[0] = (char)(chars[0] ^ '#');
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR key.
     */
    private static String decodeString(char[] in) {
        int limit = in.length;
        char[] result = in;
        // The key cycles every five positions: index 3 uses 16, and index 5 wraps back to 68.
        for(int index = 0; index < limit; index++) {
            char rand = 0;
            switch (index % 5)
            {
                case 0:
                     rand = 68;
                    break;
                case 1:
                     rand = 124;
                    break;
                case 2:
                     rand = 102;
                    break;
                case 3:
                     rand = 16;
                    break;
                default:
                     rand = 35;
            }

            result[index] = (char)(in[index] ^ rand);
        }
        return new String(result).intern();
    }
}
