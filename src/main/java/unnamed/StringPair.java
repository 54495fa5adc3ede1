/*
 * An ordered pair of strings whose toString shows only the first string. Equality, hashing and
 * ordering all use both strings, and both must be non-null because every one of these dereferences
 * them.
 */
package unnamed;

public class StringPair implements Comparable {
    String first;
    String second;
    
    public StringPair(String valueName, String valueData) {
        super();
        first = valueName;
        second = valueData;
    }
    
    
    public String toString() {
        return first;
    }
    
    public String getFirst() {
        return first;
    }
    
    public String getSecond() {
        return second;
    }
    
    public String getSecondValue() {
        return second;
    }
    
    /**
     * Orders by first ignoring case, then by first with case, then by second. For example, "ABC"
     * sorts before "abc" because 'A' (65) is less than 'a' (97). The result is zero only when both
     * fields are equal, which matches equals.
     */
    public int compareWith(StringPair sp) {
        int comp;
        comp = first.compareToIgnoreCase(sp.first);
        if (comp != 0) return comp;
        comp = first.compareTo(sp.first);
        if (comp != 0) return comp;
        return second.compareTo(sp.second);
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof StringPair)) { return false; }
        StringPair sp = (StringPair)obj;
        if (!first.equals(sp.first)) { return false; }
        return second.equals(sp.second);
    }

    public int hashCode() {
        return first.hashCode() * 8731 + second.hashCode();
    }
    
    /**
     * Any argument that is not a StringPair throws ClassCastException.
     */
    public int compareTo(Object o) {
        return compareWith((StringPair)o);
    }
}
