/*
 * Edits settings that live in static fields of SdkLocator. refreshFromSettings copies the stored
 * values into the controls, and updateClassList rebuilds the class combo and both option combos
 * for the directory in the path combo. The OK command checks that the number field parses as an
 * int, then writes every control back to SdkLocator and hides the dialog. The browse command opens
 * a directory chooser that is created on first use and then reused. Static bridges at the end give
 * package code access to private members.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class SettingsDialog extends SolsaVoDialog implements ActionListener {
	private HistoryComboBox pathCombo;
	private FileChooserDialog fileDialog;
	private JComboBox classCombo;
	private JComboBox firstOptionCombo;
	private JComboBox secondOptionCombo;
	private JTextField numberField;
	private String lastDirectory;
	/**
	 * cachedClassNames and lastFile form a one-entry cache in loadClassNames, and lastDirectory
	 * lets updateClassList skip a path it has already loaded.
	 */
	private List cachedClassNames;
	private File lastFile;
	/**
	 * Seventeen entries are built at class initialization; 16 is the title, 3, 4 and 1 are the
	 * commands matched in actionPerformed, 0 is the error text, and 10 is the item put first in
	 * the path and class combos and used as their fallback.
	 */
	private static final String[] stringTable = {
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};

	/**
	 * Construct a new SettingsDialog.
	 */
	public SettingsDialog() {
		super(WindowManager.getMainFrame());
		setTitle(stringTable[16]);

		GBLPanel content = new GBLPanel();
		getContentPane().add(content);

		content.addLabel(stringTable[13], 1563);
		JPanel versionPanel = new JPanel(false);
		versionPanel.setLayout(new BorderLayout());
		content.add(versionPanel, 27);
		// Installations are looked up only while the shared list is still null, so later dialogs
		// reuse the first lookup.
		if(SdkLocator.installations==null) {
			SdkLocator.findInstallations();
		}
		// One slot more than there are installations; with 2 installations the array has 3 items,
		// table entry 10 followed by the two absolute paths.
		String[] s = new String[SdkLocator.installations.size()+1];
		s[0] = stringTable[10];
		for(int i=0; i<SdkLocator.installations.size(); i++) {
			s[i+1] = ScoredFile.getFile((ScoredFile)SdkLocator.installations.get(i)).getAbsolutePath();
		}
		pathCombo = new HistoryComboBox(Integer.MAX_VALUE, 10, false, s, stringTable[13]);
		pathCombo.addItemListener(new SelectionListener(this));
		versionPanel.add(new ScrollWrapper(pathCombo), null);
		JButton browseButton = new JButton(stringTable[3]);
		// Without an explicit action command, a JButton reports its text, so this button's events
		// match the stringTable[3] branch in actionPerformed.
		browseButton.addActionListener(this);
		if (stringTable[7].length() > 0) versionPanel.add(browseButton, stringTable[7]);

		GBLPanel labelsPanel = new GBLPanel();
		content.add(labelsPanel, 35);

		labelsPanel.addLabel(stringTable[15], 16640);
		classCombo = new EditableComboBox(stringTable[15]);
		classCombo.addItem(stringTable[10]);
		labelsPanel.add(classCombo, 11);

		labelsPanel.addLabel(stringTable[6], 16640);
		firstOptionCombo = new EditableComboBox(stringTable[6]);
		firstOptionCombo.addItem(new ComboItem(""));
		labelsPanel.add(firstOptionCombo, 11);

		labelsPanel.addLabel(stringTable[9], 16640);
		secondOptionCombo = new EditableComboBox(stringTable[9]);
		secondOptionCombo.addItem(new ComboItem(""));
		labelsPanel.add(secondOptionCombo, 11);

		JPanel labelAndField = new JPanel(false);
		labelAndField.setLayout(new BorderLayout());
		String s1 = stringTable[8];
		labelAndField.add(new JLabel(s1 + " "), null);
		numberField = new NamedTextField(s1);
		labelAndField.add(numberField, stringTable[12].length() == 0 ? null : stringTable[12]);
		content.add(labelAndField, 35);

		content.addSpacer(97);

		content.addButtonPanel(stringTable[11], stringTable[4], 515, this);
		content.finish();

		pack();
	}

	public static void fillComboBox(JComboBox comboBox, List items) {
		// The previous selection must be a ComboItem or null, or this cast fails.
		ComboItem oldItem = (ComboItem)comboBox.getSelectedItem();
		List itemList = new ArrayList();
		// A blank ComboItem always comes first, so the index-0 fallback below selects it.
		itemList.add(new ComboItem(""));
		if(items!=null) { 
			itemList.addAll(items);
		}
		comboBox.removeAllItems();
		for(int i=0; i<itemList.size(); i++) {
			comboBox.addItem(itemList.get(i));
		}
		// contains uses equals, so an equal item in the new list keeps the selection.
		if(oldItem!=null && itemList.contains(oldItem)) {
			comboBox.setSelectedItem(oldItem);
		}
		else {
			comboBox.setSelectedIndex(0);
		}
	}

	void refreshFromSettings() {
		// The path is set and the class list rebuilt before the stored version is selected,
		// because the combo must already hold the names for that path.
		pathCombo.setText(SdkLocator.storedPath);
		pathCombo.addCurrentToHistory();
		updateClassList();
		classCombo.setSelectedItem(SdkLocator.selectedVersion);
		// If the stored version did not become the selection, table entry 10 is selected in its
		// place.
		if(!SdkLocator.selectedVersion.equals(classCombo.getSelectedItem())) {
			classCombo.setSelectedItem(stringTable[10]);
		}
		firstOptionCombo.setSelectedItem(SdkLocator.userOverride);
		// The same fallback applies to both override combos, which revert to
		// SdkLocator.emptyLocation.
		if(!SdkLocator.userOverride.equals(firstOptionCombo.getSelectedItem())) {
			firstOptionCombo.setSelectedItem(SdkLocator.emptyLocation);
		}
		secondOptionCombo.setSelectedItem(SdkLocator.sharedOverride);
		if(!SdkLocator.sharedOverride.equals(secondOptionCombo.getSelectedItem())) {
			secondOptionCombo.setSelectedItem(SdkLocator.emptyLocation);
		}
		numberField.setText(SdkLocator.selectedLabel);
	}

	private void updateClassList() {
		String newDirectory = SdkLocator.resolvePath(pathCombo.getText());
		// lastDirectory starts as null, so the first call always loads; later calls with the same
		// resolved path return here without touching the combos.
		if(newDirectory.equals(lastDirectory)) {
			return;
		}
		lastDirectory = newDirectory;

		List classNames = loadClassNames(new File(newDirectory));
		// The class combo holds Strings, so the current choice is read before the items are
		// replaced and restored if it is still present.
		String selected = (String)classCombo.getSelectedItem();
		List temp = new ArrayList();
		temp.add(stringTable[10]);
		if(classNames!=null) {
			temp.addAll(classNames);
		}
		classCombo.removeAllItems();
		for(int i=0; i<temp.size(); i++) {
			classCombo.addItem(temp.get(i));
		}
		if(selected!=null && temp.contains(selected)) {
			classCombo.setSelectedItem(selected);
		}
		else {
			classCombo.setSelectedItem(stringTable[10]);
		}

		File dir = new File(newDirectory);
		ClassInfo install;
		// A directory equal to SdkLocator.lastRoot reuses currentInstall instead of scanning
		// again.
		if(dir.equals(SdkLocator.lastRoot)) {
			install = SdkLocator.currentInstall;
		}
		else {
			install = SdkLocator.scanInstall(dir);
		}
		fillComboBox(firstOptionCombo, install.primaryEntries);
		fillComboBox(secondOptionCombo, install.secondaryEntries);
	}

	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		if(command.equals(stringTable[3])) {
			// The chooser is built only on the first browse, so later clicks reopen the same
			// modal, always-on-top dialog.
			if(fileDialog==null) {
				fileDialog = new FileChooserDialog(DialogMode.CHOOSE, this, stringTable[5], 
						EnumSet.noneOf(ChooserOption.class), null);
				fileDialog.setDialogTitle(stringTable[2]);
				fileDialog.getDialog().setModal(true);
				fileDialog.getDialog().setAlwaysOnTop(true);
				fileDialog.setCurrentDirectory(DefaultDirectory.get());
				fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileDialog.addActionListener(new FileChooserListener2(this));
			}
			fileDialog.setWindowVisible(true);
		}
		else if(command.equals(stringTable[4])) {
			String numberText = numberField.getText();
			try {
				// The text is only checked here; for example, "12" passes, while "" or "1.5" shows
				// table entry 0 and returns with nothing stored and the dialog still open.
				Integer.parseInt(numberText);
			}
			catch(NumberFormatException e) {
				Dialogs.showError(this, stringTable[0]);
				return;
			}

			// The path is stored first, then SdkLocator.reload() runs, and only after that is the
			// text added to history and the remaining choices copied.
			SdkLocator.storedPath = pathCombo.getText();
			SdkLocator.reload();
			pathCombo.addCurrentToHistory();
			SdkLocator.selectedVersion = (String)classCombo.getSelectedItem();
			SdkLocator.userOverride = (ComboItem)firstOptionCombo.getSelectedItem();
			SdkLocator.sharedOverride = (ComboItem)secondOptionCombo.getSelectedItem();
			// The raw text is stored, not the parsed number, so "007" stays "007".
			SdkLocator.selectedLabel = numberText;

			setVisible(false);
		}
		else if(command.equals(stringTable[1])) {
			// This command hides the dialog without storing anything.
			setVisible(false);
		}
	}

	private List loadClassNames(File directory) {
		if(directory==null) {
			return null;
		}
		// File.equals compares pathnames, so a repeat request for the same path returns the cached
		// list, even when that list is null.
		if(directory.equals(lastFile)) {
			return cachedClassNames;
		}
		cachedClassNames = SdkLocator.listImageVersions(directory);
		lastFile = directory;
		return cachedClassNames;
	}

	/**
	 * Package-level bridges to private members of a given dialog.
	 */
	static void updateClassList(SettingsDialog dialog) {
		dialog.updateClassList();
	}

	static FileChooserDialog getFileDialog(SettingsDialog dialog) {
		return dialog.fileDialog;
	}

	static HistoryComboBox getPathCombo(SettingsDialog dialog) {
		return dialog.pathCombo;
	}

	static void refreshFromSettings(SettingsDialog dialog) {
		dialog.refreshFromSettings();
	}

	// The string table entries are stored masked and unmasked on class load.
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		// Only a one-character input is XORed here first, with 74; decode then XORs its index 0
		// again with 90.
		if(c.length== 1) {
			c[0] ^= 74;
		}
		return c;
	}
	private static String decode(char[] c) {
		int len = c.length;
		for(int i=0; i<len; i++) { 
			// Keys repeat every five chars; for example, index 6 gives 6 % 5 = 1 and uses 47, and
			// the result is interned, so equal strings share one instance.
			switch(i % 5) {
			case 0:
				c[i] ^= 90;
				break;
			case 1:
				c[i] ^= 47;
				break;
			case 2:
				c[i] ^= 105;
				break;
			case 3:
				c[i] ^= 46;
				break;
			default:
				c[i] ^= 74;
			}
		}
		return new String(c).intern();
	}
}
