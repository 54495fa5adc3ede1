/*
 * Answers calls on a dynamic proxy by method name. One name passes encodedStrings[0] to
 * WindowManager.openUrl and then hands setHandled, the first argument and true to
 * ClassLoaderUtil.invokeMethod. Another name closes the WindowManager's window if there is one and
 * passes false instead. Every other method is ignored, and all calls return null.
 */
package unnamed;

import java.awt.Component;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ProxyInvocationHandler implements InvocationHandler {
	final Method setHandled;
	private static String[] encodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

	ProxyInvocationHandler(Method setHandled0) {
		this.setHandled = setHandled0;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if(name.equals(encodedStrings[2])) {
			WindowManager.openUrl(encodedStrings[0], (Component) null);
			ClassLoaderUtil.invokeMethod(this.setHandled, args[0], null, new Object[]{Boolean.valueOf(true)});
		} else if(name.equals(encodedStrings[1])) {
			WindowManager manager = WindowManager.getInstance();
			if(manager != null) {
				manager.closeWindow();
			}

			ClassLoaderUtil.invokeMethod(this.setHandled, args[0], null, new Object[]{Boolean.valueOf(false)});
		}

		return null;
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 30);
		}

		return chars;
	}

	/**
	 * XORs each character with a key cycling through five values and interns the result.
	 */
	private static String decodeString(char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 30;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
