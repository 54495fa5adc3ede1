/*
 * Decides whether a JDI method counts as visible on one type. Methods in the type's
 * visibleMethods() always count. Interface and array types also accept methods whose declaring
 * type name equals REQUIRED_DECLARING_TYPE, subject to an access check.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class VisibleMethodFilter {

  public boolean isVisibleMethod(Method method) {
    if(visibleMethods.contains(method)) {
      return true;
    }
    // For class types, membership in the visible-method set is the only rule.
    if(!isInterface && !isArray) {
      return false;
    }
    if(!SafeJdi.declaringTypeName((TypeComponent)method).equals(REQUIRED_DECLARING_TYPE)) {
      return false;
    }
    // Arrays accept that declaring type's public or protected methods, while interfaces accept
    // only its public ones.
    if(isArray) {
      return method.isPublic() || method.isProtected();
    } else {
      return method.isPublic();
    }
  }

  VisibleMethodFilter(Type type) {
    // A non-reference type gets an empty set with both flags false, so every method is rejected.
    if(!(type instanceof ReferenceType)) {
      visibleMethods = Collections.emptySet();
      return;
    }
    isInterface = type instanceof InterfaceType;
    isArray = type instanceof ArrayType;
    ReferenceType referenceType = (ReferenceType)type;
    visibleMethods = new HashSet(referenceType.visibleMethods());
  }

  private Set visibleMethods;
  private boolean isInterface;
  private boolean isArray;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 60;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    char[] cs = chars;
    for(int i = 0, ln = cs.length; i < ln; i++) {
      cs[i] ^= i%5 == 0 ? 126 : 
        i%5 == 1 ? 10 : 
        i%5 == 2 ? 88 : 
        i%5 == 3 ? 57 : 60;
    }
    return new String(cs).intern();
  }

  private static String REQUIRED_DECLARING_TYPE = xorDecode(toXorChars(""));

}
