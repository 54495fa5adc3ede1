/*
 * Tree node for a JDI value shown under either a source expression or a plain label. createRow
 * names the row by the expression, parenthesized when flagged, or else by the label, and only
 * nodes with an expression are expandable. The type is the declared type when given, else the
 * value's runtime type. Equality and hashing both rest on the value reference and the expression.
 * The forced flag is set by markForced, cleared by clear, and passed to load on reset.
 */
package unnamed;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.List;
import java.util.Objects;

/**
 * Has an associated label (string) of how to reference it locally (within the
 * current context)
 */
class LabelledValue extends ValueNode {
   private String label3;
   private String expression;
   private boolean parenthesized;
   private Type declaredType;
   private boolean forced;
   final DebugSession outer;

   LabelledValue(DebugSession outer, Value value, Type declaredType, String label3, String expression, boolean parenthesized) {
      super(outer);
      this.outer = outer;
      this.value = value;
      this.declaredType = declaredType;
      this.label3 = label3;
      this.expression = expression;
      this.parenthesized = parenthesized;
      // Only nodes built with an expression can be expanded; label-only nodes stay leaves.
      this.expandable = expression != null;
   }

   @Override
   public ValueLabel createRow(boolean expand, boolean showType, boolean showValue, AccessLevel accessLevel) {
      ValueLabel row = super.createRow(expand, showType, showValue, accessLevel);
      if (this.expression != null) {
         if (!this.parenthesized) {
            row.setName(this.expression);
         }
         else {
            row.setName("(" + this.expression + ")");
         }
      }
      else {
         row.setName(this.label3);
      }

      return row;
   }

   @Override
   public String getPrefix() {
      return null;
   }

   @Override
   public String getSuffix(List fqNestedName, List otherNames, ReferenceType contextType) {
      StringBuilder suffix = new StringBuilder();
      Type effectiveType = this.getEffectiveType();
      String typeName = null;
      if(effectiveType != null) {
         // The type name comes from the effective type first; when that yields nothing, it falls
         // back to the value's runtime type name.
         typeName = SafeJdi.typeName(effectiveType);
      }

      if(typeName == null && this.value != null) {
         typeName = SafeJdi.valueTypeName(this.value);
      }

      // In this class getTypeName returns null, so the formatted-signature branch runs only if a
      // subclass overrides it; otherwise the plain type name, or an empty string, is returned.
      String signature = this.getTypeName();
      if(signature != null) {
         StringBuilder formatted = new StringBuilder();
         SignatureFormatter.appendSignature(signature, 0, signature.length(), null, formatted, null, false, fqNestedName, 1);
         suffix.append(formatted.toString());
      } else if(typeName != null) {
         suffix.append(typeName);
      }

      return suffix.toString();
   }

   @Override
   public void reset() {
      // Reloading passes the current forced flag, type and tree, so a reset keeps a forced node
      // forced until clear() runs.
      this.load(AccessLevel.NOT_APPLICABLE, false, false, this.forced, null, null, null, null, null, false, null, this.type, this.tree);
   }

   @Override
   public Type getType() {
      if(this.declaredType != null) {
         return this.declaredType;
      } else {
         // A null value with no declared type yields a null type.
         return this.value == null?null:SafeJdi.valueType(this.value);
      }
   }

   @Override
   public void clearChildrenCache(List keys, List values, String name) {
   }

   @Override
   public String getTypeName() {
      return null;
   }

   @Override
   public boolean equals(Object obj) {
      // Values are compared by reference, not by equals; the label, declared type and
      // parenthesized flag are ignored, so two nodes differing only in those are equal.
      return obj instanceof LabelledValue && ((LabelledValue)obj).value == this.value
            && Objects.equals(((LabelledValue)obj).expression, this.expression);
   }

   @Override
   public int hashCode() {
      // With a null expression and a null value, the hash is just 1456731; overflow from the
      // additions wraps silently.
      int hash = 1456731;
      if(this.expression != null) {
         hash += this.expression.hashCode();
      }

      if(this.value == null) {
         return hash;
      } else {
         try {
            // If the target VM can no longer hash the value, only the expression part is kept,
            // which is still consistent for equal nodes because they share the same value
            // reference.
            hash += 12791 * this.value.hashCode();
         } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            // The target VM state no longer allows hashing the value.
         }

         return hash;
      }
   }

   public void markForced() {
      this.forced = true;
   }

   @Override
   public void clear() {
      this.forced = false;
   }
}
