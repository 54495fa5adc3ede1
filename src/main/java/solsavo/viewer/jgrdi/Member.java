/*
 * Shared description of fields and methods: name, static and synthetic flags, declaring type,
 * accessibility and a hash.
 */
package solsavo.viewer.jgrdi;

public interface Member {
   String   getName();
   boolean  isStatic();
   Type     getDeclaringType(DebugContext context);
   boolean  isSynthetic();
   boolean  isAccessible(DebugContext context, Type originatingType);
   long     getHash();
}
