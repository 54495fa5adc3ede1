/*
 * Opens a document's system menu at a point. For a DragComponent it enables each DragHost item
 * only when the document is not already in the matching ViewState2 and its options allow that
 * state. It shows pinnedItem only inside a DialogLayeredPane and activates non-iconified
 * documents. It then arms the document and shows the host's actionMenu for it. The error message
 * comes from the class's XOR helpers.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

class SystemMenuPopup extends MouseHandlerBase {

	private static String errorMessage = decodeChars(toXorChars(""));

	@Override
	public void dispatchResize(Component comp, int x, int y) {
		if (!(comp instanceof DragComponent))
			throw new InternalError(errorMessage);
		DragComponent document = (DragComponent) comp;
		final DragHost host = DragComponent.getHost(document);
		EditorPanel2 model = DragComponent.getTab(document);
		final ViewState2 mode = model.getState();
		final EnumSet states = model.getOptions();
		// These items are reached through the DragHost class, so every host shares them and each
		// opening resets them; a MAXIMIZED document allowing NORMAL gets pinItem enabled and
		// floatItem disabled.
		DragHost.pinItem.setEnabled(mode != ViewState2.NORMAL && states.contains(ViewState2.NORMAL));
		DragHost.floatItem.setEnabled(mode != ViewState2.MAXIMIZED && states.contains(ViewState2.MAXIMIZED));
		DragHost.closeItem.setEnabled(mode != ViewState2.ICONIFIED && states.contains(ViewState2.ICONIFIED));
		// The following entry is shown only if the document is in the desktop
		host.pinnedItem.setVisible(host.getParent() instanceof DialogLayeredPane);
		// Bring the document in the front before displaying the system menu
		if (mode != ViewState2.ICONIFIED) {
			model.activate();
		}
		document.setArmed(true);
		host.actionMenu.setValue(document);
		host.actionMenu.show(comp, x, y);		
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
