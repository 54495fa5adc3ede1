package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JComboBox;

public class SaveFileDialog extends FileChooser
{
private GBLPanel formPanel; //holds the project selection
private JComboBox charsetCombo; //for choosing the project that gives the start directory
private String subPath;
private boolean updating; //true while the combo box is being filled
private static String[] labels = {DecodeString(ToChars("")), DecodeString(ToChars(""))};

public SaveFileDialog(Component parent, String[] fileTypeExtensions,
					  String fileTypeString)
{
	super(DialogMode.SAVE, parent, fileTypeExtensions, fileTypeString,
		  labels[1], EnumSet.of(DialogOption.CHARSET_CHOICE), EnumSet.noneOf(ChooserOption.class));
	formPanel = new GBLPanel();
	String charsetLabel = labels[0];
	formPanel.addLabel(charsetLabel, 34561);
	charsetCombo = new EditableComboBox(charsetLabel);
	charsetCombo.setMaximumRowCount(15);
	charsetCombo.addActionListener(new ActionCommandListener2(this));
	formPanel.add(charsetCombo, 32779);
	formPanel.finish();
	getPanel().add(formPanel, 1411);
}

	//Refreshes the project list and the current directory.  The project
	//panel is hidden when commandType is negative or 7, or when there are
	//no projects.  If currentFile is not null, it is selected in the
	//current directory.
public void refresh(int commandType, String relativePath, String currentFile)
{
	subPath = relativePath;
	setDialogType(commandType);
	List<Project> contexts = Project.copyAll();
	updating = true;
	charsetCombo.removeAllItems();
	charsetCombo.addItem(new ProjectItem(null));
	for(int icontext = 0; icontext < contexts.size(); icontext++)
	{
		Project context = contexts.get(icontext);
		charsetCombo.addItem(new ProjectItem(context));
	}
	charsetCombo.setSelectedIndex(0);
	updating = false;
	updateCurrentDirectory();
	if(commandType < 0 || commandType == 7 || contexts.size() == 0)
		formPanel.setVisible(false);
	else
		formPanel.setVisible(true);
	if(currentFile != null)
		setSelectedFile(new File(getCurrentDirectory(), currentFile));
}

final void updateCurrentDirectory()
{
		//Update the current directory from the selected project.
		//Do nothing if updating is in progress.
	if(updating) return;
	File searchDir;
	Project context = getSelectedRoot();
	if(context == null)
		searchDir = DefaultDirectory.get();
	else
	{
		searchDir = context.getSettingDir(93);
		if(subPath != null && subPath.length() > 0)
		{ //maybe use the package directory as the default
			File packageDir = new File(searchDir, subPath.replace('.', File.separatorChar));
			if(packageDir.exists())
				searchDir = packageDir;
		}
	}
	setCurrentDirectory(searchDir);
}

public Project getSelectedRoot()
{ return ((ProjectItem)charsetCombo.getSelectedItem()).project; }

public String getRelativePath()
{ return subPath; }

private static char[] ToChars (String s){char [] r = s.toCharArray(); if (r.length == 1){r[0]^='T';}; return r;}
private static String DecodeString (char []s){for (int i=0, l=s.length; l>i; i++){switch (i%5){case 0: s[i]^=60; break; case 1: s[i]^=82; break; case 2: s[i]^=41; break; case 3: s[i]^=43; break; default: s[i]^=84; break;}}; return new String (s).intern();}
}
