/*
 * Wraps one boolean that can be built from a char (any char but '0' is true), prints as "1" or
 * "0", and compares equal to any BoolValue holding the same flag.
 */
package unnamed;

class BoolValue {
    protected boolean value;

    BoolValue(boolean value) {
        this.value = value;
    }

    BoolValue(char value) {
        this.value = (value != '0');
    }

    @Override
    public String toString() {
        return value ? "1" : "0";
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof BoolValue) && (((BoolValue) object).value == value);
    }

    @Override
    public int hashCode() {
        return value ? 0 : 1;
    }
}
