/*
 * Dynamic-proxy handler that turns fractional rotation amounts into whole-step RotationEvents. For
 * a call to the target method whose first argument is an instance of the listener class, it reads
 * a Double from that argument reflectively. It adds the Double to a rate kept in the metrics
 * holder and emits a step count whenever the total reaches 0.4 or more in either direction. Every
 * call returns null.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ListenerInvocationHandler implements InvocationHandler {
    final MetricsHolder magData;
    final ListenerCallback listener;

    private static String targetMethodName;

    ListenerInvocationHandler(MetricsHolder magData, ListenerCallback listener) {
        this.magData = magData;
        this.listener = listener;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals(targetMethodName) && args.length >= 1 && AwtSwingUtils.listenerClass.isInstance(args[0])) {
            Object value = AwtSwingUtils.listenerGetMethod.invoke(args[0]);
            if (!(value instanceof Double)) {
                return null;
            }

            double delta = (Double) value;
            long now = System.currentTimeMillis();
            // A gap of more than 500 ms since the last event discards any leftover fraction, so
            // old movement does not combine with new movement.
            if (now - MetricsHolder.getTime(this.magData) > 500L) {
                MetricsHolder.setRate(this.magData, 0.0D);
            }

            MetricsHolder.setTime(this.magData, now);
            MetricsHolder.addToRate(this.magData, delta);
            // Below 0.4 in either direction, the amount is kept for later and no event is sent.
            if (MetricsHolder.getRate(this.magData) > -0.4D && MetricsHolder.getRate(this.magData) < 0.4D) {
                return null;
            }

            // The cast truncates toward zero, and 1.0E-4 lifts values just below a whole step. For
            // example, a rate of 1.0 gives 2.5, so 2 steps are taken and 0.2 is left; 0.7999999
            // gives 2.0000998, so 2 steps rather than 1; and -1.0 gives -2 steps, leaving -0.2.
            int steps = (int) (MetricsHolder.getRate(this.magData) / 0.4D + 1.0E-4D);
            MetricsHolder.subtractFromRate(this.magData, (double) steps * 0.4D);
            RotationEvent event = new RotationEvent(steps);
            this.listener.handle(event);
        }

        return null;
    }

    /**
     * A one-char input is XORed with 76 before decoding.
     */
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 76;
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions (79, 68, 79, 11, 76), then
     * interns the result.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 79; break;
                case 1: key = 68; break;
                case 2: key = 79; break;
                case 3: key = 11; break;
                default: key = 76; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // The target method's name is set once, when the class loads.
        char[] encoded = stringToXorChars("");
        targetMethodName = xorDecode(encoded);
    }
}
