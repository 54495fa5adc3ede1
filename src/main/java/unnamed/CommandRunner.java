/*
 * Stores one call to DebugSession.runCommand for later: the command, class name, location
 * component and flags are captured at construction and passed unchanged on every check.
 */
package unnamed;

import java.awt.Component;

class CommandRunner implements Condition2 {

	@Override
	public String toString() {
		return name;
	}

	final String command;
	final String className;
	final Component locationRef;
	final int flags;
	final DebugSession owner;

	CommandRunner(DebugSession owner, String command, 
			String className, 
			Component locationRef, 
			int flags) {
		this.owner = owner;
		this.command = command;
		this.className = className;
		this.locationRef = locationRef;
		this.flags = flags;
	}

	/**
	 * Runs the command again on each call and always reports true.
	 */
	public boolean check() {
		owner.runCommand(command, className, locationRef, flags);
		return true;
	}

	/**
	 * Shared by all instances and returned by toString, so every runner prints the same name.
	 */
	private static String name = decodeString(decodeChars("")); //$NON-NLS-1$
	
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x1A;
		}
		return c;
	}

	private static String decodeString(char[] a) {
		for (int i=0;i<a.length;i++) {
			a[i] ^= (i%5==0? 0x50 : i%5==1? 0x02 : i%5==2? 0x17 : i%5==3? 0x71 : 0x1A);
		}
		return new String(a).intern();
	}
}
