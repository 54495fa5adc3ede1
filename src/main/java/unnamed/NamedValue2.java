/*
 * Pairs a name with a JDI Value. Both are set in the constructor, nulls included, and only read
 * afterwards.
 */
package unnamed;

import com.sun.jdi.Value;

public class NamedValue2 {
    private String name;
    private Value value;

    public NamedValue2(String name, Value value) {
        this.name = name;
        this.value = value;
    }
		
    public String getName() {
        return this.name;
    }
		
    public Value getValue() {
        return this.value;
    }
}
