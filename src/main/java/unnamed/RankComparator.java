/*
 * Sorts strings first by the number DictionaryIndex.classifyPrefix gives each, lower first, then
 * by String.compareTo within equal numbers; compare casts both arguments to String.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders strings by their prefix class, then alphabetically.
 */
class RankComparator implements Comparator {
    public int compareByRank(String a, String b) {
        int p = DictionaryIndex.classifyPrefix(a);
        int q = DictionaryIndex.classifyPrefix(b);
        if (p != q) {
            return (p < q)? -1:1;
        } else {
            return a.compareTo(b);
        }
    }
    public int compare(Object obj0, Object obj1) {
        return compareByRank((String)obj0, (String)obj1);
    }
}
