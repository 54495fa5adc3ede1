/*
 * Listens for action events and, when an event's action command equals a string built once at
 * class initialization, passes the owning window manager and the event to
 * WindowManager.handleCommand; other commands are ignored. The stored string comes from a char
 * array run through a position-keyed XOR pass and is then interned.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener
    implements ActionListener
{
    final WindowManager owner;

    ActionCommandListener(WindowManager owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        if(event.getActionCommand().equals(command))
            WindowManager.handleCommand(owner, event);
    }

    static
    {
        // Runs once when the class initializes, before any listener can compare against the
        // command.
        command = xorToString(toXorChars(""));
    }
    
    // Decodes an obfuscated string.
    private static String xorToString(char[] chars)
    {
		char buffer[] = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++)
		{
			char ch = buffer[i];
			int key;
			// The key cycles every five characters by index modulo 5, so indexes 0, 5 and 10 share
			// a key. The array is changed in place before being wrapped in an interned String.
			switch(i % 5)
			{
			case 0:
				key = 126;
				break;

			case 1:
				key = 97;
				break;

			case 2:
				key = 89;
				break;

			case 3:
				key = 97;
				break;

			default:
				key = 64;
				break;
			}
            buffer[i] = (char)(ch ^ key);
		}

		return new String(buffer).intern();
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		// 0x40 is 64, the same key that index 4 and every fifth index after it get in xorToString.
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x40);
		return chars;
	}

    private static String command;
}
