package solsavo.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Test;

public class SolsaVoDialogTest
{
	/** A dialog made for a component belongs to its window; Escape closes it as its close box does. */
	@Test
	public void ownerAndEscape() throws Exception
	{
		final JFrame frame = new JFrame();
		JButton button = new JButton("x");
		frame.getContentPane().add(button);
		final SolsaVoDialog d = SolsaVoDialog.createDialog(button, false);
		assertSame(frame, d.getOwner());
		d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				d.pack();
				d.setVisible(true);
				KeyEvent esc = new KeyEvent(d.getRootPane(), KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
				SwingUtilities.processKeyBindings(esc);
			}
		});
		assertFalse(d.isDisplayable());
		frame.dispose();
	}

	/** checkModal tells whether a modal dialog is up (the update check waits while one is). */
	@Test
	public void checkModal() throws Exception
	{
		assertFalse(SolsaVoDialog.checkModal(null));
		final SolsaVoDialog d = SolsaVoDialog.createDialog(null, true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				d.setVisible(true);
			}
		});
		for(int i = 0; i < 100 && !d.isShowing(); i++)
			Thread.sleep(50);
		try
		{
			assertTrue(SolsaVoDialog.checkModal(null));
		}
		finally
		{
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					d.dispose();
				}
			});
		}
		assertFalse(SolsaVoDialog.checkModal(null));
	}
}
