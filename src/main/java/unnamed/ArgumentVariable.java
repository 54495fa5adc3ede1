/*
 * Presents a method parameter as a JDI LocalVariable, storing a one-based slot index built from
 * the zero-based parameter number. Ordering, hashing and equality all go by that index, and
 * equality also requires the same Method. The name and type name come from a static string table
 * that is built once when the class loads, by running each entry through toCharKeys and then
 * decode.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

public class ArgumentVariable
implements LocalVariable {

    private int index;
    private Type type;
    private Method method;
    private VirtualMachine machine;

    /**
     * Built once at class load; name() reads entry 1 and typeName() reads entry 0.
     */
    private static String[] encodedNames = {decode(toCharKeys("")), decode(toCharKeys(""))};

    public ArgumentVariable(int paramNumber, Type type, Method method, VirtualMachine vm) {
        // Stored one higher than the parameter number, so parameter 0 becomes index 1 and name()
        // appends 1.
        this.index = paramNumber + 1;
        this.type = type;
        this.method = method;
        this.machine = vm;
    }

    public boolean isArgument() {
        return true;
    }

    public boolean isVisible(StackFrame stackFrame) {
        return true;
    }

    public String name() {
        return encodedNames[1] + this.index + "";
    }

    public String signature() {
        return "";
    }

    public String genericSignature() {
        return null;
    }

    public Type type() {
        return this.type;
    }

    public String typeName() {
        return encodedNames[0];
    }

    public VirtualMachine virtualMachine() {
        return this.machine;
    }

    /**
     * Orders by index alone; any LocalVariable of another class gets -1, so this one sorts before
     * it.
     */
    public int compareIndex(LocalVariable another) {
        if (!(another instanceof ArgumentVariable)) {
            return -1;
        }
        ArgumentVariable anotherArgVar = (ArgumentVariable) another;
        if (this.index < anotherArgVar.index) {
            return -1;
        }
        if (this.index > anotherArgVar.index) {
            return 1;
        }
        return 0;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ArgumentVariable)) {
            return false;
        }
        ArgumentVariable other = (ArgumentVariable) o;
        return this.index == other.index && this.method.equals(other.method);
    }

    /**
     * Hashes on the index only, which stays consistent with equals because equal objects always
     * share an index.
     */
    public int hashCode() {
        return this.index;
    }

    /**
     * Delegates to compareIndex, so natural ordering is the same index order.
     */
    public int compareTo(LocalVariable alternateLocalVariable) {
        return compareIndex((LocalVariable) alternateLocalVariable);
    }

    /**
     * A one-character input is first XORed with the same value that decode uses for slot 4; longer
     * inputs pass through unchanged.
     */
    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '0');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result; for example, index 7 uses slot 7 % 5 = 2.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int i2 = i % 5;
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 'P' : i2 == 1 ? 127 : i2 == 2 ? 'W' : i2 == 3 ? '?' : '0'));
        }
        return new String(chars).intern();
    }
}
