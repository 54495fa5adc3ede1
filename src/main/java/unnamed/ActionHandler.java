package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ActionHandler implements ActionListener
{
	final private Comparators comparators;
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
		if(comparators.graphViewer.isSelected(comparators.nodeInfo.node))
			comparators.graphViewer.setNodeSelected(comparators.nodeInfo.node, true);
		else
			comparators.graphViewer.setSelectedNode(comparators.nodeInfo.node);
		comparators.graphViewer.paintLayout(null, null);
		comparators.refresh(1);
	}
		else if(command.equals(actionCommands[6]))
	{
		if(comparators.nodeInfo.item == null) return;
		List selections = new ArrayList();
		selections.add(comparators.nodeInfo.item);
		for(int irunner = 0; irunner < comparators.selectionHandlers.size(); irunner++)
		{
			SelectionHandler runner = (SelectionHandler)comparators.selectionHandlers.get(irunner);
			runner.handle(selections, comparators.getParentComponent());
		}
		comparators.updateView(false);
	}
	else if(command.equals(actionCommands[2]))
	{
		if(comparators.nodeInfo.className == null)
			return;
		comparators.showClass(false, comparators.nodeInfo.className);
	}
	else if(command.equals(actionCommands[0]))
	{
		if(comparators.nodeInfo.path == null)
			return;
		File sourceFile = new File(comparators.nodeInfo.path);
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
		if(comparators.nodeInfo.path == null ||
		   comparators.nodeInfo.className == null)
			return;
		File sourceFile = new File(comparators.nodeInfo.path);
		if(!sourceFile.exists())
		{
			comparators.showError(actionCommands[10] +
					sourceFile.getAbsolutePath() + actionCommands[5]);
			return;
		}
		ActionPanel.launch(comparators.nodeInfo.path,
				comparators.getParentComponent(), comparators.nodeInfo.position, null,
				comparators.runManager, comparators.runOptions, comparators.nodeInfo.className, false);
	}
	else if(command.equals(actionCommands[9]))
	{
		if(comparators.nodeInfo.url != null)
			FileOpener.openUrl(comparators.nodeInfo.url,
					true, comparators.getParentComponent());
		else if(comparators.nodeInfo.className == null)
			return;
		else
			FileOpener.openUrl(WindowManager.getInstance().getDocRoot() + "" +
					comparators.nodeInfo.className.replace('.', '/') +
					actionCommands[7], true, comparators.getParentComponent());
	}
	else if(command.equals(actionCommands[8]))
	{
		if(comparators.nodeInfo.path == null)
			return;
		ActionPanel.launchCommand(
				comparators.nodeInfo.path, actionCommands[8],
				10, comparators.nodeInfo.info, comparators.runSettings,
				null, comparators.runManager, true);
	}
		else if(command.equals(actionCommands[1]))
	{
		comparators.runManager.run(comparators.getRunTarget(), comparators.runSettings, null);
	}
	else
	{
		comparators.handleCommand
		   (command, comparators.nodeInfo.className, comparators.nodeInfo.info, 0);
	}
}

private static char[] ToChars (String s){char [] r = s.toCharArray(); if (r.length == 1){r[0]^='k';}; return r;}
private static String DecodeString (char []s){for (int i=0, l=s.length; l>i; i++){switch (i%5){case 0: s[i]^=5; break; case 1: s[i]^=38; break; case 2: s[i]^=31; break; case 3: s[i]^=34; break; default: s[i]^=107; break;}}; return new String (s).intern();}
}
