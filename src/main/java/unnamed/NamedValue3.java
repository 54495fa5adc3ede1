/*
 * Exception that carries a name alongside the message passed to CompileException.
 */
package unnamed;

public class NamedValue3 extends CompileException {

    public String name;

    public NamedValue3(String name, String value) {
        super(value);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
