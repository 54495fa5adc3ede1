/*
 * Calls BaseWindow.replaceBrokenShortcuts each time the UI is updated.
 */
package unnamed;

class LookAndFeelRefresher2 implements UiUpdatable {

   public void updateUI() {
        BaseWindow.replaceBrokenShortcuts();
      }   
}
