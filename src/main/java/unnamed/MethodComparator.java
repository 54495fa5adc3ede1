package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.TypeComponent;

import java.util.Comparator;

/**
 * Orders methods by declaring type, then by method; methods without a
 * declaring type come first.
 */
class MethodComparator implements Comparator {

  public int compare(Object entry1, Object entry2) {
    return compareMethods((Method) entry1, (Method) entry2);
  }

  public int compareMethods(Method m1, Method m2) {
    ReferenceType t1 = SafeJdi.declaringType2((TypeComponent) m1);
    ReferenceType t2 = SafeJdi.declaringType2((TypeComponent) m2);
    // When both declaring types are known, type order decides first; if t1 is null and t2 is not,
    // the result is -1, so the method without a type sorts first.
    if (t1 != null && t2 != null) {
      int i = JdiUtils.compareTypes(t1, t2);
      if (i != 0) return i;
      return m1.compareTo(m2);
    }
    else if (t1 == null && t2 == null)
      return 0;
    else if (t1 == null)
      return -1;
    else
      return 1;
  }
}
