package solsavo.tool;

import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import solsavo.GIconData;

import unnamed.ScreenAwareFrame;
import unnamed.ButtonFactory;
import unnamed.FrameWindow;
import unnamed.FrameIconUtil;
import unnamed.ToggleButton;
import unnamed.WindowFlag;
import unnamed.WindowManager;
import unnamed.EditorPanel2;

/**
 * Similar to JFrame except that is has certain solsaVo-specific functionality.
 * Here is a listing of differences:
 *		<ul>
 *		<li> Remembers its size/locations
 *		<li> Provides a method to change its "AlwaysOnTop" status temporarily
 *		</ul>
 */
public class SolsaVoFrame extends ScreenAwareFrame {

	/** Label that shows messages */
	private JLabel messageLabel;
	/** The title of this frame */
	private String title;
	/** Information for remembering this frame's properties (size, if displayed, etc.) */
	private transient EditorPanel2 windowState;
	/** Listener for the PinAlwaysOnTopBox. */
	private ActionListener pinListener = new SelectedToggleListener(this);
	/** The checkbox used to set the alwaysOnTop boolean */
	private ToggleButton alwaysOnTopBox;
	/** Is the window alwaysOnTop */
	private boolean alwaysOnTop;

	private static String[] strings = {					
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars(""))		

	};
	
	/**
	 * A simple JFrame with some extra stuff.
	 *
	 * @param frameTitle  the title of this frame
	 */
	public SolsaVoFrame(String frameTitle, GIconData iconData, GraphicsConfiguration gconf) {

		super(gconf, null, iconData);
		this.title = frameTitle;
		windowState = new FrameWindow(this, "" + title + "", iconData);
		
		if (iconData != null) {
			FrameIconUtil.setIconForData(this, iconData);
		}
		else {
			FrameIconUtil.setIconForType(this, WindowFlag.DEFAULT_ICON);
		}

		JPanel messagePanel = new JPanel(false);	// Panel to hold pin box and message

		messagePanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		messageLabel = new JLabel(" ");

		alwaysOnTopBox = ButtonFactory.createTopmostToggle(messageLabel);
		alwaysOnTopBox.addActionListener(pinListener);
		messagePanel.add(alwaysOnTopBox);
		messagePanel.add(messageLabel);
		if (strings[2].length() > 0) getContentPane().add(messagePanel, strings[2]);

		// Add accelerator keys
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_W, this.getToolkit().getMenuShortcutKeyMask()), strings[1]);
		getRootPane().getActionMap().put(strings[1], new HideFrameAction(this));
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F11,0), strings[0]);
		getRootPane().getActionMap().put(strings[0], new SendToBackAction(this));

	} // SolsaVoFrame

	/**
	 * Calls JFrame's super.setVisible, then remembers the settings for this frame in the WindowManager.
	 * @param visible  True if the window should be displayed.
	 */
	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);

		if (visible) {
			WindowManager.getInstance().windowShown("" + title + "", this, windowState);
		}
		else {
			WindowManager.getInstance().windowHidden(this, windowState);
		}
	} // setVisible

	/**
	 * Sets alwaysOnTop status to true or false, and keeps the alwaysOnTop box in sync.
	 * @param alwaysOnTop What alwaysOnTop gets set to.
	 */
	public void setAat(boolean alwaysOnTop) {

		if (isAlwaysOnTop() == alwaysOnTop) {
			return;
		}
		
		this.alwaysOnTop = alwaysOnTop;
		setAlwaysOnTop(alwaysOnTop);

		if (alwaysOnTopBox.isSelected() != alwaysOnTop) {
			alwaysOnTopBox.setSelected(alwaysOnTop);
		}
	} // setAat


	/**
	 * Temporarily sets alwaysOnTop status to true, or restores the stored status.
	 * @param alwaysOnTop What alwaysOnTop gets set to.
	 */
	public void setTmpAat(boolean alwaysOnTop) {
		if (alwaysOnTop && !this.alwaysOnTop) {
			setAlwaysOnTop(true);
		}
		else if (!alwaysOnTop) {
			setAlwaysOnTop(this.alwaysOnTop);
		}
	}


	/**
	 * Sets the text in the message label of this SolsaVoFrame.
	 *
	 * @param message  the text to display in the label
	 */
	public void setMessageText(String message) {

		messageLabel.setText(message);
	} // setMessageText
	
	private static char[] xorChars(String string) {
		
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 122;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		
		for(int i = 0; i < chars.length; i++) {
			
			switch(i % 5) {
				case 0:
					chars[i] ^= 58;
					break;
				case 1:
					chars[i] ^= 64;
					break;
				case 2:
					chars[i] ^= 115;
					break;
				case 3:
					chars[i] ^= 34;
					break;
				default:
					chars[i] ^= 122;
					break;
			}
		}
		return new String(chars).intern();
	}
}
