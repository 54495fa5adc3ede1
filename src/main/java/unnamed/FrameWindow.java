/*
 * Adapts an AWT Frame to EditorPanel2 by mapping ViewState2 values to frame states. It builds the
 * icon either fresh from the given icon data or by scaling the frame's own icon image. The frame
 * never docks or floats and never reports unsaved content. The later methods forward the
 * EditorPanel2 calls to the earlier ones, and closing only hides the frame.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import solsavo.GIconData;

/**
 * A non-dockable window backed by a {@link Frame}.
 */
public class FrameWindow implements EditorPanel2 {

	private Frame frame;

	private String title;

	/**
	 * The index stays -1 until setIndex assigns a position.
	 */
	private int index = -1;

	// custom icon data; when set, the icon will be fresh generated instead of from the frame
	private GIconData iconData;
	private static String iconName = decryptString(decryptChars(""));

	public FrameWindow(Frame frame, String title, GIconData iconData) {
		this.frame = frame;
		this.title = title;
		this.iconData = iconData;
	}

	public void setWindowState(ViewState2 state) {
		if (state == ViewState2.NORMAL) {
			frame.setExtendedState(Frame.NORMAL);
		}
		else if (state == ViewState2.MAXIMIZED) {
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
		else if (state == ViewState2.ICONIFIED) {
			// setState changes only the iconified bit, so a maximized frame keeps its maximized
			// bits while iconified.
			frame.setState(Frame.ICONIFIED);
		}
	}

	public ViewState2 getWindowState() {
		int state = frame.getExtendedState();
		// Only the exact ICONIFIED value counts as iconified, so a frame that is both iconified
		// and maximized reports MAXIMIZED.
		if (state == Frame.ICONIFIED) {
			return ViewState2.ICONIFIED;
		}
		else if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
			return ViewState2.MAXIMIZED;
		}
		else {
			return ViewState2.NORMAL;
		}
	}

	public EnumSet getAllowedStates() {
		// NORMAL is always allowed, while the other states are allowed only when the toolkit
		// supports them.
		EnumSet set = EnumSet.of(ViewState2.NORMAL);
		Toolkit toolkit = frame.getToolkit();
		if (toolkit.isFrameStateSupported(Frame.ICONIFIED)) {
			set.add(ViewState2.ICONIFIED);
		}
		if (toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
			set.add(ViewState2.MAXIMIZED);
		}
		return set;
	}

	public Icon createIcon(int iw, int ih, Icon existing) {
		// if custom icon data is available, generate a fresh custom icon
		if (iconData != null) {
			LetterIcon letterIcon = LetterIcon.forData(iconData, iconName);
			letterIcon.setup(iw, ih);
			return letterIcon;
		}
		else {
			Image im = frame.getIconImage();
			if (im == null) {
				return null;
			}
			int w = im.getWidth(null);
			int h = im.getHeight(null);
			// The target height is ih rounded down to a whole multiple of the image height, or ih
			// itself when the image is taller, so a 16-pixel image with ih 40 gives 32.
			int h2 = ih;
			if (h >= 1) {
				int mul = ih / h;
				if (mul > 0) {
					h2 = h * mul;
				}
			}
			if (w < 1 || h < 1) {
				// protect against division by zero below
				w = h = 1;
			}
			// The width keeps the aspect ratio, so a 16x16 image at height 32 gives a width of 32.
			// An image whose size is still unknown (-1) is treated as 1x1, which makes the width
			// equal to the height.
			int w2 = w * h2 / h;
			return new ImageIcon(im.getScaledInstance(w2, h2, Image.SCALE_SMOOTH));
		}
	}

	public String getTitle() {
		return title;
	}

	public String getWindowTitle() {
		return frame.getTitle();
	}

	public void hide() {
		frame.setVisible(false);
	}

	public void restoreAndFocus() {
		// Deiconifies without undoing a maximized state, then raises the frame.
		frame.setState(Frame.NORMAL);
		frame.toFront();
	}

	public boolean isDockable() {
		return false;
	}

	public boolean isFloating() {
		return false;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void onOpen() {
	}

	public void onClose() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Component getComponent() {
		return frame;
	}

	// EditorPanel2 under the names its users call

	public void setState(ViewState2 state) {
		setWindowState(state);
	}

	public ViewState2 getState() {
		return getWindowState();
	}

	public EnumSet getOptions() {
		return getAllowedStates();
	}

	public Icon getIcon(int width, int height, Icon icon) {
		return createIcon(width, height, icon);
	}

	public String getTooltip() {
		return getWindowTitle();
	}

	public void refresh() {
		frame.repaint();
	}

	/** A frame holds no document of its own: it has nothing unsaved. */
	public boolean isDirty() {
		return false;
	}

	public boolean isActive() {
		return frame.isActive();
	}

	public void activate() {
		restoreAndFocus();
	}

	/**
	 * onClose is empty here, so closing amounts to hiding the frame.
	 */
	public void close() {
		hide();
		onClose();
	}

	/**
	 * Shows the frame first so that deiconifying and raising act on a visible window.
	 */
	public void display() {
		frame.setVisible(true);
		restoreAndFocus();
	}

private static char[] decryptChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 0x09; return c; }
private static String decryptString(char[] c) { int n = c.length; for (int i=0; i<n; i++) { switch(i%5) { case 0: c[i]^=65; break; case 1: c[i]^=4; break; case 2: c[i]^=81; break; case 3: c[i]^=95; break; default: c[i]^=9; break; } } return new String(c).intern(); }
}
