package solsavo.tool;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The base of the program's dialogs: a JDialog that closes on Escape,
 * can pack itself twice (for text that wraps to its width) and can be
 * placed beside another component.
 */
public class SolsaVoDialog extends JDialog
{
	/** Where {@link #setLocationRelativeTo(Component, Location)} puts a dialog. */
	public static enum Location
	{
		/** Centred over the component. */
		CENTER,
		/** Beside the component, on its right. */
		RIGHT
	}

	/** Whether {@link #pack()} lays the dialog out twice. */
	private boolean doublePack;

	public SolsaVoDialog()
	{
		super();
		init();
	}

	public SolsaVoDialog(Frame owner)
	{
		super(owner);
		init();
	}

	public SolsaVoDialog(Dialog owner)
	{
		super(owner);
		init();
	}

	public SolsaVoDialog(Window owner)
	{
		super(owner);
		init();
	}

	public SolsaVoDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public SolsaVoDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public SolsaVoDialog(Window owner, boolean modal)
	{
		// Modal maps to the default modality type; otherwise the dialog is modeless.
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		init();
	}

	public SolsaVoDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public SolsaVoDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	/** Binds Escape to closing the dialog as its close box does. */
	private void init()
	{
		// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever the focus is inside the dialog, not
		// only on the root pane.
		getRootPane().registerKeyboardAction(new DialogCloseListener(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Creates a dialog owned by the window of the given component (or by the
	 * component itself when it is a window).
	 */
	public static SolsaVoDialog createDialog(Component parent, boolean modal)
	{
		Window w;
		// A null parent leaves w null, which is neither Frame nor Dialog, so the Window
		// constructor gets a null owner.
		if(parent == null || parent instanceof Window)
			w = (Window)parent;
		else
			w = SwingUtilities.getWindowAncestor(parent);
		// Frame and Dialog owners use their own constructors; any other window uses the Window
		// one.
		if(w instanceof Frame)
			return new SolsaVoDialog((Frame)w, modal);
		if(w instanceof Dialog)
			return new SolsaVoDialog((Dialog)w, modal);
		return new SolsaVoDialog(w, modal);
	}

	/**
	 * Tells whether a modal dialog is showing: one owned (directly or not)
	 * by the window of the given component, or any at all when it is null.
	 */
	public static boolean checkModal(Component c)
	{
		Window owner = null;
		if(c != null)
			owner = c instanceof Window ? (Window)c : SwingUtilities.getWindowAncestor(c);
		Window[] windows = Window.getWindows();
		for(int i = 0; i < windows.length; i++)
		{
			if(!(windows[i] instanceof Dialog))
				continue;
			Dialog d = (Dialog)windows[i];
			// Hidden or modeless dialogs are skipped.
			if(!d.isModal() || !d.isShowing())
				continue;
			if(owner == null)
				return true;
			// Walks the whole owner chain, so a modal dialog owned by another dialog of that
			// window also counts.
			for(Window w = d.getOwner(); w != null; w = w.getOwner())
				if(w == owner)
					return true;
		}
		return false;
	}

	/** Makes {@link #pack()} lay the dialog out twice. */
	public void setDoublePack(boolean doublePack)
	{
		this.doublePack = doublePack;
	}

	public void pack()
	{
		super.pack();
		// A second pass lets components whose preferred height depends on their width, such as
		// wrapped text, recompute it for the width set by the first pass.
		if(doublePack)
			super.pack();
	}

	/**
	 * Places the dialog centred over c, or beside it on its right, kept
	 * within the screen.
	 */
	public void setLocationRelativeTo(Component c, Location where)
	{
		// Falls back to centring when c is null or not showing, since getLocationOnScreen needs a
		// showing component.
		if(where == Location.CENTER || c == null || !c.isShowing())
		{
			setLocationRelativeTo(c);
			return;
		}
		Point p = c.getLocationOnScreen();
		int x = p.x + c.getWidth();
		int y = p.y;
		GraphicsConfiguration gc = c.getGraphicsConfiguration();
		if(gc != null)
		{
			Rectangle screen = gc.getBounds();
			// Clamped to c's screen; a 400-pixel dialog at x 1800 on a 1920-wide screen moves to
			// 1520. When the dialog is wider than the screen, max wins and it starts at screen.x.
			x = Math.max(screen.x, Math.min(x, screen.x + screen.width - getWidth()));
			y = Math.max(screen.y, Math.min(y, screen.y + screen.height - getHeight()));
		}
		setLocation(x, y);
	}
}
