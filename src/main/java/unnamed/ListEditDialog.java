package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog for editing the list of entries held by a
 * {@link HelpDialogManager}.
 */
public class ListEditDialog extends SolsaVoDialog implements ActionListener {

	/** Shows the entries being edited. */
	private JList list;

	/** Working copy of the manager's entries. */
	DefaultListModel listModel;

	/** The action buttons. */
	private GBLPanel.ButtonBox buttonBox;
	
	/**
	 * The dialog used to edit a single entry. Created on first use.
	 */
	private PathEntryDialog editorDialog;
	
	/** This dialog's {@link HelpDialogManager manager}. */
	final HelpDialogManager manager;

	/**
	 * Constructs me with a frame owner.
	 */
	public ListEditDialog( HelpDialogManager manager, JFrame parent ) {

		super( parent );
		
		this.manager = manager;
		
		buildUi();
	}

	/**
	 * Constructs me with a dialog owner.
	 */
	public ListEditDialog( HelpDialogManager manager, JDialog parent ) {
		
		super( parent );
		
		this.manager = manager;
		
		buildUi();
	}

	/** Builds the UI for this dialog. */
	void buildUi() {
		
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
				
		addWindowListener( new WindowCloseListener( this )
				);

		setTitle( manager.titleText + "s" );

		GBLPanel panel = new GBLPanel( );
		getContentPane().add( panel );

		list = new DropIndicatorList( manager.titleText + "s" );
		listModel = new DefaultListModel();
		list.setModel( listModel );
		
		listModel.setSize( manager.entries.size() ); 
		for( int i = 0, len = manager.entries.size(); i < len; ++i ) {
			listModel.set( i, manager.entries.get( i ) );
		}
		
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		list.addListSelectionListener( new SelectionEnabler( this )
				);
		
		panel.add( new SizeBoundedScrollPane( list, 15, 1 ), 542, 3 );
		buttonBox = panel.addButtonBox( 
				strings[9], 1, 
				this, 
				16913 );
		
		panel.addButtonPanel( strings[4],
				strings[4], 515, this 
				);

		panel.finish();

		pack();
		
		setControlsEnabled( false );
	}
	
	/**
	 * Enables or disables the action buttons; the add and sort buttons
	 * always stay enabled.
	 */
	private void setControlsEnabled( boolean flag ) {
		buttonBox.setButtonsEnabled( flag );
		buttonBox.getButton( strings[6] ).setEnabled( true );
		buttonBox.getButton( strings[5] ).setEnabled( true );
	}
	
	/**
	 * Called to handle the buttons. The edit dialog is created at this
	 * time if needed.
	 */
	public void actionPerformed( ActionEvent event ) {
		
		String ac = event.getActionCommand();
		
		if( ac.equals( strings[4] ) ) {
			applyChanges( ); 
			dispose();
		} else if( ac.equals( strings[6] ) ) {
			showEditor( null, null, null );
		} else if( ac.equals( strings[1] ) ) {
			int i = list.getSelectedIndex();
			
			if( editorDialog == null ) {
				editorDialog = new PathEntryDialog(
						this
						);
			}
			editorDialog.showEntry( 
					(StringPair)listModel.getElementAt( i ) 
					);
			editorDialog.setLocationRelativeTo( this );
			editorDialog.setVisible( true );
		} else if( ac.equals( strings[8] ) ) {
			int i = list.getSelectedIndex();
			if( Dialogs.showChoice( this, 
					strings[7]
					+ listModel.getElementAt( i ) 
					+ strings[3], 
					strings[2], strings[0], strings[4]
					).getValue() != 0 ) {
				return;
			}
			listModel.remove( i );
		} else if( ac.equals( strings[5] ) ) {
			Object[] objs = listModel.toArray();
			Arrays.sort( objs );
			for( int i = 0; i < objs.length; ++i ) {
				listModel.set( i, objs[i] );
			}
		}
	}
	
	/**
	 * Shows the editor dialog for the given pair. It is placed relative
	 * to <var>requestor</var> when this dialog is not visible.
	 */
	public void showEditor( Component requestor, String lhs, String rhs ) {

		if( editorDialog == null ) {
			editorDialog = new PathEntryDialog(
					this
					);
		}
		editorDialog.showNew( lhs, rhs );
		if( requestor != null && !isVisible() ) {
			editorDialog.setLocationRelativeTo( requestor );
		} else {
			editorDialog.setLocationRelativeTo( this );
		}
		editorDialog.setVisible( true );
	}
	
	static DefaultListModel getListModel( ListEditDialog dialog ) {
		return dialog.listModel;
	}

	static JList getList( ListEditDialog dialog ) {
		return dialog.list;
	}

	static void setControlsEnabled( ListEditDialog dialog, boolean flag ) {
		dialog.setControlsEnabled( flag );
	}

	/**
	 * Copies the internal list model back into the manager's list if it
	 * changed, then notifies the manager.
	 */
	void applyChanges() {
		
		boolean any = 
				manager.entries.size() != listModel.getSize();
		
		if( !any ) {
			for( int i = 0; i < listModel.getSize(); ++i ) {
				if( manager.entries.get( i ) != listModel.get( i ) ) {
					any = true;
				} 
			}
		}
		
		if( any ) {
			manager.entries.clear();
			for( int i = 0; i < listModel.getSize(); ++i ) {
				manager.entries.add( (StringPair)listModel.get( i ) );
			}
		}
		
		manager.notifyListeners();
	}
	
	/**
	 * Disposes this dialog and clears the manager's reference to it.
	 */
	@Override
	public void dispose() {
		super.dispose();
		manager.dialog = null;
	}

	/** Encoded strings used by this class. */
	private static String[] strings = {
		/* 0*/ decode( toChars( "" ) ),
		/* 1*/ decode( toChars( "" ) ),
		/* 2*/ decode( toChars( "" ) ),
		/* 3*/ decode( toChars( "" ) ),
		/* 4*/ decode( toChars( "" ) ),
		/* 5*/ decode( toChars( "" ) ),
		/* 6*/ decode( toChars( "" ) ),
		/* 7*/ decode( toChars( "" ) ),
		/* 8*/ decode( toChars( "" ) ),
		/* 9*/ decode( toChars( "" ) )
	};

	/**
	 * Converts a string to characters for {@link #decode(char[])},
	 * masking it if it has fewer than two characters.
	 */
	private static char[] toChars( String s ) {
	
		char[] t = s.toCharArray();
	
		if( t.length == 1 ) {
			t[0] ^= 0x13;
		}
	
		return t;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 */
	private static String decode( char[] t ) {

		for( int i = 0; i < t.length; ++i ) {
			
			int value;

			switch( i % 5 ) {
				case 0: value = 92; break;
				case 1: value = 6; break;
				case 2: value = 22; break;
				case 3: value = 118; break;
				default: value = 19; break;
			}

			t[i] ^= value;
		}

		return new String( t ).intern();
	}
}
