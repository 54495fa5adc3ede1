/*
 * Routes action commands from a node popup to operations on the shared Comparators object. Each
 * command is compared in turn against a decoded string table, and the popup's node, file,
 * className, url, position and parent fields supply the target. Most branches return early when
 * the field they need is null. Any command that matches nothing is passed to showMessage.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

class ActionHandler implements ActionListener
{
	final private Comparators comparators;
	/**
	 * Decoded once at class load. Entries 10 and 5 are not matched as commands; they are the
	 * prefix and suffix wrapped around the path in the missing-file error.
	 */
	private static String []actionCommands =
	{
		DecodeString(ToChars("")), DecodeString(ToChars("")), DecodeString(ToChars("")), DecodeString(ToChars("")), DecodeString(ToChars("")),
		DecodeString(ToChars("")), DecodeString(ToChars("")), DecodeString(ToChars("")), DecodeString(ToChars("")),
		DecodeString(ToChars("")), DecodeString(ToChars(""))
	};

ActionHandler(Comparators comparators)
{
	this.comparators = comparators;
}

public void actionPerformed(ActionEvent event)
{
	String command = event.getActionCommand();
	if(command.equals(actionCommands[3]))
	{
		// A node that is already selected joins the current selection; otherwise the selection
		// shrinks to this node alone. The repaint and detail refresh run in both cases.
		if(comparators.layout.isSelected(comparators.nodePopup.node))
			comparators.layout.setNodeSelected(comparators.nodePopup.node, true);
		else
			{ comparators.layout.unselectAll(); comparators.layout.setNodeSelected(comparators.nodePopup.node, true); }
		comparators.layout.paintLayout(null, null);
		comparators.updateDetails(1);
	}
		else if(command.equals(actionCommands[6]))
	{
		if(comparators.nodePopup.file == null) return;
		List selections = new ArrayList();
		selections.add(comparators.nodePopup.file);
		// The null check sits in the loop condition, so a null edgeList2 skips every handler but
		// notifyChanged still runs.
		for(int irunner = 0; comparators.edgeList2 != null && irunner < comparators.edgeList2.size(); irunner++)
		{
			FileListHandler runner = (FileListHandler)comparators.edgeList2.get(irunner);
			runner.showItems(selections, comparators.getParentComponent());
		}
		comparators.notifyChanged(false);
	}
	else if(command.equals(actionCommands[2]))
	{
		if(comparators.nodePopup.className == null)
			return;
		comparators.showClass(false, comparators.nodePopup.className);
	}
	else if(command.equals(actionCommands[0]))
	{
		if(comparators.nodePopup.url == null)
			return;
		// Nothing opens unless the file exists; otherwise the error shows its absolute path.
		File sourceFile = new File(comparators.nodePopup.url);
		if(!sourceFile.exists())
		{
			comparators.showError(actionCommands[10] +
					sourceFile.getAbsolutePath() + actionCommands[5]);
			return;
		}
		List<File> sources = new ArrayList<File>();
		sources.add(sourceFile);
		comparators.openFiles(sources);
	}
	else if(command.equals(actionCommands[4]))
	{
		if(comparators.nodePopup.url == null ||
		   comparators.nodePopup.className == null)
			return;
		File sourceFile = new File(comparators.nodePopup.url);
		if(!sourceFile.exists())
		{
			comparators.showError(actionCommands[10] +
					sourceFile.getAbsolutePath() + actionCommands[5]);
			return;
		}
		ActionPanel.launch(comparators.nodePopup.url,
				comparators.getParentComponent(), comparators.nodePopup.position, null,
				null, null, comparators.nodePopup.className, false);
	}
	else if(command.equals(actionCommands[9]))
	{
		// A url takes priority over the class name. Without a url, the class name becomes a path
		// under the doc root followed by table entry 7, so a.b.C gives a/b/C.
		if(comparators.nodePopup.url != null)
			FileOpener.openUrl(comparators.nodePopup.url,
					true, comparators.getParentComponent());
		else if(comparators.nodePopup.className == null)
			return;
		else
			FileOpener.openUrl(WindowManager.getInstance().getDocRoot() + "" +
					comparators.nodePopup.className.replace('.', '/') +
					actionCommands[7], true, comparators.getParentComponent());
	}
	else if(command.equals(actionCommands[8]))
	{
		if(comparators.nodePopup.url == null)
			return;
		ActionPanel.launchCommand(
				comparators.nodePopup.url, actionCommands[8],
				10, comparators.nodePopup.parent, null,
				null, null, true);
	}
		else if(command.equals(actionCommands[1]))
	{
		// This is the only branch that ignores the popup fields; it runs the app with no options.
		RunLauncher.runFile(comparators.app, null, null, comparators.getParentComponent(), null, EnumSet.noneOf(RunOption.class), null, -1);
	}
	else
	{
		comparators.showMessage
		   (command, comparators.nodePopup.className, comparators.nodePopup.parent, 0);
	}
}

private static char[] ToChars (String s){char [] r = s.toCharArray(); if (r.length == 1){r[0]^='k';}; return r;}
/**
 * XORs each char with a key that repeats every five positions, then interns the result so that
 * equal strings share one instance.
 */
private static String DecodeString (char []s){for (int i=0, l=s.length; l>i; i++){switch (i%5){case 0: s[i]^=5; break; case 1: s[i]^=38; break; case 2: s[i]^=31; break; case 3: s[i]^=34; break; default: s[i]^=107; break;}}; return new String (s).intern();}
}
