/*
 * Callback for argument arrays and for launches given file, classpath, message and loader.
 */
package unnamed;

public interface LaunchListener {
	void handleArgs(String[] args);

	void launch(String solsavo_file, String classpath, String msg,
			ClassLoader context);
}
