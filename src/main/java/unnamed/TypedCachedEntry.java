/*
 * Entry with a JDI type whose value comes from computeValue in a subclass. The value is stored
 * after the first computation only if computeCacheable, asked once and then remembered, allows it.
 */
package unnamed;

import com.sun.jdi.Type;

/**
 * An entry with a type whose computed value is cached when allowed.
 *
 */
public abstract class TypedCachedEntry extends BaseValueInfo {

   private Type type;
   private boolean cached;
   private TypedValue cachedValue;
   private boolean checked;
   private boolean checkResult;
   private boolean flag;
   final ExpressionEvaluator2 evaluator;

   public TypedCachedEntry(ExpressionEvaluator2 context, TokenRange range) {
      super(context, range);
      this.evaluator = context;
   }

   protected void setType(Type type) {
      this.type = type;
   }

   public Type getType() {
      return type;
   }

   /**
    * If {@link TypedCachedEntry#computeCacheable()} returns false. This will
    * always recompute the value and do <b> no caching </b>.
    */
   public TypedValue getValue() throws EvaluationException {
      // Once a value is cached, later calls return it without calling computeValue again.
      if (cached) {
         return cachedValue;
      }

      TypedValue v = computeValue();
      // isCacheable calls computeCacheable only on its first use. If computeValue throws, nothing
      // is cached and the next call tries again.
      if (isCacheable()) {
         cached = true;
         cachedValue = v;
      }

      return v;
   }

   public abstract TypedValue computeValue() throws EvaluationException;

   public boolean isCacheable() {
      // The first answer is kept, so later changes in what computeCacheable would return are not
      // seen.
      if (checked) {
         return checkResult;
      }

      checked = true;
      checkResult = computeCacheable();

      return checkResult;
   }

   public abstract boolean computeCacheable();

   public boolean isShared() {
      return false;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   public boolean isFlag() {
      return flag;
   }

   public boolean isHidden() {
      return false;
   }
}
