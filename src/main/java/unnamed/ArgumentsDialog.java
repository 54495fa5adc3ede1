/*
 * Builds and shows a dialog that collects a value, a number and optional per-parameter choices,
 * then hands them to a TemplateBinder. The constructor registers a pending task with the
 * ActionController, lays out the fields, prefills the value and each choice box's history from the
 * binder, and shows the dialog. onOk validates the number and calls bind with closeHandler. onDone
 * takes a bind outcome and either reports an error, keeps a pinned dialog open, or disposes it.
 * Every visible string comes from a table built once in the static initializer.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

public class ArgumentsDialog
{
	JDialog dialog;
	private JTextField valueField;
	private JTextField					numberField;
	private TemplateBinder				callback;
	private Object						target;
	/**
	 * Pin button: when selected, a successful bind keeps the dialog open and refreshes the value
	 * field instead of disposing it.
	 */
	private JToggleButton toggle;
	private String							title;
	/**
	 * One editable combo box per parameter. It stays null when no parameters were given, which
	 * onOk checks.
	 */
	private NamedComboBox[]	choices;

	/**
	 * Passed to every bind call as its completion callback.
	 */
	private CompletionCallback						closeHandler		= new ArgumentsCompletionCallback( this );
	private ActionListener					okListener			= new CommandButtonListener( this );

	/**
	 * Entry 4 is the title prefix, 2, 6, 7 and 1 are labels, 8 and 3 are the pin text and tooltip,
	 * 5 and 0 are the button texts, and 9, 10 and 11 are the error messages.
	 */
	private static String[]	encodedStrings;

	static
	{
		// Each entry goes through toXorChars and then xorDecode, and the result is interned.
		String[] strings = new String[12];
		strings[0] = xorDecode( toXorChars( "" ) );
		strings[1] = xorDecode( toXorChars( "" ) );
		strings[2] = xorDecode( toXorChars( "" ) );
		strings[3] = xorDecode( toXorChars( "" ) );
		strings[4] = xorDecode( toXorChars( "" ) );
		strings[5] = xorDecode( toXorChars( "" ) );
		strings[6] = xorDecode( toXorChars( "" ) );
		strings[7] = xorDecode( toXorChars( "" ) );
		strings[8] = xorDecode( toXorChars( "" ) );
		strings[9] = xorDecode( toXorChars( "" ) );
		strings[10] = xorDecode( toXorChars( "" ) );
		strings[11] = xorDecode( toXorChars( "" ) );
		encodedStrings = strings;
	}

	public ArgumentsDialog( Component parent, TemplateBinder callback, Object target, String title, List parameters, ActionController controller )
	{
		this.callback = callback;
		this.target = target;
		this.title = title;
		this.dialog = SolsaVoDialog.createDialog( parent, false );
		ArgumentsDialogListener controllerListener = new ArgumentsDialogListener( this );
		// The same listener object is also given to WindowCloseHandler together with the
		// controller.
		controller.addPendingTask( controllerListener );
		this.dialog.addWindowListener( new WindowCloseHandler( this, controller, controllerListener ) );
		// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog rather
		// than hiding it.
		this.dialog.setDefaultCloseOperation( 2 );
		this.dialog.setTitle( encodedStrings[4] + this.title );
		final Container contentPane = this.dialog.getContentPane();
		GBLPanel panel = new GBLPanel();
		this.toggle = new DualIconToggleButton( null, IconLoader.getIcon( IconName.PIN ), false, encodedStrings[8] );
		this.toggle.setToolTipText( encodedStrings[3] );
		this.toggle.setMargin( new Insets( 0, 0, 0, 0 ) );
		panel.add( this.toggle, 33281 );
		String valueLabel = encodedStrings[2];
		panel.addLabel( valueLabel + encodedStrings[6], 1027 );
		this.valueField = new NamedTextField( valueLabel );
		// Prefills the value by resolving the title with no current text.
		this.valueField.setText( this.callback.resolve( this.title, null ) );
		panel.add( this.valueField, 3 );
		String numberLabel = encodedStrings[7];
		panel.addLabel( numberLabel, 0 );
		this.numberField = new NamedTextField( numberLabel );
		panel.add( this.numberField, 11 );
		// Without parameters no choice boxes are created.
		if ( ( parameters != null ) && ( parameters.size() > 0 ) )
		{
			panel.addLabel( encodedStrings[1], 515 );
			this.choices = new NamedComboBox[parameters.size()];
			for ( int i = 0; i < parameters.size(); i++ )
			{
				String parameterName = ( (ArgumentDescriptor) parameters.get( i ) ).getName();
				panel.addLabel( parameterName, 3075 );
				this.choices[i] = new NamedComboBox( parameterName );
				this.choices[i].setEditable( true );
				panel.add( this.choices[i], 2051 );
				// The editor text is read before removeAllItems and restored afterwards, so
				// refilling the list with the binder's stored history for parameter i keeps what
				// was typed.
				List history = this.callback.lookupList( this.title, i );
				String currentText = this.choices[i].getText();
				this.choices[i].removeAllItems();
				for ( int j = 0; j < history.size(); j++ )
				{
					this.choices[i].addItem( history.get( j ) );
				}
				this.choices[i].setSelectedItem( currentText );
			}
		}
		contentPane.add( panel );
		panel.addButtonPanel( encodedStrings[5], encodedStrings[0], 515, this.okListener );
		// pack runs before setLocationRelativeTo so the dialog is placed using its final size.
		this.dialog.pack();
		this.dialog.setLocationRelativeTo( parent );
		this.dialog.setVisible( true );
	}

	/**
	 * Checks run in this order: empty number, non-numeric number, negative number. Any failure
	 * shows an error and returns without calling bind. For example "3x" fails parsing, while "-3"
	 * parses but fails the range check.
	 */
	final void onOk()
	{
		String text = this.numberField.getText();
		if ( text.length() == 0 )
		{
			Dialogs.showErrorMessage( this.dialog, encodedStrings[11] );
			return;
		}
		int i;
		try
		{
			i = Integer.parseInt( text );
		}
		catch ( NumberFormatException e )
		{
			Dialogs.showErrorMessage( this.dialog, encodedStrings[9] );
			return;
		}
		if ( i < 0 )
		{
			Dialogs.showErrorMessage( this.dialog, encodedStrings[10] );
			return;
		}
		String value = null;
		if ( this.valueField != null )
		{
			value = this.valueField.getText();
		}
		String[] choiceValues = null;
		if ( this.choices != null )
		{
			// j starts at 1 and drops to 0 once any choice has text, so it works as an all-empty
			// flag. Null texts become empty strings, so the array passed on holds no nulls.
			int j = 1;
			choiceValues = new String[this.choices.length];
			for ( int k = 0; k < this.choices.length; k++ )
			{
				String choice = this.choices[k].getText();
				if ( choice == null )
				{
					choice = "";
				}
				if ( !choice.equals( "" ) )
				{
					j = 0;
				}
				choiceValues[k] = choice;
			}
			// All choices empty: pass no values at all
			if ( j != 0 )
			{
				choiceValues = null;
			}
		}
		// bind gets the parsed non-negative number, the value text, and the choice texts, or null
		// when every choice was empty.
		this.callback.bind( this.target, i, value, choiceValues, this.closeHandler, this.dialog );
	}

	/**
	 * A null error means success. A pinned dialog stays open and its value is re-resolved from the
	 * current text, while an unpinned one is disposed. A non-null error is shown and the dialog
	 * stays open.
	 */
	final void onDone( String error )
	{
		if ( error == null )
		{
			if ( this.toggle.isSelected() )
			{
				if ( this.valueField != null )
				{
					this.valueField.setText( this.callback.resolve( this.title, this.valueField.getText() ) );
				}
			}
			else
			{
				this.dialog.dispose();
			}
		}
		else
		{
			Dialogs.showErrorMessage( this.dialog, error );
		}
	}

	/**
	 * Only a single-character input is changed here, with its character XORed with 119. Longer
	 * inputs pass through as they are.
	 */
	private static char[] toXorChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length == 1 )
		{
			chars[0] ^= 119;
		}
		return chars;
	}

	// Reverses the position-dependent XOR applied to the stored string constants
	private static String xorDecode( char[] chars )
	{
		// The key depends on the position modulo 5: positions 0, 5 and 10 use the first case, and
		// positions 4 and 9 use the default. XOR undoes itself, so the same pass applied twice
		// restores the input.
		int i = 0;
		for ( int j = chars.length; i < j; i++ )
		{
			char c = chars[i];
			int k;
			switch ( i % 5 )
			{
			case 0:
				k = 15;
				break;
			case 1:
				k = 91;
				break;
			case 2:
				k = 124;
				break;
			case 3:
				k = 1;
				break;
			default:
				k = 119;
			}
			c = (char) ( c ^ k );
			chars[i] = c;
		}
		return new String( chars ).intern();
	}
}
