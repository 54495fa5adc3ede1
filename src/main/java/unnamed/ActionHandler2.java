/*
 * A three-page wizard dialog that creates a new project file. buildLayout puts a directory chooser
 * with mode, name and subfolder controls, an options page with one text field per nameCounts
 * entry, and a read-only summary page into one CardLayout. currentPage indexes the parallel pages,
 * pageIds and pageTitles arrays, and showPage brings the title, visible card, buttons and summary
 * into line with it. collectSettings turns the chooser directory, name, subfolder flag and option
 * fields into a FileTransferState. createProject creates the project from that state, then opens
 * it and applies the chosen item, build and show-window options.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class ActionHandler2 extends SolsaVoDialog {

	/**
	 * Starts on the first item; createModePage overwrites it, and fillOptionFields,
	 * updateOptionVisibility and createProject read its codes, name and kind.
	 */
	BaseItem selectedItem = items[0];

	// wizard pages
	private JLabel messageLabel;
	/**
	 * Holds the three pages under the CardLayout in cards; showPage switches between them by the
	 * names in pageIds.
	 */
	private GBLPanel cardPanel;
	private CardLayout cards;
	private JButton backButton;
	JButton nextButton;

	// chooser page
	private FileChooserDialog fileChooser;
	/**
	 * Lists every entry of items; the listener added in createModePage is given this dialog.
	 */
	JComboBox modeCombo;
	private JTextField nameField;
	private JCheckBox createSubfolder;

	// options page
	private JLabel[] optionLabels;
	/**
	 * Parallel to nameCounts and optionLabels: index i is the field for nameCounts[i].
	 */
	private JTextField[] optionFields;
	private JCheckBox showAllCheck;

	// summary page
	private JTextField directoryField;
	private JTextField fileField;
	private JCheckBox showWindowCheck;
	private JCheckBox buildOnCreate;

	// page configuration
	JComponent[] pages;
	private String[] pageIds;
	private String[] pageTitles;
	/**
	 * Index of the shown page, 0 to pages.length - 1; reset sets it to 0.
	 */
	int currentPage;
	/**
	 * Next-button text on the last page; the static strings array is already filled when this
	 * instance field is set.
	 */
	String nextLabel = strings[24];

	/**
	 * Stays null until createProject succeeds.
	 */
	private File createdFile;
	/**
	 * Only the second constructor sets this, so the first leaves the subfolder box unchecked.
	 */
	private boolean subfolderDefault;

	// view listeners
	private ActionListener buttonListener = new WizardActionListener(this);

	/**
	 * Each entry pairs a row label with the key used both to look up selectedItem.codes and to tag
	 * the OptionValue built in collectSettings; array order is the row order on the options page.
	 */
	private static NameCount[] nameCounts = new NameCount[] {
		new NameCount(decrypt(toXorChars("")),  93),
		new NameCount(decrypt(toXorChars("")),  94),
		new NameCount(decrypt(toXorChars("")),  95),
		new NameCount(decrypt(toXorChars("")),  96),
		new NameCount(decrypt(toXorChars("")),  97),
		new NameCount(decrypt(toXorChars("")),  98),
		new NameCount(decrypt(toXorChars("")),  99),
		new NameCount(decrypt(toXorChars("")), 100),
		new NameCount(decrypt(toXorChars("")), 101),
	};

	/**
	 * Entries of the mode combo; index 0 is the default and index 1 is chosen when createOnly is
	 * set.
	 */
	private static BaseItem[] items = new BaseItem[] {
		new PlaceholderItem(),
		new FormatItem(),
		new CodeTable(),
		new NamedPlaceholder(),
	};

	/**
	 * Texts and patterns are read by index throughout the class, so entries must keep their
	 * positions.
	 */
	private static String[] strings = new String[] {
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
	};

	/**
	 * Creates a new Action Handler instance.
	 * @param frame The parent frame
	 * @param projectFile The file initially selected in the chooser
	 * @param showProjectWindow initial state of the show-window option
	 */
	public ActionHandler2(JFrame frame, File projectFile, boolean showProjectWindow) {
		super(frame);
		// Passes createOnly as false and no preset name.
		buildLayout(projectFile, showProjectWindow, false, null);
	}

	/**
	 * Creates a new Action Handler instance.
	 * @param dialog The parent dialog
	 * @param projectFile The file initially selected in the chooser
	 * @param showProjectWindow initial state of the show-window option
	 */
	public ActionHandler2(JDialog dialog, File projectFile, boolean showProjectWindow, boolean createOnly,
			boolean enableSubfolder, String preset)
	{
		super(dialog);
		// Set before buildLayout, because createModePage and reset both read it.
		subfolderDefault = enableSubfolder;
		buildLayout(projectFile, showProjectWindow, createOnly, preset);
	}

	private void buildLayout(File pProjectFile, boolean pShowWindow, boolean pCreateOnly, String pPreset) {
		setTitle(strings[6]);
		GBLPanel mainPanel = new GBLPanel();
		setContentPane(mainPanel);
		cardPanel = new GBLPanel();
		cards = new CardLayout();
		cardPanel.setLayout(cards);
		// Sized for exactly three pages; i numbers them in the order added, so chooser is 0,
		// options 1 and summary 2.
		pages = new JComponent[3];
		pageIds = new String[3];
		pageTitles = new String[3];
		int i = 0;

		GBLPanel chooserPage = createChooserPage(pCreateOnly);
		// The card name and the pageIds entry must be the same string, or cards.show cannot find
		// the page.
		cardPanel.add(chooserPage, strings[2]);
		pages[i] = chooserPage;
		pageIds[i] = strings[2];
		pageTitles[i] = strings[1];
		i++;

		GBLPanel optionsPage = createOptionsPage();
		cardPanel.add(optionsPage, strings[5]);
		pages[i] = optionsPage;
		pageIds[i] = strings[5];
		pageTitles[i] = strings[9];
		i++;

		GBLPanel namePage = createNamePage();
		cardPanel.add(namePage, strings[4]);
		pages[i] = namePage;
		pageIds[i] = strings[4];
		pageTitles[i] = strings[8];
		i++;

		messageLabel = new JLabel(pageTitles[0]);
		mainPanel.add(messageLabel, 33281);
		mainPanel.add(new JScrollPane(cardPanel), 31);
		// The buttons are then looked up by their label strings; Back starts disabled because page
		// 0 is shown first.
		GBLPanel.ButtonPanel bp = mainPanel.addButtonPanel(strings[0], null, 515, buttonListener);
		backButton = bp.getButton(strings[7]);
		nextButton = bp.getButton(strings[3]);
		backButton.setEnabled(false);
		getRootPane().setDefaultButton(nextButton);
		nextButton.requestFocusInWindow();

		// Runs last because it calls showPage and fills fields built above.
		reset(pProjectFile, pShowWindow, pPreset);
	}

	private GBLPanel createChooserPage(boolean pCreateOnly) {
		GBLPanel mainPanel = new GBLPanel();

		fileChooser = new FileChooserDialog(DialogMode.CHOOSE, null, strings[19]);
		GBLPanel modePage = createModePage(pCreateOnly);
		// The mode page sits inside the chooser's own panel, so both share page 0.
		fileChooser.getPanel().add(modePage, 1415);
		fileChooser.setControlButtonsAreShown(false);	// we use the next and back buttons from the main wizard panel
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		fileChooser.addNameField();

		mainPanel.add(fileChooser, 31);
		return mainPanel;
	}

	/**
	 * The selection is set before the ModeChangeListener is added, so the initial setSelectedItem
	 * reaches no listener.
	 */
	private GBLPanel createModePage(boolean pCreateOnly) {
		GBLPanel modePage = new GBLPanel();
		modePage.addLabel(strings[15], 768);
		modeCombo = new EditableComboBox(strings[14]);
		for (BaseItem item : items) {
			modeCombo.addItem(item);
		}
		if (pCreateOnly) {
			selectedItem = items[1];
		} else {
			selectedItem = items[0];
		}
		modeCombo.setSelectedItem(selectedItem);
		modeCombo.addActionListener(new ModeChangeListener(this));
		modePage.add(modeCombo, 33283);

		String label = strings[16];
		modePage.addLabel(label, 33793);
		nameField = new NamedTextField(label);
		modePage.add(nameField, 33819);

		createSubfolder = new JCheckBox(strings[18]);
		createSubfolder.setToolTipText(strings[17]);
		createSubfolder.setSelected(subfolderDefault);
		modePage.add(createSubfolder, 32793);

		return modePage;
	}

	/**
	 * Labels are kept as well as fields so updateOptionVisibility can hide whole rows.
	 */
	private GBLPanel createOptionsPage() {
		GBLPanel optionsPage = new GBLPanel();
		showAllCheck = new JCheckBox(strings[25]);
		showAllCheck.addActionListener(new FireActionListener(this));
		optionsPage.add(showAllCheck, 32769);
		optionLabels = new JLabel[nameCounts.length];
		optionFields = new NamedTextField[nameCounts.length];
		for (int i = 0; i < nameCounts.length; i++) {
			NameCount n = nameCounts[i];
			optionLabels[i] = optionsPage.addLabel(n.name, 16640);
			optionFields[i] = new NamedTextField(n.name);
			optionsPage.add(optionFields[i], 11);
		}
		optionsPage.addButtonPanel(strings[26], null, 515, new ButtonActionListener4(this));
		optionsPage.addSpacer(97);
		optionsPage.finish();
		return optionsPage;
	}

	/**
	 * Both text fields are read-only; showPage fills them when this last page is shown.
	 */
	private GBLPanel createNamePage() {
		GBLPanel namePage = new GBLPanel();
		String label = strings[22];
		namePage.addLabel(label, 33793);
		directoryField = new ReadOnlyTextField(label);
		directoryField.setEditable(false);
		namePage.add(directoryField, 3);

		label = strings[20];
		namePage.addLabel(label, 33793);
		fileField = new ReadOnlyTextField(label);
		fileField.setEditable(false);
		namePage.add(fileField, 3);

		showWindowCheck = new JCheckBox(strings[23]);
		namePage.add(showWindowCheck, 32769);

		buildOnCreate = new JCheckBox(strings[21]);
		namePage.add(buildOnCreate, 32769);

		namePage.addSpacer(97);
		namePage.finish();
		return namePage;
	}

	final void showPage() {
		messageLabel.setText(pageTitles[currentPage]);
		cards.show(cardPanel, pageIds[currentPage]);
		backButton.setEnabled(currentPage != 0);
		// With three pages this holds on page 2; the settings are recomputed there so the summary
		// shows the current choices.
		if (currentPage == pages.length - 1) {
			nextButton.setText(nextLabel);
			FileTransferState transfer = collectSettings();
			directoryField.setText(FileTransferState.getSourceFile(transfer).getAbsolutePath());
			fileField.setText(FileTransferState.getTargetFile(transfer).getAbsolutePath());
		} else {
			nextButton.setText(strings[3]);
		}
	}

	/**
	 * Sets page 0 first; showPage does not call collectSettings there, so it runs safely before
	 * the fields below are refilled.
	 */
	public void reset(File pProjectFile, boolean pShowWindow, String pPresetName) {
		currentPage = 0;
		showPage();
		fileChooser.setSelectedFile(pProjectFile);
		fileChooser.setCurrentDirectory(pProjectFile);
		if (pPresetName != null) {
			nameField.setText(pPresetName);
		} else {
			nameField.setText("");
		}
		createSubfolder.setSelected(subfolderDefault);
		// Uses the item selected now; reset does not change selectedItem.
		fillOptionFields();
		showAllCheck.setSelected(false);
		updateOptionVisibility();
		showWindowCheck.setSelected(pShowWindow);
		buildOnCreate.setSelected(false);
	}

	/**
	 * A missing code for a key gives an empty field, so switching items never leaves stale text.
	 */
	final void fillOptionFields() {
		for (int i = 0; i < nameCounts.length; i++) {
			NameCount n = nameCounts[i];
			OptionValue alt = (OptionValue) selectedItem.codes.get(n.count);
			if (alt != null) {
				optionFields[i].setText(alt.getText());
			} else {
				optionFields[i].setText("");
			}
		}
	}

	final void clearOptionFields() {
		for (int i = 0; i < nameCounts.length; i++) {
			optionFields[i].setText("");
		}
	}

	/**
	 * A row shows when showAllCheck is ticked or selectedItem has a code for its key; with the box
	 * clear and a code only for nameCounts[0], only row 0 is shown.
	 */
	final void updateOptionVisibility() {
		for (int i = 0; i < nameCounts.length; i++) {
			boolean visible = showAllCheck.isSelected();
			if (!visible) {
				NameCount n = nameCounts[i];
				OptionValue alt = (OptionValue) selectedItem.codes.get(n.count);
				if (alt != null) {
					visible = true;
				}
			}
			optionLabels[i].setVisible(visible);
			optionFields[i].setVisible(visible);
		}
	}

	/**
	 * Validates the current page, and displays an error message
	 * if the selection is not valid.
	 * @return <code>true</code> if the current selection is valid
	 */
	final boolean validateNamePage() {
		fileChooser.approveSelection();
		if (fileChooser.getSelectedFile() == null) {
			Dialogs.showErrorMessage(ActionHandler2.this, strings[11]);
			return false;
		}
		// Trimmed, so a name of only spaces fails as empty; checks run in order and the first
		// failure shows its message and returns false.
		String name = nameField.getText().trim();
		if (name.length() == 0) {
			Dialogs.showErrorMessage(ActionHandler2.this, strings[12]);
			return false;
		}
		if (!name.matches(strings[13])) {
			Dialogs.showErrorMessage(ActionHandler2.this, strings[10]);
			return false;
		}
		return true;
	}

	final boolean validateOptions() {
		for (int i = 0; i < nameCounts.length; i++) {
			// String.matches must match the whole untrimmed text; the first failing row's label
			// goes into the message.
			if (!optionFields[i].getText().matches(strings[27])) {
				Dialogs.showErrorMessage(ActionHandler2.this, strings[29] + nameCounts[i].name + "\n" + strings[28] + strings[30] + strings[31]);
				return false;
			}
		}
		return true;
	}

	/**
	 * sourceFile holds the target directory and targetFile the project file.
	 */
	private FileTransferState collectSettings() {
		FileTransferState transfer = new FileTransferState(null);
		FileTransferState.setSourceFile(transfer, fileChooser.getSelectedFile());
		String name = nameField.getText().trim();
		String ext = Project.getFileExtension();
		// With a chooser directory D and name "demo" plus ext, this strips to "demo"; with the
		// subfolder box ticked the directory becomes D/demo and the target D/demo/demo plus ext.
		// The length test keeps a name equal to ext alone from becoming empty.
		if (name.endsWith(ext) && (name.length() > ext.length())) {
			name = name.substring(0, name.length() - ext.length());
		}
		if (createSubfolder.isSelected()) {
			FileTransferState.setSourceFile(transfer, new File(FileTransferState.getSourceFile(transfer), name));
		}
		FileTransferState.setTargetFile(transfer, new File(FileTransferState.getSourceFile(transfer), name + ext));
		FileTransferState.setFileList(transfer, new ArrayList());
		for (int i = 0; i < nameCounts.length; i++) {
			String value = optionFields[i].getText().trim();
			// Blank values are left out, so only filled fields become OptionValue entries.
			if (value.length() != 0) {
				FileTransferState.getFileList(transfer).add(new OptionValue(nameCounts[i].count, value));
			}
		}
		return transfer;
	}

	final void createProject() {
		FileTransferState transfer = collectSettings();
		// If creation fails nothing below runs and the dialog stays open with its values.
		if (Project.createWithFiles(FileTransferState.getTargetFile(transfer), this, false, FileTransferState.getFileList(transfer))) {
			createdFile = FileTransferState.getTargetFile(transfer);
			setVisible(false);
			FileRemover.fireFileClosed(FileTransferState.getTargetFile(transfer));
			WindowManager windowManager = WindowManager.getInstance();
			windowManager.openFile(FileTransferState.getTargetFile(transfer),
				windowManager,
				true,
				false,
				true,
				true,
				true);

			// Settings are applied only when the opened project can be found by its file.
			Project p = Project.findByFile(FileTransferState.getTargetFile(transfer));
			if (p != null) {
				if (selectedItem.name != null) {
					p.getSettings().setLangString(selectedItem.kind, 52, selectedItem.name);
				}
				if (buildOnCreate.isSelected()) {
					p.showEditor(true, true, true, false);
				}
				if (showWindowCheck.isSelected()) {
					p.showFileChooser((Component) windowManager);
				}
			}
		}
	}

	/**
	 * Returns the project (file) that was created in this dialog.
	 * @return the created project file
	 */
	public File getCreatedFile() {
		return createdFile;
	}

	/**
	 * The name field gets focus before the dialog shows, and preset text is all selected so typing
	 * replaces it.
	 */
	@Override
	public void setVisible(boolean show) {
		if (show) {
			nameField.requestFocusInWindow();
			if (nameField.getText().length() > 0) {
				nameField.selectAll();
			}
		}
		super.setVisible(show);
	}

	// XOR encryption/decryption
	private static char[] toXorChars(String s) {
		// A single-char input gets one extra XOR before decrypt.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x73;
		}
		return chars;
	}
	/**
	 * XORs each char in place with one of five keys chosen by index mod 5, then returns the
	 * interned string.
	 */
	private static String decrypt(char[] xorChars) {
		int len = xorChars.length;
		for (int i = 0; i < len; i++) {
			xorChars[i] ^= (i % 5 == 0) ? 0x33 : (i % 5 == 1) ? 0x60 : (i % 5 == 2) ? 0x03 : (i % 5 == 3) ? 0x3c : 0x73;
		}
		return new String(xorChars).intern();
	}
}
