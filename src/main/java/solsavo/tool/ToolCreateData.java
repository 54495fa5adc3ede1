package solsavo.tool;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/** An interface for creating objects of type ToolState. */
public interface ToolCreateData {

	/**
	 * Store a value associated with a given Class and index.
	 *
	 * @param type  Class to store value for
	 * @param index Stored value indentifier
	 * @param data  The string to store
	 */
	public void storeData(Class type, int index, String data);

	/**
	 * Retrieve a value associated with a given Class and index.
	 *
	 * @param type  Class to retrieve value for
	 * @param index Stored value indentifier
	 */
	public String getData(Class type, int index);
	
	public void guiChanged();
	
	public void parentChanged(File directory);
	
	public void editFile(File file);
	
	public void autoCSD(File file);
	
	public void showError(Component parent, String message, String dialogTitle);
	
	public void showMessage(Component parent, String message, String dialogTitle);

	/**
	 * Shows a question dialog.
	 * @param parentComponent The parent of the dialog.
	 * @param message The question to show.
	 * @param title The title of the dialog.
	 * @param newLabel Label of the accepting choice.
	 * @param cancelLabel Label of the cancelling choice.
	 * @return The answer.
	 */
	public String showQuestion(Component parentComponent, String message, String title, String newLabel, String cancelLabel);
	
	public File createTmpFile(Component c, String decl, String dims, String filetype, Charset charset, String fileText);

	public void openURL(URL url) throws IOException;
		
	public String writeFile(File file, Charset charset, boolean append, String s);

}
