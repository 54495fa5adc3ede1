/*
 * Name resolver that returns null when skip is set, and otherwise returns the node's charset name.
 */
package unnamed;

class ConditionalNameResolver extends NameResolverBase {
   ConditionalNameResolver(String name) {
      super(name);
   }

   @Override
   public String resolveName(boolean skip, EntryInfo2 options, FileNode node) {
      return skip ? null : node.charsetName;
   }
}
