package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The editor of a folder setting: its path, and a button that picks the
 * folder in a chooser.
 */
class PathControl extends JPanel implements ValueField
{
	final Component owner;
	final NamedTextField field;
	final JButton browse;

	PathControl(Component owner, String name)
	{
		// The second argument false means this panel is not double buffered itself.
		super(new BorderLayout(), false);
		this.owner = owner;
		field = new NamedTextField(name);
		browse = new JButton("...");
		browse.addActionListener(new PathBrowseListener(this));
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	/** Lets the user pick the folder, starting at the one shown. */
	final void browse()
	{
		// The folder shown in the field is where the chooser starts.
		JFileChooser chooser = new JFileChooser(field.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling or closing the chooser leaves the field unchanged.
		if(chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
		{
			File dir = chooser.getSelectedFile();
			// Stores an absolute path, so the setting does not depend on the working folder.
			field.setText(dir.getAbsolutePath());
		}
	}

	public void setValue3(Object value)
	{
		// value must be a String or null; anything else throws ClassCastException.
		field.setText((String)value);
	}

	public Object getValue2()
	{
		return field.getText();
	}

	public void setEditable(boolean editable)
	{
		field.setEditable(editable);
		// The browse button follows the field, so a read-only setting can't be changed through the
		// chooser either.
		browse.setEnabled(editable);
	}
}
