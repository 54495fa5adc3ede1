/*
 * An internal frame tied to a BaseWindow. While maximized it drops its title pane, border and
 * insets, and it returns to the maximized state after being iconified and restored. Maximize
 * changes are reported to WindowManager only when its window is the active one. Each updateUI
 * looks up the title pane's icon size through reflection, and updateIconSize applies that size
 * before the icon is painted or returned. The constructor binds Ctrl+Tab and Ctrl+Shift+Tab to
 * focus actions. The focus-cycle overrides move to an adjacent frame, or else to the nearest
 * focus-cycle root on the desktop that can take focus.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthStyle;

public class DesktopWindowFrame extends JInternalFrame {
	/**
	 * Set when the frame is iconified and read when it is restored. The static accessors below
	 * also read and write it.
	 */
	private boolean maximizedBeforeIcon;
	/**
	 * Both title-pane fields are reset and refilled by resolveNorthPaneIcon on every UI change and
	 * read by updateIconSize; each stays null when its lookup fails.
	 */
	private Component northPaneComponent;
	private Dimension northPaneIconSize;
	final BaseWindow baseWindow;
	
	/**
	 * Built once at class load by xorDecode. Entry 0 is the property name used in activate,
	 * entries 1 and 2 are input/action map keys, and entries 3 to 8 are the class, method, field
	 * and style-key names used by resolveNorthPaneIcon.
	 */
	private static String[] labels = {
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars(""))};
	
	public DesktopWindowFrame(BaseWindow baseWindow, String title, boolean isResizable, boolean isClosable, boolean isMaximizable, boolean isIconifiable) {
		super(title, isResizable, isClosable, isMaximizable, isIconifiable);
		this.baseWindow = baseWindow;
		this.setFocusTraversalPolicy(baseWindow.focusTraversalPolicy);
		this.addHierarchyListener(new HierarchyRefresher(this, baseWindow));
		AwtSwingUtils.getAncestorFrame(this);
		JComponent rootPane = this.getRootPane();
		// The map for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so these keys work while any component
		// inside the frame has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = rootPane.getActionMap();
		KeyStroke adjustedShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
		FocusCycleAction reverseController = new FocusCycleAction(this);
		// Each keystroke is linked to its action through a shared key, which must match in both
		// the input map and the action map.
		inputMap.put(adjustedShortcut, labels[1]);
		actionMap.put(labels[1], reverseController);
		KeyStroke adjustedShortcut2 = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK);
		FocusUpAction refocusController = new FocusUpAction(this);
		inputMap.put(adjustedShortcut2, labels[2]);
		actionMap.put(labels[2], refocusController);
	}

	/**
	 * getNormalBounds gives the restore bounds while maximized and the current bounds otherwise,
	 * so this is always the unmaximized size.
	 */
	public Dimension getNormalSize() {
		Rectangle bounds = this.getNormalBounds();
		return new Dimension(bounds.width, bounds.height);
	}

	public Point getNormalLocation() {
		Rectangle bounds = this.getNormalBounds();
		return new Point(bounds.x, bounds.y);
	}

	public void setNormalSize(Dimension dimension) {
		setNormalSize(dimension.width, dimension.height);
	}

	/**
	 * While maximized, only the stored restore bounds change, and the new size takes effect on
	 * restore. For example, setNormalSize(400, 300) on a maximized frame keeps its maximized
	 * layout and keeps the restore position.
	 */
	public void setNormalSize(int width, int height) {
		if (!this.isMaximum()) {
			this.setSize(width, height);
		} else {
			Rectangle bounds = this.getNormalBounds();
			bounds.width = width;
			bounds.height = height;
			this.setNormalBounds(bounds);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Showing the frame hides and disables its desktop icon so the two are not shown together.
		if (visible) {
			JComponent desktopIcon = this.getDesktopIcon();
			if (desktopIcon != null) {
				desktopIcon.setVisible(false);
				desktopIcon.setEnabled(false);
			}
		}
	}

	@Override
	public void setIcon(boolean iconified) throws PropertyVetoException {
		// Returning early on a repeated call keeps a second iconify from overwriting the saved
		// maximized state.
		if (iconified == this.isIcon()) {
			return;
		}
		if (iconified) {
			this.maximizedBeforeIcon = this.isMaximum();
		}
		super.setIcon(iconified);
		// If the frame was maximized before it was iconified, it is maximized again after it is
		// restored.
		if (!iconified && this.maximizedBeforeIcon) {
			this.setMaximum(true);
		}
	}

	@Override
	public void setMaximum(boolean maximum) throws PropertyVetoException {
		InternalFrameUI internalFrameUI = this.getUI();
		// Only Basic-derived UIs have a title pane to remove; for any other UI the call is just
		// delegated.
		if (!(internalFrameUI instanceof BasicInternalFrameUI)) {
			super.setMaximum(maximum);
		} else {
			BasicInternalFrameUI basicInternalFrameUI = (BasicInternalFrameUI) internalFrameUI;
			if (maximum) {
				// The flag is set and the title pane is removed before the superclass maximizes,
				// so layout happens without a title bar.
				this.baseWindow.maximized = true;
				basicInternalFrameUI.setNorthPane(null);
				super.setMaximum(maximum);
				if (BaseWindow.activeWindow == this.baseWindow) {
					WindowManager.getInstance().maximizedChanged(this.baseWindow, this.baseWindow.maximized);
				}
			} else {
				// When restoring, the flag is cleared after the superclass call. updateUI then
				// reinstalls the UI and with it the title pane. isMaximum is already false at that
				// point, so updateUI does not maximize again.
				super.setMaximum(maximum);
				this.baseWindow.maximized = false;
				if (BaseWindow.activeWindow == this.baseWindow) {
					WindowManager.getInstance().maximizedChanged(this.baseWindow, this.baseWindow.maximized);
				}
				this.updateUI();
			}
			this.revalidate();
		}
	}

	@Override
	public Insets getInsets() {
		// Zero insets and no border while maximized let the content fill the desktop.
		return this.isMaximum() ? new Insets(0, 0, 0, 0) : super.getInsets();
	}

	@Override
	public void paintBorder(Graphics g) {
		if (this.isMaximum()) {
			return;
		}
		super.paintBorder(g);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// A new UI has a new title pane, so the cached title-pane component and icon size are
		// looked up again.
		this.resolveNorthPaneIcon();
		if (this.baseWindow == null) return; // called by JInternalFrame's constructor, before baseWindow is set
		if (this.baseWindow.internalFrame != null && BaseWindow.supportsHiDPIIcons()) {
			BaseWindow.clearDPICaches(this.baseWindow);
		}
		// A reinstalled UI brings back the title pane, so a maximized frame runs setMaximum(true)
		// again to remove it. The flag is cleared first so the comparison afterwards finds a real
		// change. With a non-Basic UI the flag stays false, so if it was true, listeners are told
		// false. If the call is vetoed, the flag also stays false.
		if (this.isMaximum()) {
			boolean wasMaximized = this.baseWindow.maximized;
			this.baseWindow.maximized = false;
			try {
				this.setMaximum(true);
			} catch (PropertyVetoException ignored) {
			}
			if (wasMaximized != this.baseWindow.maximized && BaseWindow.activeWindow == this.baseWindow) {
				WindowManager.getInstance().maximizedChanged(this.baseWindow, this.baseWindow.maximized);
			}
		}
	}

	@Override
	public Cursor getCursor() {
		// Any non-null busy cursor takes precedence over the frame's own cursor.
		Cursor busyCursor = BusyCursor.getCursor();
		if (busyCursor != null) {
			return busyCursor;
		}
		return super.getCursor();
	}

	public void activate() throws PropertyVetoException {
		// Activation happens only when there is no active frame, or when the active frame is on
		// the same desktop pane as this one.
		if ((BaseWindow.activeWindow == null) || (BaseWindow.activeWindow.internalFrame == null) || (BaseWindow.activeWindow.internalFrame.getDesktopPane() == this.getDesktopPane())) {
			// A veto throws here, before isSelected changes. The field is then assigned directly
			// instead of through setSelected, and the property change is fired afterwards.
			this.fireVetoableChange(labels[0], Boolean.FALSE, Boolean.TRUE);
			this.isSelected = true;
			this.firePropertyChange(labels[0], Boolean.FALSE, Boolean.TRUE);

			if (this.isSelected) {
				this.fireInternalFrameEvent(25554);
			} else {
				this.fireInternalFrameEvent(25555);
			}
			this.repaint();
		}
	}

	@Override
	public Icon getFrameIcon() {
		// The icon is resized before it is returned or painted, so it follows the current
		// title-pane size.
		this.updateIconSize();
		return super.getFrameIcon();
	}

	@Override
	public void paintComponent(Graphics graphics) {
		this.updateIconSize();
		super.paintComponent(graphics);
	}

	/**
	 * Sources are tried in order: the style size, then the title-pane component's size, then
	 * 16×16. A source is used only if its smaller side is between 1 and 128. For example, a style
	 * size of 20×18 gives setup(18, 18), while a component not yet laid out (size 0) or one of 200
	 * falls through.
	 */
	private void updateIconSize() {
		if (this.baseWindow == null) return; // called by JInternalFrame's constructor, before baseWindow is set
		if (this.northPaneIconSize != null) {
			int size = Math.min(this.northPaneIconSize.width, this.northPaneIconSize.height);
			if (size > 0 && size < 129) {
				this.baseWindow.frameIcon.setup(size, size);
				return;
			}
		}
		if (this.northPaneComponent != null) {
			int size = Math.min(this.northPaneComponent.getWidth(), this.northPaneComponent.getHeight());
			if (size > 0 && size < 129) {
				this.baseWindow.frameIcon.setup(size, size);
				return;
			}
		}
		this.baseWindow.frameIcon.setup(16, 16);
		// Only the 16×16 fallback path checks whether the content's graphics configuration differs
		// from the stored one, and clears the DPI caches when it does.
		if (this.baseWindow.internalFrame != null && BaseWindow.supportsHiDPIIcons()) {
			GraphicsConfiguration graphicsConfiguration = this.baseWindow.getContentComponent().getGraphicsConfiguration();
			if (graphicsConfiguration == null && this.baseWindow.graphicsConfiguration != null || graphicsConfiguration != null && !graphicsConfiguration.equals(this.baseWindow.graphicsConfiguration)) {
				BaseWindow.clearDPICaches(this.baseWindow);
			}
		}
	}

	private void resolveNorthPaneIcon() {
		// Both fields are cleared first so values from a previous UI never survive; a non-Basic UI
		// leaves both null.
		this.northPaneComponent = null;
		this.northPaneIconSize = null;
		InternalFrameUI ui = this.getUI();
		if (!(ui instanceof BasicInternalFrameUI)) {
			return;
		}
		BasicInternalFrameUI basicUi = (BasicInternalFrameUI) ui;
		JComponent northPane = basicUi.getNorthPane();

		Class lookupClass;
		Method contextMethod;
		Object contextValue;
		SynthContext context;
		Object sizeValue;
		Field field;
		Object fieldValue;
		// Stage one runs only when the UI is an instance of the class named by entry 8. It calls a
		// method on the title pane that must return a SynthContext, then reads a Dimension from
		// its style. Any failure in this stage returns at once and also skips stage two.
		lookupClass = ClassLoaderUtil.findClass(labels[8], null);
		if (lookupClass != null && lookupClass.isInstance(ui)) {
			lookupClass = ClassLoaderUtil.findClass(labels[6], null);
			if (lookupClass == null) {
				return;
			}

			if (!lookupClass.isInstance(northPane)) {
				return;
			}

			contextMethod = ClassLoaderUtil.findMethod(lookupClass, labels[4], null, new Class[] { JComponent.class });
			if (contextMethod == null) {
				return;
			}

			contextValue = ClassLoaderUtil.invokeMethod(contextMethod, northPane, null, new Object[] { northPane });
			if (!(contextValue instanceof SynthContext)) {
				return;
			}

			context = (SynthContext) contextValue;
			SynthStyle style = context.getStyle();
			if (style == null) {
				return;
			}

			sizeValue = style.get(context, labels[5]);
			if (!(sizeValue instanceof Dimension)) {
				return;
			}

			this.northPaneIconSize = (Dimension) sizeValue;
		}

		// Stage two reads a field from the title pane through reflection. The field must be made
		// accessible and must hold a Component.
		lookupClass = ClassLoaderUtil.findClass(labels[7], null);
		if (lookupClass == null) {
			return;
		}

		if (!lookupClass.isInstance(northPane)) {
			return;
		}

		field = ClassLoaderUtil.findField(lookupClass, labels[3], null);
		if (field == null) {
			return;
		}

		if (!AccessChecker.makeAccessible(field)) {
			return;
		}

		fieldValue = ClassLoaderUtil.getFieldValue(field, northPane, null);
		if (!(fieldValue instanceof Component)) {
			return;
		}

		this.northPaneComponent = (Component) fieldValue;
	}

	/**
	 * Selects the window and then passes the first flag to focusContent.
	 */
	public void restoreFocus(boolean first) {
		this.baseWindow.select();
		this.baseWindow.focusContent(first);
	}

	@Override
	public void transferFocusUpCycle() {
		// An adjacent DesktopWindowFrame gets focus at its start. Otherwise focus goes to the
		// first component of the nearest usable cycle root, and if there is none, to the default
		// behaviour.
		JInternalFrame frame = WindowManager.getInstance().getAdjacentFrame(this.baseWindow, true);
		if (frame instanceof DesktopWindowFrame) {
			((DesktopWindowFrame) frame).restoreFocus(true);
		} else {
			Container focusRoot = this.getDesktopPane().getFocusCycleRootAncestor();

			// skip ancestors that cannot take focus
			while (focusRoot != null && (!focusRoot.isShowing() || !focusRoot.isEnabled() || !focusRoot.isDisplayable() || !focusRoot.isVisible() || !focusRoot.isFocusable())) {
				focusRoot = focusRoot.getFocusCycleRootAncestor();
			}

			Component firstComponent;
			if (focusRoot != null) {
				firstComponent = focusRoot.getFocusTraversalPolicy().getFirstComponent(focusRoot);
				if (firstComponent != null) {
					firstComponent.requestFocusInWindow();
					return;
				}
			}

			super.transferFocusUpCycle();
		}
	}

	@Override
	public void transferFocusDownCycle() {
		// Mirrors transferFocusUpCycle: the other neighbour, the last component, and first set to
		// false.
		JInternalFrame frame = WindowManager.getInstance().getAdjacentFrame(this.baseWindow, false);
		if (frame instanceof DesktopWindowFrame) {
			((DesktopWindowFrame) frame).restoreFocus(false);
		} else {
			Container focusRoot = this.getDesktopPane().getFocusCycleRootAncestor();

			// skip ancestors that cannot take focus
			while (focusRoot != null && (!focusRoot.isShowing() || !focusRoot.isEnabled() || !focusRoot.isDisplayable() || !focusRoot.isVisible() || !focusRoot.isFocusable())) {
				focusRoot = focusRoot.getFocusCycleRootAncestor();
			}

			Component lastComponent;
			if (focusRoot != null) {
				lastComponent = focusRoot.getFocusTraversalPolicy().getLastComponent(focusRoot);
				if (lastComponent != null) {
					lastComponent.requestFocusInWindow();
					return;
				}
			}

			super.transferFocusDownCycle();
		}

	}

	static boolean isMaximizedBeforeIcon(DesktopWindowFrame frame) {
		return frame.maximizedBeforeIcon;
	}

	/**
	 * Returns the value it stored.
	 */
	static boolean setMaximizedBeforeIcon(DesktopWindowFrame frame, boolean maximizedBeforeIcon) {
		frame.maximizedBeforeIcon = maximizedBeforeIcon;
		return maximizedBeforeIcon;
	}

	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		// Only a one-character input is pre-XORed with 50; longer strings pass through unchanged.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 50);
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int charCount = chars.length;

		// XORs each character in place with a key chosen by index mod 5. For example, index 7
		// gives 7 % 5 = 2 and uses key 44. The result is interned.
		for (int index = 0; charCount > index; ++index) {
			char[] input = chars;
			int xorValue;
			switch (index % 5) {
				case 0: {
					xorValue = 95;
					break;
				}
				case 1: {
					xorValue = 70;
					break;
				}
				case 2: {
					xorValue = 44;
					break;
				}
				case 3: {
					xorValue = 86;
					break;
				}
				default: {
					xorValue = 50;
					break;
				}
			}
			input[index] = (char) (chars[index] ^ xorValue);
		}

		return (new String(chars)).intern();
	}
}
