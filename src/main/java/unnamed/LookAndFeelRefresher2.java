package unnamed;

class LookAndFeelRefresher2 implements UIRefreshable {

   public void updateUI() {
        BaseWindow.replaceBrokenShortcuts();
      }   
}
