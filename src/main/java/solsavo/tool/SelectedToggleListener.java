/*
 * Switches a frame setting from a toggle button: on an action whose command matches a constant
 * decoded at class load, ignoring case, it reads the source button's selected state and passes it
 * to the frame's setAat.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SelectedToggleListener
	implements ActionListener {

	final SolsaVoFrame frame;

        private static String command = decodeString(toKeyedChars(""));

	SelectedToggleListener(SolsaVoFrame frame) {
		this.frame = frame;
	}

	/**
	 * Enable or disable always on top mode based on the checkbox state,
	 * when the command matches.
	 */
	public void actionPerformed(ActionEvent e) {
		// The match ignores case, unlike the plain equals checks in the other listeners.
		if (e.getActionCommand().equalsIgnoreCase(command)) {
			// Assumes the event source is an AbstractButton such as a checkbox; any other source
			// throws ClassCastException.
			boolean checked = ((AbstractButton)e.getSource()).isSelected();
			frame.setAat(checked);
		}
	}

        /** Single characters are pre-masked before the main XOR pass. */
        private static char[] toKeyedChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length == 1) {
                        // For a single character, this XOR combines with key 10 in decodeString
                        // into one mask, 0x6e ^ 10 = 0x64.
                        chars[0] ^= 0x6e;
                }
                return chars;
        }

        /** XOR-decodes the command string with a repeating five-value key. */
        private static String decodeString(char[] data) {
                for (int i = 0; i < data.length; i++) {
                        int key;
                        // The key repeats every five characters: index 6 gives 6 % 5 = 1, so key
                        // 69.
                        switch (i % 5) {
                                case 0:
                                        key = 10;
                                        break;
                                case 1:
                                        key = 69;
                                        break;
                                case 2:
                                        key = 106;
                                        break;
                                case 3:
                                        key = 119;
                                        break;
                                default:
                                        key = 110;
                                        break;
                        }
                        data[i] = (char) (data[i] ^ key);
                }
                return new String(data).intern();
        }
        
}
