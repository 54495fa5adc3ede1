/*
 * A JDI Value that only carries display text and an optional object reference. type() and
 * virtualMachine() return null, so it must not be used where a real mirror value is expected.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

public class DisplayValue implements Value {
    private String text;
    private ObjectReference reference;

    public DisplayValue(String text, ObjectReference reference) {
        // Wraps the text in parentheses once: "x" is stored as "(x)", and both toString and
        // getText return that form.
        this.text = "(" + text + ")";
        this.reference = reference;
    }

    public Type type() {
        return null;
    }

    public VirtualMachine virtualMachine() {
        return null;
    }

    @Override
    public String toString() {
        return text;
    }

    public String getText() {
        return text;
    }

    public ObjectReference getReference() {
        return reference;
    }
}
