/*
 * A composite hash key made of a list and two JDI reference types, any of which may be null. The
 * types are compared through SafeJdi.safeEquals.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class TypePairKey {
    private List items;
    private ReferenceType type1;
    private ReferenceType type2;

    TypePairKey(List items, ReferenceType type1, ReferenceType type2) {
        this.items = items;
        this.type1 = type1;
        this.type2 = type2;
    }

    @Override
    public int hashCode() {
        // Null parts contribute 0. The two types use different multipliers, so swapping type1 and
        // type2 usually changes the hash; int overflow simply wraps.
        return (this.items == null ? 0 : this.items.hashCode())
                + (this.type1 == null ? 0 : 10031 * this.type1.hashCode())
                + (this.type2 == null ? 0 : 7892 * this.type2.hashCode());
    }

    /**
     * Both keys must have the same null pattern in every field. Non-null parts are then compared
     * pairwise: the types through SafeJdi.safeEquals and the lists through List.equals, which is
     * order-sensitive.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypePairKey)) {
            return false;
        } else {
            TypePairKey other = (TypePairKey) o;
            if ((this.type2 == null) != (other.type2 == null)) return false;
            if ((this.type1 == null) != (other.type1 == null)) return false;
            if ((this.items == null) != (other.items == null)) return false;
            return (this.type2 == null || SafeJdi.safeEquals(other.type2, this.type2))
                    && (this.type1 == null || SafeJdi.safeEquals(other.type1, this.type1))
                    && (this.items == null || other.items.equals(this.items));
        }
    }
}
