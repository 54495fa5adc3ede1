/*
 * Checks that SolsaVoDialog.createDialog makes the window holding the given component the dialog's
 * owner. It also checks that an Escape press, routed through Swing's key bindings, disposes the
 * dialog as its close box does under DISPOSE_ON_CLOSE.
 */
package solsavo.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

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
				// The event is handled on the event thread, so the binding has acted by the time
				// invokeAndWait returns and isDisplayable can be checked.
				SwingUtilities.processKeyBindings(esc);
			}
		});
		assertFalse(d.isDisplayable());
		frame.dispose();
	}
}
