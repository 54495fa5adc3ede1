package solsavo.tool;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.FileChooserDialog;
import unnamed.IconLoader;
import unnamed.IconName;

/**
 * A labelled combo box of file names with a history, and a browse button that
 * opens a file chooser at the directory of the selected file.
 */
public class ComboFileChooser extends JPanel {

	/** The label, also the title of the chooser. */
	final String label;
	/** The combo box of file names. */
	final WideFileCombo combo;
	/** The file selection mode of the chooser (a JFileChooser mode). */
	final int fileSelectionMode;
	/** The extension lists of the chooser's filters, or null. */
	final List filters;
	/** The chooser, made at the first browse. */
	FileChooserDialog chooser;

	/**
	 * @param label The label of the combo box.
	 * @param history The file names of the history, most recent first.
	 * @param fileSelectionMode The file selection mode of the chooser.
	 * @param filters The extension lists of the chooser's filters, or null.
	 */
	public ComboFileChooser(String label, String[] history, int fileSelectionMode, List filters) {
		// The label is at the left, the combo in the middle and the browse button at the right, 4
		// pixels apart.
		super(new BorderLayout(4, 0));
		this.label = label;
		this.fileSelectionMode = fileSelectionMode;
		this.filters = filters;
		combo = new WideFileCombo(this, 10, 256, false, history, label);
		JButton browse = new JButton(IconLoader.getIcon(IconName.BROWSE_DIR));
		// The listener gets the panel so it can reach its mode and filters, and keep the chooser
		// it makes at the first browse.
		browse.addActionListener(new BrowseListener(this));
		add(new JLabel(label), BorderLayout.WEST);
		add(combo, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	/** @return The file name in the combo box. */
	public String getSelectedFile() {
		// Whatever text the combo holds at the time.
		return combo.getText();
	}
}
