/*
 * Remembers, for each container passed to install, the component inside it that last gained focus,
 * and uses that record to request focus back after mouse activity. While the registry is enabled,
 * a global AWT listener feeds focus and mouse events to handleEvent. handleEvent finds the nearest
 * registered ancestor of the event's component and either updates its ComponentHolder or consults
 * it. setSuppressed(true) blocks these focus requests until the next mouse press clears it.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class EditorRegistry {
	private static Map containerStates = new HashMap();
	private static Component lastPressedComponent;
	private static AWTEventListener eventListener = new AwtEventForwarder();
	private static boolean enabled = false;
	static boolean suppressed;
	private static MouseListener mouseListener;
	private static MouseMotionListener mouseMotionListener;

	static {
		// enabled starts false, so this branch does nothing at class load; the listener is
		// registered by setEnabled(true).
		if (enabled) {
			AwtSwingUtils.addGlobalEventListener(eventListener, 52L);
		}
		mouseListener = new EmptyMouseAdapter();
		mouseMotionListener = new MouseMotionNoop();
	}

	private EditorRegistry() {
	}

	public static void install(Container container) {
		ComponentHolder holder = new ComponentHolder(null);
		// Installing the same container again replaces its holder, which drops the component it
		// remembered.
		containerStates.put(container, holder);
		container.addMouseListener(mouseListener);
		container.addMouseMotionListener(mouseMotionListener);
	}

	public static void uninstall(Container container) {
		containerStates.remove(container);
		// Clears a drag origin that lies inside the removed container, so that a later release is
		// not traced back to that container.
		if (lastPressedComponent != null && SwingUtilities.isDescendingFrom(lastPressedComponent, container)) {
			lastPressedComponent = null;
		}
		container.removeMouseListener(mouseListener);
		container.removeMouseMotionListener(mouseMotionListener);
	}

	static Container getRegisteredContainer(Component component) {
		return findRegisteredContainer(component);
	}

	private static Container findRegisteredContainer(Component component) {
		if (containerStates.size() == 0) {
			return null;
		}
		Component component2 = component;
		while (component2 != null && !containerStates.containsKey(component2)) {
			component2 = component2.getParent();
		}
		return (Container) component2;
	}

	static void handleEvent(AWTEvent event) {
		int n = event.getID();
		// The AWT event IDs are 501 pressed, 502 released, 503 moved, 504 entered, 1004 focus
		// gained and 1005 focus lost. An enter event with modifiers set records its component as
		// the origin that a later release is credited to.
		if (n == 504 && ((MouseEvent) event).getModifiers() != 0) {
			lastPressedComponent = ((ComponentEvent) event).getComponent();
			return;
		}
		if (n == 504) {
			lastPressedComponent = null;
		}
		if (n == 502 && lastPressedComponent == null) {
			return;
		}
		// A mouse press ends suppression, so setSuppressed(true) lasts only until the next press.
		if (EditorRegistry.suppressed && n == 501) {
			EditorRegistry.suppressed = false;
		}
		if (n == 503 || n == 504 || n == 501) {
			Component component = ((MouseEvent) event).getComponent();
			// If the component reports that it has focus but its window names a different focus
			// owner, a synthetic focus-lost event is sent to the component so its state matches
			// the window's.
			if (component.hasFocus()) {
				Component component2 = EditorRegistry.getFocusOwner(component);
				if (component2 != null && component2 != component) {
					component.dispatchEvent(new FocusEvent(component, 1005));
				}
			}
		}
		if (n != 1004 && n != 504 && n != 502) {
			return;
		}
		// A release is credited to the recorded origin, not to the component under the pointer.
		Component component = n == 502 ? lastPressedComponent : ((ComponentEvent) event).getComponent();
		Container container = EditorRegistry.findRegisteredContainer(component);
		if (container == null) {
			return;
		}
		ComponentHolder holder = (ComponentHolder) containerStates.get(container);
		if (n == 1004) {
			ComponentHolder.setComponent(holder, component);
		} else {
			Component component2 = EditorRegistry.getFocusOwner(component);
			if (component2 == null) {
				return;
			}
			if (EditorRegistry.suppressed) {
				return;
			}
			if (component2 instanceof JRootPane) {
				return;
			}
			// If the remembered component is visible and is not already the focus owner, focus is
			// requested for it later on the event thread. If there is no remembered component, or
			// it is hidden, the request targets the container with the flag set to true.
			if (ComponentHolder.getComponent(holder) != null && ComponentHolder.getComponent(holder).isVisible()) {
				if (component2 == ComponentHolder.getComponent(holder)) {
					return;
				}
				SwingUtilities.invokeLater(new FocusRequest2(ComponentHolder.getComponent(holder), false));
			} else {
				SwingUtilities.invokeLater(new FocusRequest2(container, true));
			}
		}
	}

	private static Component getFocusOwner(Component component) {
		Window window = null;
		Window window2 = component instanceof Window ? (Window) component
				: SwingUtilities.getWindowAncestor(component);
		if (window2 == null) {
			return null;
		}
		return window2.getFocusOwner();
	}

	public static void setSuppressed(boolean bl) {
		EditorRegistry.suppressed = bl;
	}

	public static void setEnabled(boolean bl) {
		if (enabled == bl) {
			return;
		}
		enabled = bl;
		if (enabled) {
			AwtSwingUtils.addGlobalEventListener(eventListener, 52L);
		} else {
			AwtSwingUtils.removeGlobalEventListener(eventListener);
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	static Component focusOwnerOf(Component component) {
		return getFocusOwner(component);
	}

	static void forwardEvent(AWTEvent event) {
		handleEvent(event);
	}
}
