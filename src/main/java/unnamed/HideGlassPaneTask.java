package unnamed;

class HideGlassPaneTask implements Runnable {
   final LabelPanelOwner owner;

   HideGlassPaneTask(LabelPanelOwner refreshOwner) {
      owner = refreshOwner;
   }

   public void run() {
      owner.getGlassPane().setVisible(false);
   }
}
