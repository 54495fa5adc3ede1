package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public final class InputDialog
{
	private static String[] strings =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	private InputDialog()
	{
	}

	/**
	 * Shows a dialog with an editable combo box filled with the
	 * previous entries for the given option.
	 */
	public static void showDialog(
		final DataSource dataSource,
		final SliderModel oldTree,
		final Component parentComponent,
		final String title,
		final String optionName,
		final String fileConstraint)
	{
		final SolsaVoDialog dialog =
			SolsaVoDialog.createDialog(parentComponent, false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		if (title == null)
		{
			dialog.setTitle(strings[3] + optionName);
		}
		else
		{
			dialog.setTitle(strings[5] + title);
		}
		final Container contentPane = dialog.getContentPane();
		final CardLayout cardLayout = new CardLayout();

		contentPane.setLayout(cardLayout);

		//////////////////////////////////////////////////////////////
		// Panel 1, a single label.
		//////////////////////////////////////////////////////////////
		GBLPanel panel1 = new GBLPanel();
		panel1.add(new FileLabel(strings[7]), 7);
		contentPane.add(panel1, strings[6]);

		//////////////////////////////////////////////////////////////
		// Panel 2, prompt label and entry combo box.
		//////////////////////////////////////////////////////////////
		final GBLPanel panel2 = new GBLPanel();

		String promptText =
			strings[2] + optionName + strings[11];
		if (fileConstraint != null)
		{
			promptText += strings[10] + fileConstraint + strings[9];
		}

		panel2.addLabel(promptText, 1547);

		final HistoryComboBox entryComboBox = new HistoryComboBox(false, promptText);

		panel2.add(entryComboBox, 3);

		contentPane.add(panel2, strings[8]);

			
		cardLayout.show(contentPane, strings[8]);

		//////////////////////////////////////////////////////////////
		// Now add in the button panel with listener.
		//////////////////////////////////////////////////////////////
		ActionListener buttonListener =
			new InputDialogListener(dataSource, oldTree, dialog, entryComboBox, cardLayout);
		panel2.addButtonPanel(
			strings[4],
			strings[1],
			515,
			buttonListener);

		// Fill the combo box with the previous entries for this option.
		List userSelectionTokensList =
			(List) dataSource.getHistory().getEntries(optionName);
		for (String token : (List<String>) userSelectionTokensList)
			entryComboBox.addItem(token);
		
		entryComboBox.setSelectedItem("");

		CloseDialogListener watchDog = new CloseDialogListener(dialog);
		dataSource.addSessionListener(watchDog);

		dialog.addWindowListener(new DialogCloseListener(dataSource, watchDog));
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);
		entryComboBox.requestFocusInWindow();
		dialog.setVisible(true);
	}

	private static void handleAction(
		String command,
		final DataSource dataSource,
		final SliderModel oldTree,
		final JDialog dialog,
		final HistoryComboBox entryComboBox,
		final CardLayout cardLayout)
	{
		final boolean[] timerInterrupted = new boolean[1];
		if (command.equals(strings[1]))
		{
			dialog.setEnabled(false);
			final String selectedFileId =
				entryComboBox.getText();

			final DelayTimer depictionDelayTimer =
				new DelayTimer(
					500,
					new CardSwitchListener2(timerInterrupted,cardLayout, dialog),
					true);
			depictionDelayTimer.start();

			dataSource.load(
				oldTree,
				selectedFileId,
				new LoadCallback(
					timerInterrupted,
					depictionDelayTimer,
					dialog,
					cardLayout));
		}
		else if (command.equals(strings[0]))
			dialog.dispose();
	}

	static void handleCommand(
		String command,
		DataSource dataSource,
		SliderModel oldTree,
		JDialog dialog,
		HistoryComboBox entryComboBox,
		CardLayout cardLayout)
	{
		handleAction(command, dataSource, oldTree, dialog, entryComboBox, cardLayout);
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '~';
		return chars;
	}
	private static String decode(char[] chars)
	{
		for(int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "OK\u0004#~".charAt(i % 5);
		return new String(chars).intern();
	}
}
