/*
 * Initializes ProjectPaths from the location of the LetterIcon class. It then opens a 200 by 200
 * frame holding an AppPanel built with this task, and closing that frame disposes it without
 * exiting.
 */
package unnamed;

import java.awt.Container;

import javax.swing.JFrame;

class StartupTask implements Runnable {
	
	public void run() {
		ProjectPaths.initialize(ClassLookup.getLocation(LetterIcon.class));
		JFrame frame = new ScreenAwareFrame(null, WindowFlag.G, null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(200, 200);
		AppPanel pnlSplash = new AppPanel(this);
		Container contentPane = frame.getContentPane();
		contentPane.add(pnlSplash);
		frame.setVisible(true);
	}
}
