/*
 * Picks a starting entry in an ordered item list from the source operand's value. String-keyed
 * sources are looked up by their string form, other sources by the operand itself, with
 * defaultIndex as fallback. Items from that index run in order until one builds a non-null result,
 * so a match falls through to later items. Enum and string sources must not be null, and
 * cancellation is checked before each item.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Type;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class IndexedValueEvaluator extends AbstractFilter {
   
   final ExpressionEvaluator evaluator;
   private Evaluator source;
   /**
    * Set from the source's static type; enum operands skip conversion but are rejected when null.
    */
   private boolean isEnumType;
   /**
    * When true, the lookup uses indexByName with the operand's string form instead of
    * indexByValue.
    */
   private boolean isStringKeyed;
   private List items;
   /**
    * Maps keys to indexes into items. HashMap matches keys by equals and hashCode. The constructor
    * replaces both initial maps.
    */
   private Map indexByValue = new HashMap();
   private Map indexByName = new HashMap();
   /**
    * Used when the key has no entry; null means no default, and build then returns null.
    */
   private Integer defaultIndex;
 
   private static String message=decode(prepare(""));
   
   private IndexedValueEvaluator(final ExpressionEvaluator outer, final List list, final Evaluator source, final List items, final Map indexByValue, final Map indexByName, final Integer defaultIndex, final Node3 node) {
      evaluator = outer;
      super(outer, list, node);
      this.source = source;
      this.items = items;
      this.indexByValue = indexByValue;
      this.indexByName = indexByName;
      this.defaultIndex = defaultIndex;
      final Type type = this.source.getType();
      isEnumType = (type instanceof ClassType && ((ClassType)type).isEnum());
      isStringKeyed = ExpressionEvaluator.access$5700(outer, type);
   }
   
   @Override
   public BlockResult build() throws EvalException2, ConfigParseException {
      Operand operand = source.evaluateNode();
      if (isEnumType) {
         if (operand.getValue() == null) {
            throw new EvalException2(evaluator, evaluator.newNullMirror());
         }
      }
      else if (!isStringKeyed) {
         // Sources that are neither enum nor string-keyed go through access$2900 before the
         // lookup.
         operand = ExpressionEvaluator.access$2900(evaluator, operand);
      }
      Integer n;
      if (isStringKeyed) {
         // A string source whose underlying value is null is rejected before asString is called.
         if (ObjectValue2._access$200((ObjectValue2)operand) == null) {
            throw new EvalException2(evaluator, evaluator.newNullMirror());
         }
         n = (Integer) indexByName.get(operand.asString());
      }
      else {
         n = (Integer) indexByValue.get(operand);
      }
      if (n == null) {
         n = defaultIndex;
      }
      if (n == null) {
         return null;
      }
      // falls through from the matched entry until one yields a result
      for (int intValue = n; intValue < items.size(); ++intValue) {
         // Checked before each item, so a long run stops between items with ConfigParseException.
         if (evaluator.cancelFlag.isCancelled()) {
            throw new ConfigParseException(message);
         }
         // E.g. with four items and index 1: if item 1 builds null and item 2 builds a result,
         // item 2's result is returned and item 3 is never built.
         final BlockResult build = ((AbstractFilter) items.get(intValue)).build();
         if (build == null) {
            continue;
         }
         // A NamedValueHolder with a null value ends the walk with null rather than moving on to
         // later items.
         if (build instanceof NamedValueHolder && ((NamedValueHolder)build).getValue() == null) {
            return null;
         }
         return build;
      }
      // Running past the last item without a result gives null.
      return null;
   }
   
   IndexedValueEvaluator(final ExpressionEvaluator outer, final List list, final Evaluator source, final List list2, final Map map, final Map map2, final Integer n, final Node3 node, final Marker marker) {
      this(outer, list, source, list2, map, map2, n, node);
   }
   /**
    * A one-character input has its single character XORed with a fixed value before decode runs;
    * longer inputs pass through unchanged.
    */
   private static char[] prepare(final String str) {
      final char[] charArray = str.toCharArray();
      if (charArray.length == 1) {
         final char[] array = charArray;
         final int n = 0;
         array[n] ^= '\u003f';
      }
      return charArray;
   }
   
   // XORs each character with a key cycling over five values
   private static String decode(final char[] array) {
      for (int length = array.length, i = 0; i < length; ++i) {
         final int key;
         switch (i % 5) {
            case 0:
               key = 74;
               break;
            case 1:
               key = 118;
               break;
            case 2:
               key = 70;
               break;
            case 3:
               key = 36;
               break;
            default:
               key = 63;
               break;
         }
         array[i] ^= key;
      }
      return new String(array).intern();
   }
}
