package unnamed;

import java.awt.Component;
import java.util.EnumSet;

class SystemMenuPopup extends MouseHandlerBase {

	private static String errorMessage = decodeChars(toXorChars(""));

	@Override
	public void showPopup(Component comp, int x, int y) {
		if (!(comp instanceof DragComponent))
			throw new InternalError(errorMessage);
		DragComponent document = (DragComponent) comp;
		final DragHost host = DragComponent._access$500(document);
		WindowStateModel model = DragComponent._access$400(document);
		final WindowState mode = model.getState();
		final EnumSet<WindowState> states = model.getSupportedStates();
		DragHost.restoreItem.setEnabled(mode != WindowState.NORMAL && states.contains(WindowState.NORMAL));
		DragHost.maximizeItem.setEnabled(mode != WindowState.MAXIMIZED && states.contains(WindowState.MAXIMIZED));
		DragHost.minimizeItem.setEnabled(mode != WindowState.ICONIFIED && states.contains(WindowState.ICONIFIED));
		// The following entry is shown only if the document is in the desktop
		host.desktopItem.setVisible(host.getParent() instanceof DesktopContainer);
		// Bring the document in the front before displaying the system menu
		if (mode != WindowState.ICONIFIED) {
			model.bringToFront();
		}
		document.setMenuActive(true);
		host.systemMenu.setTarget(document);
		host.systemMenu.show(comp, x, y);		
	}

	private static char[] toXorChars(String eins) {
		char[] eingang = eins.toCharArray();
		if (eingang.length == 1) {
			eingang[0] ^= 1;
		}
		return eingang;
	}

	private static String decodeChars(char[] outint) {
		for (int i = 0; i < outint.length; i++) {
			switch (i % 5) {
				case 0:
					outint[i] = (char) (outint[i] ^ 'E');
					break;
				case 1:
					outint[i] = (char) (outint[i] ^ 'H');
					break;
				case 2:
					outint[i] = (char) (outint[i] ^ '\r');
					break;
				case 3:
					outint[i] = (char) (outint[i] ^ '[');
					break;
				default:
					outint[i] = (char) (outint[i] ^ 1);
					break;
			}
		}
		return new String(outint).intern();
	}

}
