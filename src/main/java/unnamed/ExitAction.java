/*
 * Condition that ends the debugged virtual machine. check first has the session prepare for exit,
 * then asks the VM to exit with status 0. It reports true when the exit call returns and also when
 * the VM runs out of memory or is already disconnected. toString returns a label that is built
 * once when the class loads.
 */
package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

class ExitAction implements Condition2 {

    final DebugSession session;
    private static String label = xorDecode(toXorChars(""));

    ExitAction(final DebugSession debugSession) {
        this.session = debugSession;
    }

    public boolean check() {
        // Preparation runs before the exit call, so it happens even when that call then throws.
        this.session.prepareExit();
        try {
            this.session.vm.exit(0);
            return true;
        } catch (VMOutOfMemoryException ex) {
            return true;
        } catch (VMDisconnectedException ex2) {
            return true;
        }
    }

    @Override
    public String toString() {
        return ExitAction.label;
    }

    /**
     * A one-character input has that character XORed before xorDecode processes it.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 28;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * resulting string.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] out = chars;
        for (int index = 0; (length=length) > index; ++index) {
            char[] cur = out;
            int pos = index;
            char ch = cur[pos];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 109;
                    break;
                }
                case 1: {
                    key = 23;
                    break;
                }
                case 2: {
                    key = 22;
                    break;
                }
                case 3: {
                    key = 68;
                    break;
                }
                default: {
                    key = 28;
                    break;
                }
            }
            cur[pos] = (char) (ch ^ key);
        }
        return new String(out).intern();
    }

}
