/*
 * On a UI update, clears DefaultDirectory.measured, then updates the UI of the shared sizer.
 */
package unnamed;

class LookAndFeelRefresher implements UiUpdatable {
	public void updateUI() {
		DefaultDirectory.measured = false;
		DefaultDirectory.sizer.updateUI();
	}
}
