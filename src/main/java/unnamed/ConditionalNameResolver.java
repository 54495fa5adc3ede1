package unnamed;

class ConditionalNameResolver extends NameResolverBase {
   ConditionalNameResolver(String name) {
      super(name);
   }

   @Override
   public String resolve(boolean skip, NamingOptions options, FileNode node) {
      return skip ? null : node.name;
   }
}
