/*
 * Placeholder ObjectReference built on VoidValue2. Field reads give null or an empty map, writes
 * and collection control do nothing, and thread and monitor queries report nothing. Only
 * invokeMethod does real work: for one method, matched by name and signature, it returns a string
 * mirror of this object's toString in the evaluator's virtual machine.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class StubObjectReference extends VoidValue2 implements ObjectReference { 
    /**
     * The inherited type() must be a ReferenceType, or this cast throws ClassCastException.
     */
    public ReferenceType referenceType() {
        return (ReferenceType) type();
    }

    StubObjectReference(ExpressionEvaluator expressionevaluator) {
        super(expressionevaluator);
        outer = expressionevaluator;
    }

    public Value getValue(Field field) {
        return null;
    }

    public Map getValues(List list) {
        return Collections.emptyMap();
    }

    public void setValue(Field field, Value value) {
    }

    public Value invokeMethod(ThreadReference threadreference,
                              Method method, List list, int i) {
        // Any other method, including one with the same name but a different signature, yields
        // null.
        if (SafeJdi.componentName(method).equals(names[1])
            && SafeJdi.signature(method).equals(names[0])) {
            // mirrorOf throws UnsupportedOperationException when the target VM is read-only; that
            // case also yields null.
            try {
                return outer.virtualMachine.mirrorOf(toString());
            } catch (UnsupportedOperationException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void disableCollection() {
    }

    public void enableCollection() {
    }

    public boolean isCollected() {
        return false;
    }

    /**
     * Every stub reports ID 0.
     */
    public long uniqueID() {
        return 0L;
    }

    public ThreadReference owningThread() {
        return null;
    }

    public int entryCount() {
        return 0;
    }

    public List waitingThreads() {
        return Collections.emptyList();
    }

    public List getInstances(long l) {
        return Collections.emptyList();
    }

    final ExpressionEvaluator outer;
    /**
     * Entry 1 is the method name and entry 0 the signature checked in invokeMethod; both are built
     * at class load.
     */
    private static String names[] = {
        decode(toChars("")), decode(toChars(""))
    };

    private static String decode(char f[]) {
        int l = f.length;
        char g[] = f;
        for (int i = 0; (l = l) > i; i++) {
            char repeated[] = f;
            int x = i;
            int prev = repeated[x];
            char key;
            switch (i % 5) {

            case 0:

                key = '\005';
                break;
            case 1:

                key = '\022';
                break;
            case 2:

                key = '\007';
                break;
            case 3:

                key = '\004';
                break;
            default:
                key = 's';
            }
            repeated[x] = (char) (prev ^ key);
        }

        f = g;
        return new String(f).intern();
    }

    private static char[] toChars(String p) {
        char[] chars = p.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x73;
        }
        return chars;
    }
}
