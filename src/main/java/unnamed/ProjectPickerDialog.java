package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import solsavo.tool.SolsaVoDialog;

public class ProjectPickerDialog extends SolsaVoDialog
{
	private DefaultListModel listModel;
	JList list;
	JCheckBox checkBox;
	JButton okButton;
	File currentFile;
	private Charset charset;

	Project selected;
	boolean includeAll;

	// service objects
	private ActionListener listener = new ButtonHandler(this);

	private static String[] strings = {
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars(""))};

	public ProjectPickerDialog(Frame p_owner, File p_currentFile,
		Charset p_c)
	{
		super(p_owner);
		initialize(p_currentFile, p_c);
	}

	/** Creates new form ProjectPickerDialog */
	public ProjectPickerDialog(Dialog p_owner, File p_currentFile, Charset p_c)
	{
		super(p_owner);
		initialize(p_currentFile, p_c);
	}

	private void initialize(File p_currentFile, Charset c)
	{
		currentFile = p_currentFile;
		charset = c;
		setDefaultCloseOperation(SolsaVoDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setAlwaysOnTop(true);
		setTitle(strings[8]);
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		FileLabel fileLabel = new FileLabel(strings[12] + currentFile.getAbsolutePath() + strings[11] + strings[9] + strings[3] + strings[13]);
		panel.add(fileLabel, 523);
		panel.addButtonPanel(strings[2], null,
			523, listener);
		panel.addLabel(strings[7], 523);
		listModel = new DefaultListModel();
		list = new BaseList(listModel, strings[4]);
		reloadList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new SelectionHandler3(this));
		WheelScrollPane pane = new WheelScrollPane(list);
		panel.add(pane, 31);
		checkBox = new JCheckBox(strings[6], true);
		panel.add(checkBox, 9);
		okButton = panel.addButtonPanel(strings[5],
			null, 523, listener).getButton(strings[10]);
		okButton.setEnabled(false);
	}

	// fills the list with all projects, or a placeholder entry if
	// there are none
	final void reloadList()
	{
		listModel.clear();
		List projList = Project.copyAll();
		for (int i = 0; i < projList.size(); i++)
			listModel.addElement(projList.get(i));
		if (projList.size() == 0)
			listModel.addElement(strings[1]);
	}

	public Project getSelected()
	{
		return selected;
	}

	public boolean isIncludeAll()
	{
		return includeAll;
	}

	final void openFileChooser()
	{
		ProjectFileChooser chooser = new ProjectFileChooser(
			DialogMode.OPEN, this);
		chooser.initialize();
		if (currentFile != null)
			chooser.setCurrentDirectory(currentFile);
		else
			chooser.setCurrentDirectory(DefaultDirectory.get());
		chooser.addActionListener(new ChooserHandler(this, chooser));
		chooser.getDialog().setModal(true);
		chooser.getDialog().setAlwaysOnTop(true);
		chooser.setWindowVisible(true);
		chooser.getDialog().dispose();
	}

	final void browse()
	{
		File dir; // initial directory for the chooser
		boolean extensionStripped = false;
		String pkgRoot = SourceFileUtil.packageRootOf(
			currentFile, charset);
		if (pkgRoot != null)
		{
			if (pkgRoot.endsWith(File.separator +
				strings[0]))
			{
				pkgRoot = pkgRoot.substring(0, pkgRoot.length() - 4);
				extensionStripped = true;
			}
			dir = new File(pkgRoot);
		}
		else
			dir = DefaultDirectory.get();
		String name = currentFile.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex > 0)
			name = name.substring(0, dotIndex);
		ActionHandler2 sfd =
			new ActionHandler2(this, dir,
			false, extensionStripped, false, name);
		sfd.setModal(true);
		sfd.setAlwaysOnTop(true);
		sfd.pack();
		sfd.setLocationRelativeTo(this);
		sfd.setVisible(true);
		sfd.dispose();
		// reload the list whether or not something was saved
		reloadList();
		File findWhat = sfd.getCreatedFile();
		if (findWhat != null)
		{
			Project base = Project.findByFile(findWhat);
			if (base != null)
			{
				// select the found project, store it and close
				list.setSelectedValue(base, true);
				selected = base;
				includeAll = checkBox.isSelected();
				dispose();
			}
		}
	}

	private static char[] xorChars(String text)
	{
		char chars[] = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 68;
		return chars;
	}
	private static String decode(char chars[])
	{
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "T\u0006T-D".charAt(i%5);
		return (new String(chars)).intern();
	}
}
