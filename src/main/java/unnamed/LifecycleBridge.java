package unnamed;

class LifecycleBridge implements CloseListener {
   final Settings settings;

   LifecycleBridge(Settings owner) {
      settings = owner;
   }

   public void refresh() {
      settings.refreshArguments();
   }

   public void close() {
      settings.dialog.dispose();
   }
}
