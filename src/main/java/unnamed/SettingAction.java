/*
 * A resolver that, on each resolveName call, stores its fixed value type on the entry and returns
 * null instead of a name.
 */
package unnamed;

class SettingAction extends NameResolverBase {

   private ValueType target;

   SettingAction(String pattern, ValueType target) {
      super(pattern);
      this.target = target;
   }

   @Override
   public String resolveName(boolean apply, EntryInfo2 entryInfo, FileNode input) {
      EntryInfo2.setValueType(entryInfo, target);
      return null;
   }
}
