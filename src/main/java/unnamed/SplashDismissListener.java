/*
 * When fired, hides and disposes the owner's splash screen and then tells the owner's starter it
 * is ready, in that order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SplashDismissListener implements ActionListener {
	
	final SplashWindowListener owner;
	
	SplashDismissListener(SplashWindowListener owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.splashScreen.setVisible(false);
		owner.splashScreen.dispose();
		owner.starter.markReady();
	}
}
