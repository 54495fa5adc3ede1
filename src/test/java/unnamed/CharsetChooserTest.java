package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.Charset;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The charset question: OK gives the charset chosen in the box; with the box turned off, none. */
public class CharsetChooserTest
{
	private static volatile Charset expected;

	/** Answers the dialog as a user would: picks the second charset, maybe ticks the box, presses OK. */
	private static Charset ask(final boolean tick) throws Exception
	{
		Thread closer = new Thread()
		{
			public void run()
			{
				final boolean[] answered = new boolean[1];
				for(int i = 0; i < 200 && !answered[0]; i++)
				{
					try
					{
						Thread.sleep(50);
						// looked for on the event thread: a dialog still being made shows no box yet
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								Window[] all = Window.getWindows();
								for(int j = 0; j < all.length && !answered[0]; j++)
									if(all[j] instanceof JDialog && all[j].isShowing()
											&& find(((JDialog)all[j]).getContentPane(), JComboBox.class) != null)
									{
										answered[0] = true;
										answer((JDialog)all[j], tick);
									}
							}
						});
					}
					catch(Exception e)
					{
						return;
					}
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
		return CharsetChooser.chooseCharset("a.txt", null);
	}

	private static void answer(JDialog dialog, boolean tick)
	{
		JComboBox box = (JComboBox)find(dialog.getContentPane(), JComboBox.class);
		box.setSelectedIndex(1);
		expected = ((CharsetOption)box.getSelectedItem()).resolveCharset(null);
		if(tick)
			((JCheckBox)find(dialog.getContentPane(), JCheckBox.class)).doClick();
		dialog.getRootPane().getDefaultButton().doClick();
	}

	static Component find(Container c, Class type)
	{
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component child = c.getComponent(i);
			if(type.isInstance(child))
				return child;
			if(child instanceof Container && find((Container)child, type) != null)
				return find((Container)child, type);
		}
		return null;
	}

	@Test(timeout = 30000)
	public void okGivesTheChosenCharsetUnlessTheBoxIsTurnedOff() throws Exception
	{
		Charset chosen = ask(false);
		assertEquals(expected, chosen);
		assertNull(ask(true));
	}
}
