/*
 * Fetches a filename from LicenseManager on the thread that runs this, then queues a FileOpenTask
 * for it on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class AppLauncher implements Runnable {

	AppLauncher() {
		super();
	}
	@Override
	public void run() {
		String filename = LicenseManager.fetchLicense();
		SwingUtilities.invokeLater(new FileOpenTask(filename));
	}

}
