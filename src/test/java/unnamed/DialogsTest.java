package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solsavo.tool.SolsaVoDialog;

/**
 * The message, question and input dialogs every part calls. Each modal
 * dialog is answered by a closer thread, as a user would.
 */
public class DialogsTest
{
	static volatile boolean modalSeen = true;

	/** One answer to a dialog: what to type (or null) and which button to press (-1 closes the window). */
	private static class Answer
	{
		final String text;
		final int button;

		Answer(String text, int button)
		{
			this.text = text;
			this.button = button;
		}
	}

	/** Answers the Dialogs windows as they come up, one answer each, in order. */
	private static Thread answer(final Answer[] answers)
	{
		Thread closer = new Thread()
		{
			public void run()
			{
				Dialogs last = null;
				for(int i = 0; i < answers.length; i++)
				{
					final Dialogs d = waitForDialog(last);
					if(d == null)
						return;
					final Answer a = answers[i];
					modalSeen &= SolsaVoDialog.checkModal(null);
					// later, not and-wait: a button may open a modal dialog of its own
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							if(a.text != null)
								findTextField(d).setText(a.text);
							if(a.button < 0)
								d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
							else
								((JButton)d.buttonPanel.getComponent(a.button)).doClick();
						}
					});
					last = d;
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
		return closer;
	}

	/** The topmost showing Dialogs window other than the one just answered (if still up, it is the one below). */
	static Dialogs waitForDialog(Dialogs answered)
	{
		for(int tries = 0; tries < 200; tries++)
		{
			Window[] windows = Window.getWindows();
			Dialogs found = null;
			for(int i = 0; i < windows.length; i++)
				if(windows[i] instanceof Dialogs && windows[i].isShowing()
						&& (found == null || windows[i].getOwner() == found))
					found = (Dialogs)windows[i];
			if(found != null && (found != answered || !found.isShowing() || tries > 20))
				return found;
			try
			{
				Thread.sleep(50);
			}
			catch(InterruptedException e)
			{
				return null;
			}
		}
		return null;
	}

	static JTextField findTextField(Container c)
	{
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component child = c.getComponent(i);
			if(child instanceof JTextField)
				return (JTextField)child;
			if(child instanceof Container)
			{
				JTextField found = findTextField((Container)child);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/** A question gives the index and name of the button pressed. */
	@Test(timeout = 20000)
	public void questionReturnsButtonPressed() throws Exception
	{
		Thread closer = answer(new Answer[] { new Answer(null, 1) });
		DialogResult r = Dialogs.showQuestion(null, "Replace it?", "Question", "Yes|No|Cancel", "No");
		closer.join(5000);
		assertEquals(1, r.getOption());
		assertEquals("No", r.getSelectedLabel());
		assertTrue("checkModal while the question shows", modalSeen);
	}

	/** Closing the window answers nothing: a save question then cancels. */
	@Test(timeout = 20000)
	public void closedDialogCancels() throws Exception
	{
		Thread closer = answer(new Answer[] { new Answer(null, -1) });
		SaveChoice choice = Dialogs.askSaveChanges(null, "Save changes?", "Save|Discard");
		closer.join(5000);
		assertSame(SaveChoice.CANCEL, choice);
	}

	/** Text the validator refuses brings up its message and keeps the input open; accepted text is returned. */
	@Test(timeout = 20000)
	public void inputIsValidated() throws Exception
	{
		StringConverter notEmpty = new StringConverter()
		{
			public String convert(String text)
			{
				return text.trim().length() == 0 ? "empty" : null;
			}
		};
		Thread closer = answer(new Answer[] { new Answer("  ", 0), new Answer(null, 0), new Answer("name", 0) });
		String text = Dialogs.showTextInput(null, "Name:", "Input", notEmpty);
		closer.join(5000);
		assertEquals("name", text);

		closer = answer(new Answer[] { new Answer("x", -1) });
		assertNull(Dialogs.showTextInput(null, "Name:", "Input", notEmpty));
		closer.join(5000);
	}

	/** Closing the number input by its window control gives -1, as its cancel does. */
	@Test(timeout = 20000)
	public void closedNumberInputCancels() throws Exception
	{
		javax.swing.Timer closer = new javax.swing.Timer(100, new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				Window[] windows = Window.getWindows();
				for(int i = 0; i < windows.length; i++)
					if(windows[i] instanceof IntegerInputDialog && windows[i].isShowing())
						windows[i].dispatchEvent(new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
			}
		});
		closer.start();
		assertEquals(-1, IntegerInputDialog.show(new javax.swing.JPanel()));
		closer.stop();
	}
}
